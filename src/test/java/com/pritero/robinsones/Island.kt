package com.pritero.robinsones

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import com.pritero.robinsones.ui.SettingsManager

/** The island's hotspots, at the fractions of the screen where IslandScreen places them. */
enum class Hotspot(val x: Float, val y: Float) {
    CABIN(0.69f, 0.58f), ORACLE(0.88f, 0.75f), SHORE(0.56f, 0.87f),
    LIGHTHOUSE(0.46f, 0.37f), CURRENTS(0.21f, 0.61f), EXPEDITION(0.87f, 0.26f)
}

/** Intro -> island, with the pirate ship's dialog already seen today. */
fun ComposeTestRule.startOnIsland() {
    SettingsManager.lastPirateMessageAutoTime = System.currentTimeMillis()
    onNodeWithText("COMENZAR LA TRAVESÍA").performScrollTo().performClick()
    waitForIdle()
}

fun ComposeTestRule.tap(hotspot: Hotspot) {
    onRoot().performTouchInput { click(Offset(width * hotspot.x, height * hotspot.y)) }
    waitForIdle()
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForDescription(description: String) =
    waitUntil(15_000) { onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }

/** Waits for what the activity's own coroutines (on the main looper, not Compose's clock) change. */
fun ComposeTestRule.waitForApp(condition: () -> Boolean) {
    repeat(300) {
        if (condition()) return
        waitForIdle()
        Thread.sleep(20)
    }
    throw AssertionError("the app never reached the awaited state")
}
