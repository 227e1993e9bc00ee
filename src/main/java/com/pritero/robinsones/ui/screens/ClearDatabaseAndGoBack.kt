/*
 * Empties all Room tables on the IO dispatcher, then calls onBack.
 */
package com.pritero.robinsones.ui.screens

import android.content.Context
import com.pritero.robinsones.data.local.DatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun clearDatabaseAndGoBack(context: Context, onBack: suspend () -> Unit) {
    val db = DatabaseProvider.getDatabase(context)
    // Room refuses to clear on the main thread.
    withContext(Dispatchers.IO) { db.clearAllTables() }
    // Runs on the caller's dispatcher, only after clearing returns; an exception from
    // clearAllTables propagates and skips onBack.
    onBack()
}
