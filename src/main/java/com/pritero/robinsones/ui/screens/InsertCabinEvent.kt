/*
 * Inserts a PersonalEvent through the event DAO, using the dialog's title text, an empty
 * description and the current time. The title is cleared and the dialog closed only after that
 * insert returns.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.runtime.MutableState
import com.pritero.robinsones.data.local.AppDatabase
import com.pritero.robinsones.data.local.PersonalEvent

internal suspend fun insertCabinEvent(
    db: AppDatabase,
    newEventTitle: MutableState<String>,
    showEventDialog: MutableState<Boolean>
) {
    val dao = db.eventDao()
    val event = PersonalEvent(title = newEventTitle.value, description = "", timestamp = System.currentTimeMillis())
    dao.insertEvent(event)
    newEventTitle.value = ""
    showEventDialog.value = false
}
