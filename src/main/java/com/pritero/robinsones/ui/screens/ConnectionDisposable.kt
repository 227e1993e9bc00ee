package com.pritero.robinsones.ui.screens

import android.content.Context

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class ConnectionDisposable(
    private val context: Context,
    private val connection: MusicServiceConnection,
    private val isBound: MutableState<Boolean>
) : DisposableEffectResult {
    // Unbinds from the music service only if a binding is still active.
    override fun dispose() {
        if (isBound.value) {
            context.unbindService(connection)
            // Reset so a repeated dispose skips a second unbind, which Android rejects with an
            // exception.
            isBound.value = false
        }
    }
}
