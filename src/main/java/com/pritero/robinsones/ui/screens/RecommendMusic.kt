/*
 * Asks AIManager for a recommendation from the current mood text, stores it, then clears the
 * in-progress flag.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.runtime.MutableState

import com.pritero.robinsones.data.AIManager

internal suspend fun recommendMusic(
    moodInput: MutableState<String>,
    musicRecommendation: MutableState<String>,
    isRecommending: MutableState<Boolean>
) {
    musicRecommendation.value = AIManager.recommendMusic(moodInput.value)
    isRecommending.value = false
}
