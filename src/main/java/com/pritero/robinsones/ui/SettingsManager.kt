/*
 * Holds the app settings as Compose snapshot state behind plain properties, so composables that
 * read them recompose when a value changes. load copies the stored SettingsEntity, or a default
 * one when none is stored, into these properties. save builds an entity from them and writes it
 * back through the settings DAO. The two list settings are kept as JSON array strings, parsed on
 * load and serialized on save.
 */
package com.pritero.robinsones.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import com.pritero.robinsones.data.WebManager
import com.pritero.robinsones.data.local.DatabaseProvider
import com.pritero.robinsones.data.local.SettingsEntity

object SettingsManager {
    /**
     * These initial values hold only until load replaces them with stored or entity-default ones.
     */
    private val languageState = mutableStateOf("Español")
    var language: String
        get() = languageState.value
        set(value) { languageState.value = value }

    private val moaiMoodState = mutableStateOf("Místico")
    var moaiMood: String
        get() = moaiMoodState.value
        set(value) { moaiMoodState.value = value }

    /**
     * Neither load nor save touches this value, so it lives only in memory and starts at 0 each
     * time the object is created.
     */
    private val lastPirateMessageAutoTimeState = mutableStateOf(0L)
    var lastPirateMessageAutoTime: Long
        get() = lastPirateMessageAutoTimeState.value
        set(value) { lastPirateMessageAutoTimeState.value = value }

    private val explorationEnabledState = mutableStateOf(false)
    var explorationEnabled: Boolean
        get() = explorationEnabledState.value
        set(value) { explorationEnabledState.value = value }

    private val naturalAcousticsEnabledState = mutableStateOf(true)
    var naturalAcousticsEnabled: Boolean
        get() = naturalAcousticsEnabledState.value
        set(value) { naturalAcousticsEnabledState.value = value }

    private val notificationsForAgendaOnlyState = mutableStateOf(true)
    var notificationsForAgendaOnly: Boolean
        get() = notificationsForAgendaOnlyState.value
        set(value) { notificationsForAgendaOnlyState.value = value }

    private val hapticFeedbackEnabledState = mutableStateOf(true)
    var hapticFeedbackEnabled: Boolean
        get() = hapticFeedbackEnabledState.value
        set(value) { hapticFeedbackEnabledState.value = value }

    private val sourceWebsState = mutableStateOf(listOf(
        "https://archive.org",
        "https://gutenberg.org",
        "https://pixabay.com"
    ))
    var sourceWebs: List<String>
        get() = sourceWebsState.value
        set(value) { sourceWebsState.value = value }

    private val favoriteArtColorsState = mutableStateOf(emptyList<Long>())
    var favoriteArtColors: List<Long>
        get() = favoriteArtColorsState.value
        set(value) { favoriteArtColorsState.value = value }

    /**
     * Each assignment is a separate state write, so observers may briefly see some fields updated
     * and others not. Malformed JSON in either stored list makes JSONArray throw, which leaves
     * that list and every field after it unchanged.
     */
    suspend fun load(context: Context) {
        val db = DatabaseProvider.getDatabase(context)
        val entity = db.settingsDao().getSettings() ?: SettingsEntity()
        language = entity.language
        moaiMood = entity.moaiMood
        explorationEnabled = entity.explorationEnabled
        naturalAcousticsEnabled = entity.naturalAcousticsEnabled
        notificationsForAgendaOnly = entity.notificationsForAgendaOnly
        hapticFeedbackEnabled = entity.hapticFeedbackEnabled

        // Parse webs
        val webJson = org.json.JSONArray(entity.sourceWebsJson)
        val listWebs = mutableListOf<String>()
        for (i in 0 until webJson.length()) {
            listWebs.add(webJson.getString(i))
        }
        sourceWebs = listWebs

        // Parse colors to Long
        val colorsJson = org.json.JSONArray(entity.favoriteColorsJson)
        val listColors = mutableListOf<Long>()
        // getLong keeps each entry as a Long, so a value above the Int range, such as 4294967296,
        // is not truncated.
        for (i in 0 until colorsJson.length()) {
            listColors.add(colorsJson.getLong(i))
        }
        favoriteArtColors = listColors
    }

    /** Stores the settings and refreshes the web library that the source webs feed. */
    suspend fun syncLibrary(context: Context) {
        // save finishes before the library refresh starts, because both run in sequence in the
        // same coroutine.
        save(context)
        WebManager.getDailyTides(context)
    }

    suspend fun save(context: Context) {
        val db = DatabaseProvider.getDatabase(context)
        val entity = SettingsEntity(
            language = language,
            moaiMood = moaiMood,
            explorationEnabled = explorationEnabled,
            naturalAcousticsEnabled = naturalAcousticsEnabled,
            notificationsForAgendaOnly = notificationsForAgendaOnly,
            hapticFeedbackEnabled = hapticFeedbackEnabled,
            sourceWebsJson = org.json.JSONArray(sourceWebs).toString(),
            favoriteColorsJson = org.json.JSONArray(favoriteArtColors).toString()
        )
        db.settingsDao().saveSettings(entity)
    }
}
