package com.pritero.robinsones.ui.screens

import androidx.compose.runtime.MutableState

import com.pritero.robinsones.data.AIManager

internal suspend fun recommendMusic(
    moodInput: MutableState<String>,
    musicRecommendation: MutableState<String>,
    isRecommending: MutableState<Boolean>
) {
    val recommendation = AIManager.recommendMusic(moodInput.value)
    musicRecommendation.value = recommendation
    // Cleared only after the result is stored; if AIManager throws, this stays true.
    isRecommending.value = false
}
