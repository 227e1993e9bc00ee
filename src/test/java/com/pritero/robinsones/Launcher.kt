package com.pritero.robinsones

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pritero.robinsones.ui.SettingsManager
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.system.exitProcess

/**
 * "Starts" the app outside `mvn test`: runs MainActivity under Robolectric, taps the steps given in
 * -Dlaunch.clicks (separated by '|'): an island [Hotspot]'s name taps that place, else the node with
 * that text, else the one with that content description. After each step it writes a PNG screenshot
 * and the semantics tree to -Dlaunch.out (default target/launch). As in the tests, the pirate
 * ship's dialog counts as seen today, so the steps reach the island on any date.
 *
 *   mvn -q test-compile exec:exec@launch -Dlaunch.clicks="COMENZAR LA TRAVESÍA|CABIN|Diario"
 */
fun main() {
    val result = JUnitCore.runClasses(LaunchApp::class.java)
    result.failures.forEach { System.err.println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** Not picked up by surefire (no Test in its name). */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class LaunchApp {
    @get:Rule(order = 0)
    val app = FreshApp()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        val out = File(System.getProperty("launch.out", "target/launch")).apply { mkdirs() }
        val clicks = System.getProperty("launch.clicks", "").split('|').filter { it.isNotBlank() }
        SettingsManager.lastPirateMessageAutoTime = System.currentTimeMillis()
        compose.waitForIdle()
        snapshot(out, 0)
        clicks.forEachIndexed { i, step ->
            val hotspot = Hotspot.entries.find { it.name == step }
            when {
                hotspot != null -> compose.tap(hotspot)
                compose.onAllNodesWithText(step).fetchSemanticsNodes().isNotEmpty() -> compose.onNodeWithText(step).performClick()
                else -> compose.onNodeWithContentDescription(step).performClick()
            }
            compose.waitForIdle()
            snapshot(out, i + 1)
        }
    }

    private fun snapshot(out: File, step: Int) {
        val window = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window ?: compose.activity.window
        val png = File(out, "step$step.png")
        png.outputStream().use { Screenshots.pixelCopy(window).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val tree = compose.onAllNodes(androidx.compose.ui.test.isRoot()).fetchSemanticsNodes()
            .indices.joinToString("\n") { compose.onAllNodes(androidx.compose.ui.test.isRoot())[it].printToString() }
        File(out, "step$step.txt").writeText(tree)
        println("step $step: ${png.path}")
    }
}
