/*
 * Splits AIManager's cat reply at "|" into a trimmed pair for the UI state, then ends loading.
 */
package com.pritero.robinsones.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.pritero.robinsones.data.AIManager

suspend fun loadIslandCatEncounter(context: Context, catEncounter: MutableState<Pair<String, String>>, isLoading: MutableState<Boolean>) {
    val parts = AIManager.findIslandCat(context).split("|")
    // For " a | b | c", the pair is ("a", "b") and extra parts are ignored; with no "|", the old
    // pair stays.
    if (parts.size >= 2) { catEncounter.value = Pair(parts[0].trim(), parts[1].trim()) }
    isLoading.value = false
}
