package com.pritero.robinsones.ui.screens

import androidx.compose.runtime.MutableState
import com.pritero.robinsones.data.AIManager
import com.pritero.robinsones.data.WebManager

/**
 * Send message to a bottle (with moderation)
 */
suspend fun sendBottleMessage(
    onSendBottle: (String) -> Unit,
    bottleMessage: MutableState<String>,
    isWriting: MutableState<Boolean>
) {
    // Captured before moderation suspends; edits made meanwhile are discarded when the field is
    // cleared.
    val msg = bottleMessage.value
    
    // Moderate with IA
    val moderatedMsg = AIManager.moderateAndFormat(msg)
    
    // If rejected, don't send
    if (moderatedMsg == "[RECHAZADO]") {
        // A rejected message is dropped: nothing is sent and onSendBottle is not called.
        bottleMessage.value = ""
        isWriting.value = false
        return
    }
    
    // Send to cloud
    WebManager.sendBottle("Robinsón", "La Isla", moderatedMsg)
    
    // The callback receives the moderated text, not the original input.
    onSendBottle(moderatedMsg)
    bottleMessage.value = ""
    isWriting.value = false
}
