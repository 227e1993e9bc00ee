package com.pritero.robinsones.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.pritero.robinsones.data.AIManager
import com.pritero.robinsones.data.WebManager

/**
 * Load message from cloud bottle or generate IA fallback
 */
suspend fun loadBottleMessage(
    context: Context,
    foundMessage: MutableState<String>,
    isLoadingMessage: MutableState<Boolean>
) {
    // Try cloud first, then IA fallback
    val cloudBottle = WebManager.getBottle(context)
    // Cloud text is used only when non-empty; a null bottle or blank third falls back to the AI
    // message.
    val message = cloudBottle?.third?.takeIf { it.isNotEmpty() }
        ?: AIManager.generateBottleMessage()
    
    // Only cloud messages get the sender header and quotes; AI text is shown as generated.
    foundMessage.value = if (cloudBottle?.third?.isNotEmpty() == true) "De Robinsón\n\n«${cloudBottle.third}»" else message
    isLoadingMessage.value = false
}
