/*
 * Lists the island places where a lesson can be learned, each with the label it is shown under.
 */
package com.pritero.robinsones.ui.screens

/**
 * Places of the island where a lesson can be learned.
 */
enum class IslandLocation(val label: String) {
    ISLA_NUBLADA("Isla Nublada")
}
