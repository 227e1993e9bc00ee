package com.pritero.robinsones.data

import android.content.Context
import com.pritero.robinsones.BuildConfig
import com.pritero.robinsones.data.local.AILog
import com.pritero.robinsones.data.local.DatabaseProvider
import com.pritero.robinsones.ui.SettingsManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * The island's voices, asked of an AI service through its chat-completions API. Each prompt names
 * the layout its caller parses on a last "FORMATO:" line (placeholders in <>, choices on
 * "name: a / b" lines, the castaway's own words on "> " lines). Every exchange is kept in ai_logs.
 */
object AIManager {
    var baseUrl = BuildConfig.AI_BASE_URL
    var model = BuildConfig.AI_MODEL
    var apiKey = BuildConfig.AI_API_KEY
    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    private fun lang(es: String, en: String) = if (SettingsManager.language == "English") en else es

    /** Sends one prompt; a failed call gives [fallback] (or a short apology) instead of throwing. */
    private suspend fun ask(type: String, prompt: String, context: Context? = null, fallback: String? = null): String {
        val body = JSONObject().put("model", model).put("messages", JSONArray()
            .put(JSONObject().put("role", "system").put("content", lang(
                "Eres la voz de la Isla Aurora, cálida y literaria. Respeta siempre el FORMATO pedido.",
                "You are the voice of Aurora Island, warm and literary. Always keep the requested FORMATO.")))
            .put(JSONObject().put("role", "user").put("content", prompt)))
        val headers = if (apiKey.isBlank()) emptyMap() else mapOf("Authorization" to "Bearer $apiKey")
        val reply = WebManager.request("$baseUrl/v1/chat/completions", body.toString(), headers)?.let {
            try {
                JSONObject(it).getJSONArray("choices").getJSONObject(0).getJSONObject("message").getString("content").trim()
            } catch (e: Exception) { null }
        } ?: fallback ?: lang("El viento se lleva la voz de la isla. Inténtalo más tarde.", "The wind carries the island's voice away. Try again later.")
        (context ?: appContext)?.let {
            DatabaseProvider.getDatabase(it).aiLogDao().insertLog(
                AILog(type = type, prompt = prompt, response = reply, alias = ProfileManager.hermitAlias, location = ProfileManager.imaginaryLocation))
        }
        return reply
    }

    suspend fun generateRPGStep(goal: String, jornada: Int, inventory: List<String>, userAction: String, seed: Int, escapeProgress: Int, worldEvents: List<String>): String =
        ask("rpg", lang(
            "Narra en segunda persona, en tres frases, lo que ocurre en la Isla Aurora. Jornada $jornada, fase $goal, progreso de huida $escapeProgress%, semilla $seed.\n" +
                "Inventario: ${inventory.joinToString()}\nSucesos: ${worldEvents.joinToString(" ")}\n" +
                "Marca un área descubierta con {}, un objeto hallado con [], y cierra el día con «fin de la jornada» solo si la acción vuelve al refugio.\n",
            "Narrate in the second person, in three sentences, what happens on Aurora Island. Day $jornada, phase $goal, escape progress $escapeProgress%, seed $seed.\n" +
                "Inventory: ${inventory.joinToString()}\nEvents: ${worldEvents.joinToString(" ")}\n" +
                "Mark a discovered area with {}, an item found with [], and end the day with \"fin de la jornada\" only if the action returns to the shelter.\n") +
            "> $userAction\n" +
            "área: ${CartographyManager.landmarks.keys.joinToString(" / ")}\n" +
            "objeto: ${StoryManager.availableItems.joinToString(" / ")}\n" +
            "fase: - / [FASE: CONOCER] / [FASE: ESCAPAR] [+PROGRESO]\n" +
            "cierre: - / regresas al refugio, fin de la jornada.\n" +
            "FORMATO: [ESCENA: <n>] <narración> {<área>} [<objeto>] <fase> <cierre>")

    /** Three world events, one per line. */
    suspend fun generateWorldEvents(context: Context): String =
        ask("world_events", lang("Inventa tres sucesos que marcarán esta partida en la isla de ${ProfileManager.imaginaryLocation}, uno por línea.\n",
            "Invent three events that will mark this game on the island of ${ProfileManager.imaginaryLocation}, one per line.\n") +
            "> ${ProfileManager.imaginaryLocation}\nFORMATO: <suceso uno>\n<suceso dos>\n<suceso tres>", context)

    /** "santoral|efeméride|horóscopo|consejo" for today. */
    suspend fun generateDailyDispatch(context: Context): String =
        ask("daily", lang("Escribe el despacho del día: santo, efeméride, horóscopo austral y un consejo de náufrago.\n",
            "Write the day's dispatch: saint, anniversary, southern horoscope and a castaway's advice.\n") +
            "> ${java.text.SimpleDateFormat("d MMMM", java.util.Locale.getDefault()).format(java.util.Date())}\n" +
            "FORMATO: <santoral>|<efeméride>|<horóscopo>|<consejo>", context)

    /** "quote|work|author|reason|url". */
    suspend fun generateLiteraryRefraction(): String =
        ask("refraction", lang("Elige una cita literaria que ilumine el día de un náufrago y di por qué.\n",
            "Choose a literary quote that lights a castaway's day and say why.\n") +
            "> ${ProfileManager.imaginaryLocation}\n" +
            "url: ${SettingsManager.sourceWebs.joinToString(" / ")}\n" +
            "FORMATO: <cita>|<obra>|<autor>|<motivo>|<url>")

    suspend fun askOracle(question: String, personalityLabel: String, context: Context, hasIdol: Boolean): String =
        ask("oracle", lang("Eres el Moái, oráculo de la isla, con el carácter «$personalityLabel». Responde a la pregunta en dos frases.",
            "You are the Moai, the island's oracle, with the \"$personalityLabel\" character. Answer the question in two sentences.") +
            (if (hasIdol) lang(" Quien pregunta porta el Ídolo: revela más.", " The asker carries the Idol: reveal more.") else "") +
            "\n> $question\nFORMATO: El Moái ($personalityLabel): <respuesta>", context)

    suspend fun recommendMusic(mood: String): String =
        ask("music", lang("Recomienda una pieza para este ánimo y di por qué en una frase.\n", "Recommend a piece for this mood and say why in one sentence.\n") +
            "> $mood\n" +
            "pieza: Gymnopédie n.º 1, Satie / Claro de luna, Debussy / Las cuatro estaciones, Vivaldi / Canon en re, Pachelbel / Nocturno op. 9, Chopin\n" +
            "FORMATO: <pieza> — <motivo>")

    /** The message tidied for the sea, or exactly "[RECHAZADO]" when it must not be sent. */
    suspend fun moderateAndFormat(message: String): String =
        ask("moderation", lang("Corrige la ortografía de este mensaje en una botella. Si insulta, amenaza o revela datos personales, responde solo el RECHAZO.\n",
            "Fix the spelling of this message in a bottle. If it insults, threatens or reveals personal data, reply only the RECHAZO.\n") +
            "> $message\nRECHAZO: [RECHAZADO]\nFORMATO: <mensaje>", fallback = "[RECHAZADO]")

    suspend fun generateBottleMessage(): String =
        ask("bottle", lang("Escribe el mensaje de una botella que llega de otra isla, en dos frases.\n", "Write the message of a bottle arriving from another island, in two sentences.\n") +
            "tema: la soledad / el mar / una estrella / un libro olvidado / el regreso\n" +
            "FORMATO: Desde otra isla, sobre <tema>: <mensaje>")

    /** "name|description" of the cat met on the island. */
    suspend fun findIslandCat(context: Context): String =
        ask("cat", lang("Describe un gato salvaje que el náufrago encuentra hoy: nombre y descripción.\n", "Describe a wild cat the castaway meets today: name and description.\n") +
            "nombre: Bigotes de Sal / Marea / Capitán Ceniza / Luna de Coral\n" +
            "> ${ProfileManager.imaginaryLocation}\nFORMATO: <nombre>|<descripción>", context)

    suspend fun generateScientificObservation(topic: String, context: Context): String =
        ask("science", lang("Escribe una observación de naturalista de la disciplina $topic en la isla, en tres frases.\n",
            "Write a naturalist's observation in $topic on the island, in three sentences.\n") +
            "> $topic, ${ProfileManager.imaginaryLocation}\nFORMATO: Cuaderno de $topic: <observación>", context)
}
