package com.pritero.robinsones

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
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
 * "Starts" the app outside `mvn test`: runs MainActivity under Robolectric, clicks the texts given in
 * -Dlaunch.clicks (separated by '|'), and after each step writes a PNG screenshot and the semantics
 * tree to -Dlaunch.out (default target/launch).
 *
 *   mvn -q test-compile exec:exec@launch -Dlaunch.clicks="Open dialog"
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
        compose.waitForIdle()
        snapshot(out, 0)
        clicks.forEachIndexed { i, text ->
            compose.onNodeWithText(text).performClick()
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
