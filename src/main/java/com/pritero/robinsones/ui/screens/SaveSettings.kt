package com.pritero.robinsones.ui.screens

import android.content.Context
import com.pritero.robinsones.ui.SettingsManager

/**
 * Stores the current settings; callable only from coroutines.
 */
private suspend fun saveSettings(context: Context) {
    SettingsManager.save(context)
}
