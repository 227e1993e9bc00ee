/*
 * Declares a fixed set of 24 screen identifiers as an enum, each with an ordinal in declaration
 * order, starting at zero with LOADING.
 */
package com.pritero.robinsones.ui.navigation

enum class Screen {
    LOADING,
    INTRO,
    ISLAND,
    CABIN,
    MOAI,
    SHORE,
    LIGHTHOUSE,
    SETTINGS,
    SHIPWRECK,
    GAME_LOGIC,
    TEXT_EDITOR,
    ART_WORKSHOP,
    JOURNAL_VIEWER,
    TREASURE_HUNT,
    ETHICAL_MANIFESTO,
    VAULT,
    PHONOGRAPH,
    LIBRARY,
    CINEMATOGRAPH,
    BOOK_READER,
    ISLAND_EXPEDITION,
    HAMILTONIAN_GAME,
    HAMILTONIAN_CALIBRATION,
    NATURALIST_NOTEBOOK
}
