/*
 * Advances the story with the player's typed action, then clears the input and the generating flag
 * once the call returns.
 */
package com.pritero.robinsones.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState

import com.pritero.robinsones.data.StoryManager

private suspend fun advanceIslandExpedition(
    context: Context,
    userAction: MutableState<String>,
    isGenerating: MutableState<Boolean>
) {
    StoryManager.advanceExpedition(context, userAction.value)
    userAction.value   = ""
    isGenerating.value = false
}
