package com.pritero.robinsones.ui.screens

import kotlinx.coroutines.delay

/**
 * Waits 1500 ms, then fires [onSuccess].
 */
suspend fun fishingMinigameDelay(onSuccess: () -> Unit) {
    // The delay is cancellable, so if the coroutine is cancelled first, onSuccess never runs.
    delay(1500)
    onSuccess()
}
