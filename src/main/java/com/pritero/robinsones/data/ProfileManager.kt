/*
 * Keeps the user's profile and running story as Compose-observable global state backed by one
 * SharedPreferences file. initStory must run first: it loads the saved values, creates and stores
 * a short id on first launch, seeds an opening story if none is saved, then sets isInitialized.
 * addRevelation and evolveStoryWithQuest only append to the story in memory, and saveProfile
 * writes back the alias, location and image path.
 */
package com.pritero.robinsones.data

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.UUID

object ProfileManager {
    var userStory by mutableStateOf("")
    var isInitialized by mutableStateOf(false)
    /**
     * Pairs are date then revelation text, newest first.
     */
    var pastRevelations by mutableStateOf<List<Pair<String, String>>>(emptyList())

    var hermitAlias by mutableStateOf("Nómada Solitario")
    var imaginaryLocation by mutableStateOf("Costas de la Isla Desconocida")
    var profileImagePath by mutableStateOf<String?>(null)
    var uniqueUserId by mutableStateOf("")

    fun initStory(context: Context) {
        val prefs = context.getSharedPreferences("robinsones_prefs", Context.MODE_PRIVATE)
        
        hermitAlias = prefs.getString("hermit_alias", "Nómada Solitario") ?: "Nómada Solitario"
        imaginaryLocation = prefs.getString("imaginary_location", "Costas de la Isla Desconocida") ?: "Costas de la Isla Desconocida"
        profileImagePath = prefs.getString("profile_image_path", null)
        uniqueUserId = prefs.getString("unique_user_id", "") ?: ""
        
        if (uniqueUserId.isEmpty()) {
            // The first 8 characters of a random UUID, upper-cased; for example "3f2a9c1b-…"
            // becomes "3F2A9C1B".
            uniqueUserId = UUID.randomUUID().toString().take(8).uppercase()
            prefs.edit().putString("unique_user_id", uniqueUserId).apply()
        }
        
        val savedStory = prefs.getString("user_story", "")
        // A blank saved story counts as missing, so the opening text replaces it and is stored.
        if (savedStory.isNullOrBlank()) {
            val olvidoDeRobinson = "Desperté con el sabor a salitre y olvido. Esta isla no figura en mis mapas, " +
                    "pero mi corazón reconoce el latido de sus mareas. Soy el único vestigio de la expedición 'Aurora', " +
                    "y estas arenas serán, desde hoy, mi único hogar y mi mayor desafío..."
            userStory = olvidoDeRobinson
            prefs.edit().putString("user_story", userStory).apply()
        } else {
            userStory = savedStory
        }
        // Set last, so observers see true only after every field above is loaded.
        isInitialized = true
    }

    fun addRevelation(date: String, revelation: String) {
        pastRevelations = listOf(date to revelation) + pastRevelations
        // The story grows in memory only; nothing shown here writes it back, so the saved story
        // stays the one initStory stored.
        userStory += "\n\nEl oráculo me habló el $date: \"$revelation\". " +
                "Estas palabras se han grabado en mi mente, alterando mi percepción de la isla..."
    }

    fun evolveStoryWithQuest(quest: Quest) {
        userStory += "\n\nCompleté la misión: ${quest.title}. ${quest.reward}. " +
                "Esto me ha dado fuerzas para seguir explorando los límites de mi soledad."
    }

    fun saveProfile(context: Context) {
        val prefs = context.getSharedPreferences("robinsones_prefs", Context.MODE_PRIVATE)
        prefs.edit().apply {
            putString("hermit_alias", hermitAlias)
            putString("imaginary_location", imaginaryLocation)
            // A null path is written with putString, which SharedPreferences treats as removing
            // the key.
            putString("profile_image_path", profileImagePath)
            apply()
        }
    }
}
