/*
 * Plays the navigator's voyage, in which travelling between cities along the map's connections
 * opens each new city's minigame and a win adds it to the count of visited cities. Tests reach the
 * voyage through the oracle's games, hold the compose clock to step through each leg of a trip,
 * find the minigame's WebView in the view tree and win it by calling the bridge registered under
 * the name "Android". Other tests call getGeographicPath, cityNodes and MinigameHtml directly to
 * check route direction, the transports shown on each leg and which minigame pages get the extra
 * mobile script.
 */
package com.pritero.robinsones.ui

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pritero.robinsones.FreshApp
import com.pritero.robinsones.Hotspot
import com.pritero.robinsones.MainActivity
import com.pritero.robinsones.startOnIsland
import com.pritero.robinsones.tap
import com.pritero.robinsones.ui.screens.MinigameHtml
import com.pritero.robinsones.ui.screens.MinigameType
import com.pritero.robinsones.ui.screens.PathStep
import com.pritero.robinsones.ui.screens.WebViewMinigameBridge
import com.pritero.robinsones.ui.screens.cityNodes
import com.pritero.robinsones.ui.screens.getGeographicPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The navigator's voyage, reached as island -> oracle -> games -> travel. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class TravelGameTest {
    @get:Rule(order = 0)
    val app = FreshApp()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    private fun openTheVoyage() {
        compose.startOnIsland()
        compose.tap(Hotspot.ORACLE)
        compose.onNodeWithText("JUEGOS").performClick()
        compose.onNodeWithText("EL VIAJE DEL NAVEGANTE").performClick()
        compose.waitForIdle()
    }

    /**
     * Searches the window's views depth first and returns the first WebView found, or null when
     * there is none.
     */
    private fun webView(view: View = compose.activity.window.decorView): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    /** Wins the open minigame as its page would: the bridge's onSuccess, or the fishing wait. */
    private fun winTheMinigame() {
        // When no WebView is open, nothing is called, which leaves the fishing game to end by the
        // clock advanced in the caller.
        webView()?.let { (shadowOf(it).getJavascriptInterface("Android") as WebViewMinigameBridge).onSuccess() }
        compose.waitForIdle()
    }

    @Test
    fun aTripFollowsTheRouteOpensTheCitysGameAndAWinCounts() {
        openTheVoyage()
        // Index 15 in cityNodes is the starting city, since the tour below starts there with one
        // city visited.
        compose.onNodeWithText("En Isla Aurora · Visitadas: 1/20").assertExists()
        compose.onNodeWithContentDescription("Sídney").performClick()
        // Cities with no connection from the current one are refused with a message instead of
        // starting a trip.
        compose.onNodeWithText("No hay ruta directa de Isla Aurora a Sídney.").assertExists()

        // With the clock held, each leg's transport name can be checked before the animation moves
        // on.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithContentDescription("Buenos Aires").performClick()
        // Steps through the route from 15 to 12, the start and the clicked city: one frame shows a
        // leg's transport, then 700 ms carries it to the next leg.
        getGeographicPath(15, 12, cityNodes).forEach { step ->
            compose.mainClock.advanceTimeByFrame()
            compose.onNodeWithText(step.transportName).assertExists()
            compose.mainClock.advanceTimeBy(700)
        }
        compose.mainClock.autoAdvance = true
        compose.waitForIdle()
        // The minigame page is loaded as data with the asset folder as base, so its relative links
        // resolve inside the app's assets.
        val page = shadowOf(webView()!!).lastLoadDataWithBaseURL
        assertEquals("file:///android_asset/", page.baseUrl)
        assertTrue(page.data.contains("Tres en raya en Buenos Aires"))
        assertTrue(page.data.contains("function closeGame()"))
        winTheMinigame()
        compose.onNodeWithText("En Buenos Aires · Visitadas: 2/20").assertExists()
    }

    @Test
    fun visitingEveryCityCompletesTheTour() {
        openTheVoyage()
        var at = 15
        val visited = mutableSetOf(15)
        while (visited.size < 20) {
            // the shortest way to the nearest city not yet won
            val previous = mutableMapOf(at to at)
            val queue = ArrayDeque(listOf(at))
            var target = -1
            // Dequeues until a city not yet visited comes out; that is the nearest one in hops,
            // and a graph with no such city left reachable would empty the queue and throw.
            while (target < 0) {
                val city = queue.removeFirst()
                if (city !in visited) target = city
                cityNodes[city].connections.filter { it !in previous }.forEach { previous[it] = city; queue.addLast(it) }
            }
            // Walks back from the target until the start, which maps to itself, then reverses the
            // list and drops the start, leaving the hops in order.
            val hops = generateSequence(target) { previous[it].takeIf { p -> p != it } }.toList().reversed().drop(1)
            hops.forEach { hop ->
                compose.onNodeWithContentDescription(cityNodes[hop].name).performClick()
                // A trip takes 700 ms per leg, and 100 ms more make sure it has finished.
                compose.mainClock.advanceTimeBy(700L * getGeographicPath(at, hop, cityNodes).size + 100)
                // Only a city not yet won opens its minigame; passing through a visited one does
                // not.
                if (hop !in visited) {
                    compose.mainClock.advanceTimeBy(1600) // the fishing wait, where the city fishes
                    winTheMinigame()
                }
                visited += hop
                at = hop
            }
            compose.onNodeWithText("En ${cityNodes[at].name} · Visitadas: ${visited.size}/20").assertExists()
        }
        // performScrollTo fails when no node has this text, so it also checks that the message
        // exists.
        compose.onNodeWithText("¡Vuelta al mundo completada! Has pisado las veinte ciudades.").performScrollTo()
    }

    @Test
    fun theCalibrationMovesANodeAndItsCodeLineFollows() {
        // a locale with a decimal comma still gets code with decimal points
        val locale = java.util.Locale.getDefault()
        java.util.Locale.setDefault(java.util.Locale("es", "ES"))
        // The finally restores the default locale even when the calibration fails, so later tests
        // keep their own locale.
        try { calibrate() } finally { java.util.Locale.setDefault(locale) }
    }

    private fun calibrate() {
        openTheVoyage()
        compose.onNodeWithText("CALIBRAR").performClick()
        compose.onNodeWithText("Calibración de ciudades").assertExists()
        // One press moves the selection from the first node to Nodo 1.
        compose.onNodeWithContentDescription("Increase").performClick()
        compose.onNodeWithText("Nodo 1").assertExists()
        compose.onNodeWithText("París").assertExists()
        // The code line of node 9 before it is moved, with its position written with decimal
        // points.
        val before = "CityNode(9, \"San Francisco\", connections, Offset(0.150f, 0.420f), ...),"
        compose.onNodeWithText(before).assertExists()
        // Dragging node 9's label by 60 px and 30 px selects that node and changes its position,
        // so the old line disappears while a line for the same city remains.
        compose.onNodeWithText("9").performTouchInput { swipe(center, center + Offset(60f, 30f)) }
        compose.onNodeWithText("Nodo 9").assertExists()
        assertTrue(compose.onAllNodesWithText(before).fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("CityNode(9, \"San Francisco\"", substring = true).assertExists()
    }

    @Test
    fun aReversedRouteRunsBackwardsAndEachLegKeepsItsVehicle() {
        val forward = getGeographicPath(9, 10, cityNodes)
        val back = getGeographicPath(10, 9, cityNodes)
        // A reversed route visits the same points in the opposite order.
        assertEquals(forward.map(PathStep::pos).reversed(), back.map(PathStep::pos))
        // forward legs: t0 then t1, arriving with t2; backwards: t1, t0, arriving with t2
        assertEquals(listOf("Camino Real a Caballo", "Diligencia de California", "Altiplano Mexicano"), back.map { it.transportName })
        // Going backwards, the first two legs swap their vehicles while the last leg keeps its
        // own.
        assertEquals(listOf(forward[1].transportRes, forward[0].transportRes, forward[2].transportRes), back.map { it.transportRes })
        // a pair with no named route is a straight leg with the farther city's transport
        val straight = getGeographicPath(8, 9, cityNodes)
        // Cities 8 and 9 have no named route between them, so the path has just the two cities'
        // positions.
        assertEquals(listOf(cityNodes[8].pos, cityNodes[9].pos), straight.map { it.pos })
        assertEquals(cityNodes[9].transport, straight[0].transportName)
    }

    @Test
    fun onlyTheOlderPagesGetTheMobileOptimization() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The two pages are loaded as assets, as the voyage loads them.
        val responsive = MinigameHtml.loadFromAsset(context, MinigameHtml.HANOI)
        val older = MinigameHtml.loadFromAsset(context, MinigameHtml.KNOT_TYING)
        assertTrue(responsive.contains("function closeGame()") && older.contains("function closeGame()"))
        assertFalse(responsive.contains("setupMobileOptimization"))
        assertTrue(older.contains("setupMobileOptimization"))
        // The closeGame function must come before the page's closing body tag, so that it is
        // inside the document.
        assertTrue(older.indexOf("function closeGame()") < older.indexOf("</body>"))
        // City 17 is the fishing stop, whose game is won by waiting instead of through the bridge.
        assertEquals(MinigameType.FISHING, cityNodes[17].minigame)
    }
}
