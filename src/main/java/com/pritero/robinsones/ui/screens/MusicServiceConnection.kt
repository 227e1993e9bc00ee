/*
 * Puts the bound music service into shared Compose state and sets the bound flag that
 * ConnectionDisposable reads before unbinding.
 */
package com.pritero.robinsones.ui.screens

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

import androidx.compose.runtime.MutableState

import com.pritero.robinsones.data.MusicService

class MusicServiceConnection(
    private val musicService: MutableState<MusicService?>,
    private val isBound: MutableState<Boolean>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast throws if the binder is null or of another type.
        val binder = service as MusicService.MusicBinder
        musicService.value = binder.getService()
        isBound.value = true
    }
    override fun onServiceDisconnected(name: ComponentName?) {
        // musicService keeps its last value here; only the flag is cleared.
        isBound.value = false
    }
}
