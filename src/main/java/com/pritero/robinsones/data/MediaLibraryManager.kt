/*
 * Holds an in-memory library split into three Compose-observable lists, one per media type, so UI
 * reading them recomposes on change. Nothing is saved here, so the lists start empty on each
 * process start.
 */
package com.pritero.robinsones.data

import android.net.Uri
import androidx.compose.runtime.mutableStateListOf

object MediaLibraryManager {
    val books = mutableStateListOf<MediaItem>()
    val audios = mutableStateListOf<MediaItem>()
    val videos = mutableStateListOf<MediaItem>()

    fun addItem(title: String, subtitle: String, uri: Uri, type: MediaType) {
        val newItem = MediaItem(
            id = System.currentTimeMillis().toString(),
            title = title,
            subtitle = subtitle,
            uriString = uri.toString(),
            type = type
        )
        // Each item is inserted at index 0, so every list runs newest first.
        when(type) {
            MediaType.BOOK -> books.add(0, newItem) // Add to top
            MediaType.AUDIO -> audios.add(0, newItem)
            MediaType.VIDEO -> videos.add(0, newItem)
        }
    }
}
