/*
 * Suspends until the oracle answers, then stores the question and answer as a dated profile entry.
 */
package com.pritero.robinsones.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.pritero.robinsones.data.AIManager
import com.pritero.robinsones.data.ProfileManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Consulta al oráculo, muestra la respuesta y limpia la pregunta.
internal suspend fun oracleRevelation(
    selectedPersonality: MoaiPersonality,
    context: Context,
    reflectionText: MutableState<String>,
    hasIdol: State<Boolean>,
    oracleResponse: MutableState<String>,
    isThinking: MutableState<Boolean>
) {
    // If askOracle throws, none of the steps below run, so isThinking keeps its value and nothing
    // is saved.
    oracleResponse.value = AIManager.askOracle(reflectionText.value, selectedPersonality.label, context, hasIdol.value)
    isThinking.value = false
    
    // Guardar la revelación en el registro del perfil
    val date = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())
    // Must come before the clear below, since it reads the question text; the date has the day,
    // the abbreviated month in the device locale and a four-digit year.
    ProfileManager.addRevelation(date, "Pregunta: ${reflectionText.value}\nRespuesta: ${oracleResponse.value}")
    reflectionText.value = ""
}
