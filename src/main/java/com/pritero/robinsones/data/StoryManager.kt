/*
 * Keeps the island expedition's game state in Compose snapshot state, so screens that read it
 * recompose when it changes, and mirrors that state to the local database. init either restores
 * the stored state row and journal entries or starts a fresh game through resetExpedition.
 * advanceExpedition sends the current state to AIManager. It then applies the tags found in the
 * reply to inventory, goal, progress and areas, may close the day, and saves. List fields travel
 * as JSON array strings inside one state row, while journal pages are stored as separate entries.
 * Call init before advancing so that memory and the database agree.
 */
package com.pritero.robinsones.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.pritero.robinsones.data.local.DatabaseProvider
import com.pritero.robinsones.data.local.ExpeditionJournalEntry
import com.pritero.robinsones.data.local.ExpeditionState
import com.pritero.robinsones.ui.screens.IslandLocation
import com.pritero.robinsones.ui.utils.ResStrings
import org.json.JSONArray

object StoryManager {
    var currentGoal by mutableStateOf("SOBREVIVIR")
    var currentJornada by mutableIntStateOf(1)
    var escapeProgress by mutableIntStateOf(0)
    /**
     * Same opening text as resetExpedition sets, so a fresh object and a reset game start alike.
     */
    var narrativeContext by mutableStateOf("La arena de la playa queda atrás. Ante ti se extiende la espesura de la Isla Aurora.")
    
    val worldEvents: SnapshotStateList<String> = mutableStateListOf<String>()
    val inventory: SnapshotStateList<String> = mutableStateListOf("Cantimplora", "Navaja")
    val discoveredAreas: SnapshotStateList<String> = mutableStateListOf("Playa del Naufragio")
    val discoveredGlyphs: SnapshotStateList<String> = mutableStateListOf<String>()
    val expeditionJournal: SnapshotStateList<String> = mutableStateListOf<String>()
    
    /**
     * Only these names are picked up from narrative, and only when written in brackets such as
     * "[Lupa]".
     */
    val availableItems = listOf(
        "Machete", "Catalejo", "Brújula", "Sello", "Lupa", "Llave", "Oro", "Ídolo", "Navaja", "Cantimplora", "Guía de Campamento",
        "Orquis antipyretica", "Mycena noctiluca", "Liana vulneraria", "Datura insularis", "Artocarpus silvestris"
    )
    
    /**
     * Substring match ignoring case, so an entry like "Navaja afilada" also satisfies
     * hasItem("Navaja").
     */
    fun hasItem(itemName: String): Boolean = inventory.any { it.contains(itemName, ignoreCase = true) }

    suspend fun init(context: Context) {
        val db = DatabaseProvider.getDatabase(context)
        val state = db.expeditionStateDao().getState()
        // With no saved row, resetExpedition also generates world events and writes the first row.
        if (state == null) {
            resetExpedition(context)
        } else {
            currentGoal = state.currentGoal
            currentJornada = state.jornada
            escapeProgress = state.escapeProgress
            narrativeContext = state.narrativeContext
            
            // Artefactos
            inventory.clear()
            // Each list is rebuilt from its JSON array string; a malformed string makes JSONArray
            // throw, leaving the lists cleared so far empty.
            val invArr = JSONArray(state.inventoryJson)
            for (i in 0 until invArr.length()) inventory.add(invArr.getString(i))
            
            discoveredAreas.clear()
            val areasArr = JSONArray(state.discoveredAreasJson)
            for (i in 0 until areasArr.length()) discoveredAreas.add(areasArr.getString(i))
            
            discoveredGlyphs.clear()
            val glyArr = JSONArray(state.discoveredGlyphsJson)
            for (i in 0 until glyArr.length()) discoveredGlyphs.add(glyArr.getString(i))
            
            worldEvents.clear()
            val eventsArr = JSONArray(state.worldEventsJson)
            for (i in 0 until eventsArr.length()) worldEvents.add(eventsArr.getString(i))
            
            // Diario
            val logs = db.expeditionJournalDao().getAllEntries()
            // The journal is read from its own table, not from the state row.
            expeditionJournal.clear()
            expeditionJournal.addAll(logs.map { it.content })
        }
    }

    suspend fun advanceExpedition(context: Context, userAction: String) {
        // The clock gives a seed from 0 to 9999; for example, a time ending in ...12345 ms yields
        // 2345.
        val seed = (System.currentTimeMillis() % 10000).toInt()
        
        // Obtenemos el siguiente paso narrativo de la IA
        val aiResponse = AIManager.generateRPGStep(
            goal = currentGoal,
            jornada = currentJornada,
            inventory = inventory.toList(),
            userAction = userAction,
            seed = seed,
            escapeProgress = escapeProgress,
            worldEvents = worldEvents.toList()
        )
        
        // The raw reply, tags included, becomes the shown narrative before its tags are parsed.
        narrativeContext = aiResponse
        updateInventoryFromNarrative(aiResponse)
        updateGoalFromNarrative(aiResponse)
        updateAreasFromNarrative(aiResponse)
        
        // Si concluyó la jornada, salvar un registro en el Diario de Expedición de este DÍA
        // Así cada "vuelta al campamento" genera una PÁGINA PARA EL DIARIO.
        // Simulamos detección de cierre de jornada: si la IA dicta descanso en el campamento o "fin del día".
        if (aiResponse.contains("regresas al refugio", true) || aiResponse.contains("fin de la jornada", true)) {
            // closeJornada appends the page and increments the day before the save below runs.
            closeJornada(context, aiResponse)
        }

        // Cada vez que hay interacción dinámica, persistimos el juego a la BD.
        saveState(context)
    }

    /** Writes the day's journal page and moves on to the next jornada. */
    private suspend fun closeJornada(context: Context, text: String) {
        // For example, on day 3 the page starts with "JORNADA 3: ".
        val journalText = "JORNADA $currentJornada: $text"
        expeditionJournal.add(journalText)
        val db = DatabaseProvider.getDatabase(context)
        // The entry keeps the day number from before the increment.
        db.expeditionJournalDao().insertEntry(ExpeditionJournalEntry(jornada = currentJornada, content = journalText))
        currentJornada++ // Pasamos 24 horas sintéticas.

        saveState(context)
    }

    /** Resting at the shelter closes the day with the narrative reached so far. */
    suspend fun restAtShelter(context: Context) = closeJornada(context, narrativeContext)

    /**
     * Expeditions are not rationed (isExpeditionAvailable is always true), so an action uses up
     * nothing; the day ends only at the shelter.
     */
    fun consumeExpeditionDay() {}

    /** Leaves the lesson learned at [location] in the expedition journal. */
    suspend fun triggerLesson(context: Context, key: String, location: IslandLocation) {
        // Adds a page under the current day without changing the day or saving the state row.
        val text = "${location.label}: ${ResStrings[key]}"
        expeditionJournal.add(text)
        DatabaseProvider.getDatabase(context).expeditionJournalDao().insertEntry(ExpeditionJournalEntry(jornada = currentJornada, content = text))
    }

    private fun updateInventoryFromNarrative(text: String) {
        availableItems.forEach { item ->
            if (text.contains("[$item]", ignoreCase = true)) {
                if (!hasItem(item)) inventory.add(item)
            }
        }
    }

    private fun updateGoalFromNarrative(text: String) {
        // Both phase tags are checked in order, so if a reply holds both, ESCAPAR wins.
        if (text.contains("[FASE: CONOCER]", ignoreCase = true)) currentGoal = "CONOCER"
        if (text.contains("[FASE: ESCAPAR]", ignoreCase = true)) currentGoal = "ESCAPAR"
        if (text.contains("[+PROGRESO]", ignoreCase = true)) {
            // Adds 10 at most once per reply, capped at 100; 95 becomes 100.
            escapeProgress = (escapeProgress + 10).coerceAtMost(100)
        }
    }

    private fun updateAreasFromNarrative(text: String) {
        // Text inside curly braces names an area; "{Cascada Oculta}" adds "Cascada Oculta".
        val regex = "\\{([^}]+)\\}".toRegex()
        regex.findAll(text).forEach { match ->
            val area = match.groupValues[1]
            // This check is exact and case-sensitive, so a differently cased name is added again.
            if (!discoveredAreas.contains(area)) discoveredAreas.add(area)
        }
    }

    suspend fun saveState(context: Context) {
        val db = DatabaseProvider.getDatabase(context)
        // The lists are written as JSON array strings in the form init parses back.
        val stateModel = ExpeditionState(
            currentGoal = currentGoal,
            jornada = currentJornada,
            narrativeContext = narrativeContext,
            discoveredAreasJson = JSONArray(discoveredAreas).toString(),
            discoveredGlyphsJson = JSONArray(discoveredGlyphs).toString(),
            inventoryJson = JSONArray(inventory).toString(),
            worldEventsJson = JSONArray(worldEvents).toString(),
            escapeProgress = escapeProgress,
            lastUpdate = System.currentTimeMillis()
        )
        db.expeditionStateDao().saveState(stateModel)
    }
    
    suspend fun resetExpedition(context: Context) {
        val db = DatabaseProvider.getDatabase(context)
        // Limpiamos registros viejos
        db.expeditionJournalDao().clearAll()
        expeditionJournal.clear()
        
        currentGoal = "SOBREVIVIR"
        currentJornada = 1
        escapeProgress = 0
        narrativeContext = "La arena de la playa queda atrás. Ante ti se extiende la espesura de la Isla Aurora."
        inventory.clear()
        inventory.addAll(listOf("Cantimplora", "Navaja"))
        discoveredAreas.clear()
        discoveredAreas.add("Playa del Naufragio")
        discoveredGlyphs.clear()
        worldEvents.clear()
        
        // Generar los eventos del mundo al iniciar la partida
        val eventsRaw = AIManager.generateWorldEvents(context)
        // The AI text is split on newlines with blank lines dropped; "A\n\nB" gives two events.
        worldEvents.addAll(eventsRaw.split("\n").filter { it.isNotBlank() })

        // Saving here gives the next init a row to restore.
        saveState(context)
    }

    /**
     * The method takes no state into account and returns true on every call.
     */
    fun isExpeditionAvailable(): Boolean {
        return true // Siempre disponible
    }
}
