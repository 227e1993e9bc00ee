/*
 * Asks AIManager for a literary refraction and parses its pipe-separated reply into a
 * LiteraryRefraction. It then shows it, caches it as JSON in the daily info and saves the screen
 * state. The loading flag is cleared on both the early return and the success path.
 */
package com.pritero.robinsones.ui.screens

import android.content.Context
import android.content.SharedPreferences

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.pritero.robinsones.data.AIManager
import com.pritero.robinsones.data.DailyInfoManager

import org.json.JSONObject

private suspend fun fetchLiteraryRefraction(
    context: Context,
    currentRefraction: MutableState<LiteraryRefraction?>,
    prefs: SharedPreferences,
    locationInput: MutableState<String>,
    aiSearchResponse: MutableState<String>,
    queryCount: MutableIntState,
    lastQueryDate: MutableState<String>,
    isLoadingRefraction: MutableState<Boolean>
) {
    // A reply "Q | W | A | R | U" yields five trimmed fields in quote, work, author, reason, url
    // order, and any field past the fifth is ignored.
    val parts = AIManager.generateLiteraryRefraction().split("|").map { it.trim() }
    // Fewer than five fields keeps the previous refraction and saves nothing.
    if (parts.size < 5) {
        isLoadingRefraction.value = false
        return
    }

    val ref = LiteraryRefraction(
        quote  = parts[0],
        work   = parts[1],
        author = parts[2],
        reason = parts[3],
        url    = parts[4]
    )

    // Assigned before saving so saveLighthouseState persists the new refraction.
    currentRefraction.value = ref

    // Persist to the daily info cache
    val json = JSONObject().apply {
        put("quote",  ref.quote)
        put("work",   ref.work)
        put("author", ref.author)
        put("reason", ref.reason)
        put("url",    ref.url)
    }.toString()
    DailyInfoManager.updateRefraction(context, json)

    saveLighthouseState(
        prefs,
        locationInput,
        aiSearchResponse,
        queryCount,
        lastQueryDate,
        currentRefraction
    )
    isLoadingRefraction.value = false
}
