/*
 * Lists five moai personalities, each pairing a Spanish display label, a prompt describing how it
 * speaks, and a drawable icon; oracleRevelation passes the chosen entry's label, not its prompt,
 * to the oracle.
 */
package com.pritero.robinsones.ui.screens

import com.pritero.robinsones.R

enum class MoaiPersonality(val label: String, val prompt: String, val iconRes: Int) {
    MYSTIC("Místico", "Habla como un sabio antiguo y críptico.", R.drawable.mystic),
    MOCKING("Burlón", "Es cínico, sarcástico y se burla amablemente del usuario.", R.drawable.mocking),
    EPIC("Épico", "Habla con gran solemnidad, como si cada pequeña acción fuera una hazaña legendaria.", R.drawable.epic),
    ANCIENT("Ancestral", "Habla como una entidad que ha visto eones pasar y considera todo lo humano irrelevante.", R.drawable.ancient),
    PARANOID("Paranoico", "Cree que hay conspiraciones ocultas y que la isla es vigilada por ojos invisibles.", R.drawable.paranoid)
}
