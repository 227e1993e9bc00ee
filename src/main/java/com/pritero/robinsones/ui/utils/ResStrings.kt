/*
 * Looks up UI text by key in one of two in-memory tables, Spanish or English. The table is chosen
 * on every call from SettingsManager.language, so there is no cached state to reset when the
 * language changes.
 */
package com.pritero.robinsones.ui.utils

import com.pritero.robinsones.ui.SettingsManager

/**
 * Callers index it like a map, as in ResStrings["cabin_title"], through the get operator below.
 */
object ResStrings {
    private val es = mapOf(
        "cabin_title" to "Mi Refugio",
        "lighthouse_title" to "Guía de Almas",
        "moai_title" to "El Oráculo",
        "shore_title" to "Mensaje al Mar",
        "settings_title" to "Bitácora de Ajustes",
        "expedition_title" to "La Palmera del Destino",
        "start_journey" to "COMENZAR LA TRAVESÍA",
        "save_settings" to "GUARDAR Y CERRAR BITÁCORA",
        "burn_journal" to "QUEMAR BITÁCORA Y ABANDONAR LA ISLA",
        "inventory_label" to "SACO DE EQUIPO",
        "oracle_meditating" to "El Moái medita...",
        "inscribe" to "INSCRIBIR",
        "msg_empty_backpack" to "Tu saco está vacío.",
        "btn_expedition" to "EXPLORAR",
        "lesson_logic_sudoku_cleared" to "Lección de lógica: cada símbolo encuentra su sitio cuando ninguno se repite."
    )

    /**
     * The English table holds the same fifteen keys as es. A key missing here shows its raw key
     * text in English mode even if Spanish has it.
     */
    private val en = mapOf(
        "cabin_title" to "My Shelter",
        "lighthouse_title" to "Soul Guide",
        "moai_title" to "The Oracle",
        "shore_title" to "Message to the Sea",
        "settings_title" to "Settings Log",
        "expedition_title" to "The Palm of Destiny",
        "start_journey" to "BEGIN THE JOURNEY",
        "save_settings" to "SAVE AND CLOSE LOG",
        "burn_journal" to "BURN LOG AND LEAVE THE ISLAND",
        "inventory_label" to "EQUIPMENT BAG",
        "oracle_meditating" to "The Moai meditates...",
        "inscribe" to "INSCRIBE",
        "msg_empty_backpack" to "Your bag is empty.",
        "btn_expedition" to "EXPLORE",
        "lesson_logic_sudoku_cleared" to "Logic lesson: every symbol finds its place when none repeats."
    )

    // Devuelve la clave tal cual si no hay traducción
    operator fun get(key: String): String {
        // Only the exact string "English" selects en. Any other value, such as "english" in lower
        // case, falls through to the Spanish table.
        return if (SettingsManager.language == "English") {
            en[key] ?: key
        } else {
            es[key] ?: key
        }
    }
}
