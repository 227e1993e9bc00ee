package com.pritero.robinsones.ui.utils

import android.content.Context
import android.media.MediaPlayer
import android.widget.Toast
import com.pritero.robinsones.R
import com.pritero.robinsones.ui.SettingsManager
import com.pritero.robinsones.ui.components.IslandWeather

/**
 * One shared player for the whole app, so only one ambient track can play at a time.
 */
object AmbientSoundManager {
    private var mediaPlayer: MediaPlayer? = null
    private var currentResId: Int? = null

    fun playAmbient(context: Context, resId: Int) {
        // The setting is checked on every call, so switching acoustics off stops the current track
        // the next time this runs.
        if (!SettingsManager.naturalAcousticsEnabled) {
            stopAmbient()
            return
        }

        // Skipping here keeps a repeated request from restarting the loop from its beginning.
        if (currentResId == resId && mediaPlayer?.isPlaying == true) {
            return // Ya se está reproduciendo el audio de fondo solicitado
        }

        // Detener el anterior por si acaso
        stopAmbient()
        
        if (resId == 0) return // Silencio absoluto (no hay audio para esta zona)

        try {
            mediaPlayer = MediaPlayer.create(context, resId)
            mediaPlayer?.apply {
                isLooping = true   // Loop infinito
                setVolume(0.4f, 0.4f) 
                start()
            }
            currentResId = resId
        } catch (e: Exception) {
            Toast.makeText(context, "Eco sonoro fallido: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /** Plays the weather's ambience while acoustics are on and no music plays; else silence. */
    fun updateState(context: Context, enabled: Boolean, weather: IslandWeather, isPlaying: Boolean) {
        if (!enabled || isPlaying) {
            stopAmbient()
            return
        }
        playAmbient(context, when (weather) {
            IslandWeather.SUNNY -> R.raw.ambient_sunny
            IslandWeather.STORMY -> R.raw.ambient_stormy
            IslandWeather.WINDY -> R.raw.ambient_windy
        })
    }

    fun stopAmbient() {
        try {
            mediaPlayer?.stop()
        } catch (e: Exception) {
            // Ignorar errores al detener si ya fue liberado
        }
        // Released and cleared even when stop threw, so the next call always builds a new player.
        mediaPlayer?.release()
        mediaPlayer = null
        currentResId = null
    }
}
