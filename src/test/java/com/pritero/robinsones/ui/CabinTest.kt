/*
 * Drives the cabin screens of the real app through Compose as a user would, starting each test
 * inside "Mi Refugio". Results are checked on screen, in files under the app's directories, on the
 * web server, or in pixels read back through Screenshots. Native graphics mode is needed for those
 * pixel reads. Screens that start another activity for a result are answered through Robolectric's
 * shadow of the activity.
 */
package com.pritero.robinsones.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pritero.robinsones.FreshApp
import com.pritero.robinsones.Hotspot
import com.pritero.robinsones.MainActivity
import com.pritero.robinsones.R
import com.pritero.robinsones.Screenshots
import com.pritero.robinsones.data.WebManager
import com.pritero.robinsones.startOnIsland
import com.pritero.robinsones.tap
import com.pritero.robinsones.ui.components.StrangeSymbols
import com.pritero.robinsones.waitForDescription
import com.pritero.robinsones.waitForText
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The cabin and its rooms, reached as a user does: intro -> island -> Mi Refugio -> room. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CabinTest {
    /**
     * Order 0 makes FreshApp the outer rule, so the app is reset before the compose rule launches
     * MainActivity.
     */
    @get:Rule(order = 0)
    val app = FreshApp()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun enterTheCabin() {
        // Every test begins from the island, after the cabin hotspot has been tapped and the cabin
        // title shown.
        compose.startOnIsland()
        compose.tap(Hotspot.CABIN)
        compose.onNodeWithText("Mi Refugio").assertExists()
    }

    /**
     * Clicks a door by its label and waits for the screen it opens to settle.
     */
    private fun open(door: String) {
        compose.onNodeWithText(door).performClick()
        compose.waitForIdle()
    }

    /** Answers the activity the screen just started for a result. */
    private fun answer(data: Intent) {
        // Takes the most recent start-for-result from the activity and answers it with RESULT_OK.
        // The click that launches that request must come first.
        val shadow = shadowOf(compose.activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
        compose.waitForIdle()
    }

    @Test
    fun climateChoiceSetsTheWeatherAndReturns() {
        // The gauge's label is scrolled into view first, so the swipe offsets measured from it
        // fall on the screen.
        compose.onNodeWithText("SOLEADO / EN PAZ").performScrollTo()
        // drag the needle to the far left: the storm
        compose.onNodeWithText("SOLEADO / EN PAZ").performTouchInput {
            // The swipe starts 120 px above the label and ends 300 px to its left, which moves the
            // needle into the storm sector and changes the label.
            swipe(Offset(centerX, top - 120f), Offset(centerX - 300f, top - 60f))
        }
        compose.onNodeWithText("TORMENTA / AGITADO").assertExists()
        // a second drag, within the storm's sector, still moves the needle: to the arc's end, -80°
        compose.onNodeWithText("TORMENTA / AGITADO").performTouchInput {
            // The second swipe starts inside the storm sector and is still expected to move the
            // needle, here to -80°.
            swipe(Offset(centerX - 40f, top - 99f), Offset(centerX - 300f, top - 60f))
        }
        val d = compose.activity.resources.displayMetrics.density
        val label = compose.onNodeWithText("TORMENTA / AGITADO").fetchSemanticsNode().boundsInWindow
        val angle = Math.toRadians(-80.0)
        // The sampled point is 32 dp from the pivot, which sits 99.2 dp above the label, along
        // -80°. That is sin(-80°) ≈ -0.985 and cos ≈ 0.174, so about 31.5 dp left of the label's
        // centre and about 104.8 dp above its top.
        val needle = Screenshots.pixelCopy(compose.activity.window).getPixel(
            (label.center.x + 32 * d * kotlin.math.sin(angle)).toInt(), (label.top - 99.2 * d - 32 * d * kotlin.math.cos(angle)).toInt())
        // The needle's pixel must be clearly red: its red channel must exceed its blue channel by
        // more than 80.
        assertTrue(Integer.toHexString(needle), android.graphics.Color.red(needle) - android.graphics.Color.blue(needle) > 80)
        compose.onNodeWithText("ANOTAR CLIMA").performScrollTo().performClick()
        compose.waitForIdle()
        // After the weather is noted, the island must show one of the two storm backgrounds.
        assertTheIslandShowsOneOf(R.drawable.bg_island_storm, R.drawable.bg_island_day_storm)
    }

    @Test
    fun anAtmosphereChosenInTheCabinSetsTheIslandWeather() {
        compose.onNodeWithText("Ocaso con brisa").performScrollTo().performClick()
        compose.onNodeWithContentDescription("Volver").performClick()
        compose.waitForIdle()
        assertTheIslandShowsOneOf(R.drawable.bg_island_day_windy, R.drawable.bg_island_night_windy,
            R.drawable.bg_island_day_windy_pirate, R.drawable.bg_island_night_windy_pirate)
    }

    /** The island is shown, its background (seen at the bottom-left corner) being one of [backgrounds]. */
    private fun assertTheIslandShowsOneOf(vararg backgrounds: Int) {
        // The settings button only exists on the island, so this first checks that the island is
        // showing.
        compose.onNodeWithContentDescription("Ajustes").assertExists()
        val shot = Screenshots.pixelCopy(compose.activity.window)
        // The screen is sampled 8 px in from the bottom-left corner. Each candidate's colour is
        // taken from the centre of its drawable, and the screen pixel must equal one of those
        // colours exactly.
        val pixel = shot.getPixel(8, shot.height - 8)
        val colours = backgrounds.map {
            BitmapFactory.decodeResource(compose.activity.resources, it).let { b -> b.getPixel(b.width / 2, b.height / 2) }
        }
        assertTrue(Integer.toHexString(pixel), pixel in colours)
    }

    @Test
    fun eventsAreAddedListedAndDeletedButNeverBlank() {
        compose.onNodeWithContentDescription("Nuevo evento").performScrollTo().performClick()
        // The add button stays disabled until a title is typed, so a blank event cannot be added.
        compose.onNodeWithText("AÑADIR").assertIsNotEnabled()
        compose.onNodeWithText("Título").performTextInput("Luna llena")
        compose.onNodeWithText("AÑADIR").performClick()
        compose.waitForDescription("Borrar Luna llena")
        compose.onNodeWithContentDescription("Borrar Luna llena").performScrollTo().performClick()
        // Deleting is awaited for up to 10 s, until no node with the title is left.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Luna llena").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aPhotoMemoryIsSavedAndListed() {
        compose.onNodeWithContentDescription("Tomar fotografía").performScrollTo().performClick()
        // Stands in for the camera's answer: a 4×4 bitmap in the "data" extra.
        answer(Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
        // The photo is listed with the default alias and place, and a photo_ file is written to
        // filesDir.
        compose.waitForText("Nómada Solitario, Costas de la Isla Desconocida")
        assertTrue(app.context.filesDir.listFiles()!!.any { it.name.startsWith("photo_") })
    }

    @Test
    fun aManuscriptIsSavedAndFoundInTheJournal() {
        open("Manuscrito")
        compose.onNodeWithText("Título del Manuscrito...").performTextInput("Día de lluvia")
        compose.onNodeWithText("Comienza a escribir tus crónicas aquí...").performTextInput("Llovió sobre la bahía.")
        compose.onNodeWithContentDescription("Guardar").performClick()
        compose.waitForIdle()
        open("Diario")
        compose.onNodeWithText("Día de lluvia").assertExists()
        compose.onNodeWithText("Llovió sobre la bahía.").assertExists()
    }

    @Test
    fun theVaultOpensOnlyOnItsSecretThenKeepsAndReleasesFiles() {
        open("Cofre")
        val dials = SemanticsMatcher("cryptex dial") { node ->
            node.config.getOrElseNullable(SemanticsProperties.Text) { null }?.singleOrNull()?.text in StrangeSymbols &&
                node.config.contains(androidx.compose.ui.semantics.SemanticsActions.OnClick)
        }
        // The first dial is clicked once before an unlock attempt, so the vault stays shut on a
        // wrong combination.
        compose.onAllNodes(dials)[0].performClick()
        compose.onNodeWithText("RESTAURAR ENLACE CIFRADO").performClick()
        compose.onNodeWithText("CRÍPTEX DE CUSTODIA").assertExists()
        listOf(3, 1, 8, 2, 5).forEachIndexed { i, target ->
            repeat((target - (if (i == 0) 1 else 0) + 10) % 10) { compose.onAllNodes(dials)[i].performClick() }
        }
        compose.onNodeWithText("RESTAURAR ENLACE CIFRADO").performClick()
        compose.onNodeWithText("El cofre está vacío.").assertExists()

        val secret = File(app.context.cacheDir, "carta.txt").apply { writeText("solo para mí") }
        compose.onNodeWithContentDescription("Custodiar nuevo archivo").performClick()
        // The file is offered as a file Uri. The vault copies it into filesDir/cofre, which is
        // checked below, and "LIBERAR" deletes that copy.
        answer(Intent().setData(Uri.fromFile(secret)))
        val kept = File(app.context.filesDir, "cofre/carta.txt")
        assertEquals("solo para mí", kept.readText())
        compose.onNodeWithText("carta.txt").assertExists()
        compose.onNodeWithText("LIBERAR").performClick()
        compose.onNodeWithText("El cofre está vacío.").assertExists()
        assertFalse(kept.exists())
    }

    @Test
    fun anObservationIsShownAndThrownToTheSea() {
        open("Cuaderno del Naturalista")
        compose.onNodeWithText("ZOOLOGÍA").performClick()
        compose.waitForText("Cuaderno de Zoología:", substring = true)
        compose.onNodeWithText("LANZAR ESTE HALLAZGO AL MAR (BOTELLA)").performClick()
        compose.waitForText("El hallazgo navega ya en su botella.")
        // The bottle thrown from the notebook is read back from the web server. The test retries
        // up to 200 times until a bottle's text starts with the zoology heading; the sender must
        // be the default alias.
        val found = runBlocking {
            var bottle: Triple<String, String, String>? = null
            repeat(200) { if (bottle?.third?.startsWith("Cuaderno de Zoología:") != true) bottle = WebManager.getBottle(app.context) }
            bottle!!
        }
        assertEquals("Nómada Solitario", found.first)
    }

    @Test
    fun aDrawingIsSavedAsPngOnItsPaper() {
        open("Taller de Arte")
        compose.onNodeWithText("Taller de Arte").assertExists()
        compose.onNodeWithText("PLUMILLA").assertExists()
        // One horizontal stroke through the middle of the canvas, so the saved drawing is not
        // empty.
        compose.onRoot().performTouchInput { swipe(Offset(centerX - 100f, centerY), Offset(centerX + 100f, centerY)) }
        compose.onNodeWithContentDescription("Guardar").performClick()
        compose.waitForIdle()
        compose.onNodeWithText("Mi Refugio").assertExists()
        // Saving writes exactly one Esbozo_ file to filesDir. Its pixel at (1, 1) lies far from
        // the stroke, so it must hold this exact colour.
        val png = app.context.filesDir.listFiles()!!.single { it.name.startsWith("Esbozo_") }
        val bitmap = png.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(0xFFFCF9F2.toInt(), bitmap.getPixel(1, 1))
    }
}
