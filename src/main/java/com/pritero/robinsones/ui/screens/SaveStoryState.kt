package com.pritero.robinsones.ui.screens

import android.content.Context

import com.pritero.robinsones.data.StoryManager

// Guarda el estado de la historia desde una corrutina.
internal suspend fun saveStoryState(context: Context) {
    // Only forwards to StoryManager.saveState; its failures reach the caller.
    StoryManager.saveState(context)
}
