/*
 * Runs a cultural search for the entered location, shows the result, counts the query, caches the
 * text in the daily info, persists the screen state, then clears the searching flag.
 */
package com.pritero.robinsones.ui.screens

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.pritero.robinsones.data.DailyInfoManager
import com.pritero.robinsones.data.WebManager

private suspend fun runCulturalSearch(
    context: Context,
    locationInput: MutableState<String>,
    aiSearchResponse: MutableState<String>,
    queryCount: MutableIntState,
    prefs: SharedPreferences,
    lastQueryDate: MutableState<String>,
    currentRefraction: MutableState<LiteraryRefraction?>,
    isSearching: MutableState<Boolean>
) {
    val resultText = WebManager.searchCulturalMares(context, locationInput.value)
    aiSearchResponse.value = resultText
    // Incremented before saving so the persisted count includes this query.
    queryCount.intValue += 1
    DailyInfoManager.updateCulturalSearch(context, resultText)
    saveLighthouseState(
        prefs,
        locationInput,
        aiSearchResponse,
        queryCount,
        lastQueryDate,
        currentRefraction
    )
    // Reached only after the search and save both complete.
    isSearching.value = false
}
