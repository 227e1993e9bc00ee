/*
 * Room row for the app's single settings record, with id fixed at 1 by default; booleans are
 * stored as 0 or 1, and the two JSON fields hold arrays as plain strings.
 */
package com.pritero.robinsones.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "app_settings")
data class SettingsEntity(
    @PrimaryKey val id: Int = 1,
    val language: String = "Español",
    val moaiMood: String = "Místico",
    val explorationEnabled: Boolean = false,
    val naturalAcousticsEnabled: Boolean = true,
    val notificationsForAgendaOnly: Boolean = true,
    val hapticFeedbackEnabled: Boolean = true,
    val sourceWebsJson: String = "[\"https://archive.org\",\"https://gutenberg.org\",\"https://pixabay.com\"]",
    val favoriteColorsJson: String = "[]"
)
