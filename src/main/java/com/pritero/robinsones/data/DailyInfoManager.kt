/*
 * Builds and caches one DailyReport per day in the local database, keyed by the device's current
 * date as yyyy-MM-dd. getOrGenerateDailyReport returns today's stored row or builds one, first
 * from the web server's universal report for the chosen language, with entries picked by a hash of
 * the user id, and otherwise from an AI dispatch split on pipes. The update methods read or create
 * today's row, copy it with one field changed and write it back through insertReport, so they
 * share the same date key. getCurrentConstellations supplies the horoscope lines by day of year.
 */
package com.pritero.robinsones.data

import android.content.Context
import com.pritero.robinsones.data.local.DailyReport
import com.pritero.robinsones.data.local.DatabaseProvider
import com.pritero.robinsones.ui.SettingsManager
import com.pritero.robinsones.ui.screens.LiteraryRefraction
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONObject

object DailyInfoManager {

    /**
     * Locale.US keeps the date key in ASCII digits whatever the device locale, so rows written and
     * looked up agree.
     */
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    suspend fun getOrGenerateDailyReport(context: Context): DailyReport {
        val today = dateFormatter.format(Date())
        val db = DatabaseProvider.getDatabase(context)
        val dao = db.dailyReportDao()

        // An existing row ends the method early, so later calls on the same day return the same
        // texts.
        val existing = dao.getReportForDate(today)
        if (existing != null) {
            return existing
        }

        // Generar nuevo reporte
        val universalJson = WebManager.getUniversalReport(context)
        // Any language setting other than "English" uses the Spanish key.
        val langKey = if (SettingsManager.language == "English") "en" else "es"
        var newReport: DailyReport? = null

        if (universalJson != null && universalJson.has(langKey)) {
            val langData = universalJson.getJSONObject(langKey)
            val userId = ProfileManager.uniqueUserId
            // The hash depends only on the user id, so the same user gets the same picks from a
            // pool of a given size; for example, hash 17 with 5 predictions selects index 2.
            var userHash = Math.abs(userId.hashCode())

            val zodiacPool = langData.getJSONObject("zodiaco")
            
            val currentConstellations = getCurrentConstellations()
            // Each active constellation becomes one "name: prediction" line, and the lines are
            // joined by newlines.
            val horoscopoText = currentConstellations.joinToString("\n") { constellation ->
                val predictions = zodiacPool.optJSONArray(constellation) ?: zodiacPool.optJSONArray("Fénix")
                
                // A constellation with no array of its own uses the "Fénix" array, and if that is
                // missing or empty the fixed silent-stars line is used.
                if (predictions != null && predictions.length() > 0) {
                    val pIndex = userHash % predictions.length()
                    "$constellation: ${predictions.getString(pIndex)}"
                } else {
                    "$constellation: Las estrellas guardan silencio."
                }
            }

            val sabiduriaPool = langData.getJSONArray("sabiduria")
            // An empty wisdom array makes this modulo throw, and getJSONArray and getString throw
            // when their key is absent, so nothing is stored in those cases.
            val sIndex = userHash % sabiduriaPool.length()
            val consejoText = sabiduriaPool.getString(sIndex)

            val santoral = langData.getString("santoral")
            val efemeride = langData.getString("efemeride")

            newReport = DailyReport(
                date = today,
                santoral = santoral,
                efemeride = efemeride,
                horoscopo = horoscopoText,
                consejo = consejoText
            )
        } else {
            // Respaldo con IA
            val aiDispatch = AIManager.generateDailyDispatch(context)
            // The AI text is read as santoral|efemeride|horoscopo|consejo, and any fields after
            // the fourth are ignored.
            val parts = aiDispatch.split("|").map { it.trim() }
            if (parts.size >= 4) {
                newReport = DailyReport(
                    date = today,
                    santoral = parts[0],
                    efemeride = parts[1],
                    horoscopo = parts[2],
                    consejo = parts[3]
                )
            } else {
                // With fewer than four fields, the whole AI text becomes the horoscope and the
                // other fields get fixed placeholders.
                newReport = DailyReport(
                    date = today,
                    santoral = "Varios Santos",
                    efemeride = "Efemérides",
                    horoscopo = aiDispatch,
                    consejo = "Mantén la calma."
                )
            }
        }

        // Storing the report lets the early return at the top serve every later call today.
        dao.insertReport(newReport)
        return newReport
    }

    suspend fun updateCulturalSearch(context: Context, response: String) {
        val today = dateFormatter.format(Date())
        val db = DatabaseProvider.getDatabase(context)
        val dao = db.dailyReportDao()
        var report = dao.getReportForDate(today)
        if (report == null) {
            // Generating here also stores a row, which the copy below then writes again with the
            // response added.
            report = getOrGenerateDailyReport(context)
        }
        // The copy keeps every other field of today's report and replaces only the search
        // response.
        val updated = report.copy(culturalSearchResponse = response)
        dao.insertReport(updated)
    }

    suspend fun updateRefraction(context: Context, refractionJson: String) {
        val today = dateFormatter.format(Date())
        val db = DatabaseProvider.getDatabase(context)
        val dao = db.dailyReportDao()
        var report = dao.getReportForDate(today)
        if (report == null) {
            report = getOrGenerateDailyReport(context)
        }
        val updated = report.copy(lastRefractionJson = refractionJson)
        dao.insertReport(updated)
    }

    /** The cultural search for [city] through the web server, kept in today's report. */
    suspend fun searchCulturalActivity(context: Context, city: String): String {
        val resultText = WebManager.searchCulturalMares(context, city)
        updateCulturalSearch(context, resultText)
        return resultText
    }

    /**
     * Asks the AI for a new refraction (quote|work|author|reason|url) and keeps it in today's
     * report. With fewer than five fields the refraction already kept today, if any, stays.
     */
    suspend fun refreshLiteraryRefraction(context: Context): LiteraryRefraction? {
        val parts = AIManager.generateLiteraryRefraction().split("|").map { it.trim() }
        if (parts.size < 5) {
            // Falling back may itself generate and store today's report when none exists yet.
            return getOrGenerateDailyReport(context).lastRefractionJson?.let {
                // The stored JSON comes from updateRefraction with all five keys, and getString
                // throws if any one of them is absent.
                val stored = JSONObject(it)
                LiteraryRefraction(stored.getString("quote"), stored.getString("work"), stored.getString("author"), stored.getString("reason"), stored.getString("url"))
            }
        }
        val ref = LiteraryRefraction(quote = parts[0], work = parts[1], author = parts[2], reason = parts[3], url = parts[4])
        // These keys must match the ones read back in the fallback above.
        val json = JSONObject().put("quote", ref.quote).put("work", ref.work).put("author", ref.author)
            .put("reason", ref.reason).put("url", ref.url).toString()
        updateRefraction(context, json)
        return ref
    }

    fun getCurrentConstellations(): List<String> {
        val cal = Calendar.getInstance()
        // DAY_OF_YEAR runs from 1 to 365 or 366, and the windows below overlap, so several
        // constellations can be active; for example, day 20 gives El Fénix and La Quilla.
        val day = cal.get(Calendar.DAY_OF_YEAR)
        val active = mutableListOf<String>()

        if (day in 350..366 || day in 1..40) active.add("El Fénix")
        if (day in 10..60) active.add("La Quilla (Carina)")
        if (day in 45..90) active.add("El Camaleón")
        if (day in 70..120) active.add("El Pez Volador")
        if (day in 100..150) active.add("La Cruz del Sur")
        if (day in 130..200) active.add("El Centauro")
        if (day in 180..220) active.add("La Mosca")
        if (day in 210..260) active.add("El Triángulo Austral")
        if (day in 240..300) active.add("El Pavo Real")
        if (day in 280..340) active.add("El Octante")
        if (day in 320..366) active.add("El Tucán")

        // These are added on exact multiples; for example, day 90 adds El Reloj alongside El
        // Camaleón and El Pez Volador.
        if (day % 45 == 0) active.add("El Reloj (Horologium)")
        if (day % 73 == 0) active.add("La Mesa (Mensa)")
        if (day % 91 == 0) active.add("El Ave del Paraíso")

        if (active.isEmpty()) {
            active.add("El Vacío Austral")
        }

        return active
    }
}
