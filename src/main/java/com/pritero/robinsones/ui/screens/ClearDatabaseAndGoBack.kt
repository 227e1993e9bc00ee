package com.pritero.robinsones.ui.screens

import android.content.Context
import com.pritero.robinsones.data.local.DatabaseProvider

private suspend fun clearDatabaseAndGoBack(context: Context, onBack: () -> Unit) {
    val db = DatabaseProvider.getDatabase(context)
    db.clearAllTables()
    // Runs only after clearing returns; if clearing throws, navigation back is skipped.
    onBack()
}
