/*
 * Module-internal suspending wrapper that delegates entirely to StoryManager.resetExpedition.
 */
package com.pritero.robinsones.ui.screens

import android.content.Context

import com.pritero.robinsones.data.StoryManager

/**
 * Resets the current expedition.
 */
internal suspend fun resetIslandExpedition(context: Context) {
    StoryManager.resetExpedition(context)
}
