package com.pritero.robinsones.ui.screens

import android.content.Context
import com.pritero.robinsones.ui.SettingsManager

/**
 * File-private, so other screen files can declare the same name; callable only from coroutines.
 */
private suspend fun saveSettings(context: Context) {
    SettingsManager.save(context)
}
