/*
 * Stores AIManager's zoology observation text in the given state, then ends loading.
 */
package com.pritero.robinsones.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.pritero.robinsones.data.AIManager

suspend fun fetchZoologyObservation(context: Context, observation: MutableState<String>, isLoading: MutableState<Boolean>) {
    observation.value = AIManager.generateScientificObservation("Zoología", context)
    // Reached only if the call returns, so an exception leaves loading set.
    isLoading.value = false
}
