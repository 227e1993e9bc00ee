/*
 * Drives the app's main activity under Robolectric from the island screen into each place and
 * checks what that place shows or launches. Every test starts on the island through the @Before
 * step, moves by tapping hotspots or nodes found by text and content description, and then asserts
 * on visible text, on the intents the activity recorded, on the singleton managers or on stored
 * data. Some tests change process-wide settings such as the web and AI base URLs or the language,
 * so @After puts them back before the next test builds its activity.
 */
package com.pritero.robinsones.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pritero.robinsones.BuildConfig
import com.pritero.robinsones.FreshApp
import com.pritero.robinsones.Hotspot
import com.pritero.robinsones.MainActivity
import com.pritero.robinsones.data.AIManager
import com.pritero.robinsones.data.AdventureManager
import com.pritero.robinsones.data.ProfileManager
import com.pritero.robinsones.data.WebManager
import com.pritero.robinsones.data.local.DatabaseProvider
import com.pritero.robinsones.data.local.PersonalEvent
import com.pritero.robinsones.startOnIsland
import com.pritero.robinsones.tap
import com.pritero.robinsones.waitForDescription
import com.pritero.robinsones.waitForText
import java.io.File
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.MockedStatic
import org.mockito.Mockito
import org.robolectric.Shadows.shadowOf

/** The island's places, reached from the island's hotspots and icons. */
@RunWith(AndroidJUnit4::class)
class IslandPlacesTest {
    /**
     * Order 0 makes this the outer rule, so its setup runs before the compose rule launches the
     * activity and its cleanup runs after the activity is gone.
     */
    @get:Rule(order = 0)
    val app = FreshApp()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A local address that the web client is pointed at so the bottle server cannot be reached.
     */
    private val deadPort = "http://127.0.0.1:9"

    @Before
    fun onTheIsland() = compose.startOnIsland()

    /**
     * The singletons outlive a single test, so the base URLs and the language are put back here
     * even when a test fails partway through.
     */
    @After
    fun restore() {
        WebManager.baseUrl = BuildConfig.WEB_BASE_URL
        AIManager.baseUrl = BuildConfig.AI_BASE_URL
        SettingsManager.language = "Español"
    }

    /**
     * Content description of the top-bar back button on a place screen; the settings screen is
     * left through "Atrás" instead.
     */
    private fun back() {
        compose.onNodeWithContentDescription("Volver").performClick()
        compose.waitForIdle()
    }

    @Test
    fun eachHotspotOpensItsPlace() {
        // Each of these hotspots opens a full screen titled as paired here, and that screen is
        // left with back() before the next tap.
        listOf(Hotspot.CABIN to "Mi Refugio", Hotspot.ORACLE to "El Oráculo", Hotspot.SHORE to "Mensaje al Mar",
            Hotspot.CURRENTS to "Corrientes Culturales").forEach { (spot, title) ->
            compose.tap(spot)
            compose.onNodeWithText(title).assertExists()
            back()
        }
        // The lighthouse opens an overlay closed with "Cerrar" rather than a screen with a back
        // button, and the expedition is left by ending the session.
        compose.tap(Hotspot.LIGHTHOUSE)
        compose.onNodeWithText("VIGÍA CULTURAL").assertExists()
        compose.onNodeWithContentDescription("Cerrar").performClick()
        compose.tap(Hotspot.EXPEDITION)
        compose.onNodeWithText("Terminar Sesión y Regresar").performScrollTo().performClick()
        compose.onNodeWithContentDescription("Visitar Página Web").performClick()
        // nextStartedActivity takes the recorded intent off Robolectric's queue, so each intent
        // can be checked only once.
        assertEquals("android.intent.action.VIEW", shadowOf(compose.activity).nextStartedActivity.action)
        compose.onNodeWithContentDescription("Ajustes").performClick()
        compose.onNodeWithText("Ajustes").assertExists()
    }

    /**
     * Uses onAllNodes so that an absent dialog yields false instead of failing the way a
     * single-node lookup would.
     */
    private fun dialogShown() = compose.onAllNodesWithText("¡Un barco en el horizonte!").fetchSemanticsNodes().isNotEmpty()

    /** Settings and back: the island composes anew and chooses its ship for the date it is given. */
    private fun reenterTheIsland() {
        // Going to settings and back makes the island compose again, so it reads
        // Calendar.getInstance() anew and chooses its ship for the stubbed date.
        compose.onNodeWithContentDescription("Ajustes").performClick()
        compose.onNodeWithContentDescription("Atrás").performClick()
        compose.waitForIdle()
    }

    @Test
    fun aShipDayShowsThePirateDialogAtMostOnceInTwoDaysAndItsSupportLink() {
        // CALLS_REAL_METHODS stubs only Calendar.getInstance() and leaves the rest of Calendar
        // real; `use` closes the static mock at the end, so other tests get the real clock.
        Mockito.mockStatic(Calendar::class.java, Mockito.CALLS_REAL_METHODS).use { clock ->
            SettingsManager.lastPirateMessageAutoTime = 0
            // The dates of 2027 one after another, until the island shows its ship.
            val shipDay = (1..30).firstOrNull { day ->
                clock.`when`<Calendar>(MockedStatic.Verification { Calendar.getInstance() }).thenAnswer { GregorianCalendar(2027, 0, day, 12, 0) }
                reenterTheIsland()
                dialogShown()
            }
            // firstOrNull returns null when none of the 30 days in January 2027 brought the
            // dialog.
            assertTrue("no ship day in 30 days", shipDay != null)
            compose.onNodeWithText("Seguir contemplando la isla").performClick()
            reenterTheIsland()
            // After the dialog is dismissed, coming back on the same day must not show it again,
            // because the last automatic time now falls within two days.
            assertFalse(dialogShown())

            // Moves the stored time back 2 × 24 × 60 × 60 × 1000 + 1 = 172,800,001 ms, one
            // millisecond past two days, while the stubbed date stays the ship day, so the dialog
            // is due again.
            SettingsManager.lastPirateMessageAutoTime -= 2 * 24 * 60 * 60 * 1000L + 1
            reenterTheIsland()
            compose.onNodeWithText("Aportar al tesoro", substring = true).performClick()
            assertEquals("android.intent.action.VIEW", shadowOf(compose.activity).nextStartedActivity.action)
            // Following the support link leaves no dialog on screen.
            assertFalse(dialogShown())
        }
    }

    @Test
    fun theOracleAnswersInItsPersonalityAndKeepsTheRevelation() {
        compose.tap(Hotspot.ORACLE)
        // The personality is chosen before the question is asked, and the answer is headed with
        // the name of that personality.
        compose.onNodeWithText("Burlón").performClick()
        compose.onNodeWithText("Tu pregunta").performTextInput("¿Volveré a casa?")
        compose.onNodeWithText("INSCRIBIR").performClick()
        // The answer arrives asynchronously, so this waits for it instead of asserting at once.
        compose.waitForText("El Moái (Burlón): ¿Volveré a casa?")
        compose.onNodeWithText("REVELACIONES").performClick()
        compose.onNodeWithText("Respuesta: El Moái (Burlón)", substring = true).assertExists()
        // The revelation is also written into the profile's story, not only shown in the
        // revelations tab.
        assertTrue(ProfileManager.userStory.contains("El oráculo me habló"))
        compose.onNodeWithText("JUEGOS").performClick()
        compose.onNodeWithText("SUDOKU DE GLIFOS").assertExists()
    }

    @Test
    fun aBottleIsFoundOnTheServerElseTheAiWritesOne() {
        // Sends a bottle to the real server first, so the search that follows has at least one to
        // find.
        runBlocking { WebManager.sendBottle("Ana", "Bahía", "Hay fuego en la colina") }
        compose.tap(Hotspot.SHORE)
        compose.onNodeWithText("BUSCAR UNA BOTELLA").performClick()
        compose.waitForText("De Robinsón", substring = true)
        // With the server unreachable, a second search shows the other text this screen can
        // produce, the one opening "Desde otra isla, sobre".
        WebManager.baseUrl = deadPort
        compose.onNodeWithText("BUSCAR UNA BOTELLA").performClick()
        compose.waitForText("Desde otra isla, sobre", substring = true)
    }

    @Test
    fun aMessageIsSentToTheServerButARefusedOneIsNot() {
        compose.tap(Hotspot.SHORE)
        // An insulting message is refused, and the screen reports that the sea returned the
        // bottle.
        compose.onNodeWithText("Tu mensaje").performTextInput("eres un idiota")
        compose.onNodeWithText("LANZAR AL MAR").performClick()
        compose.waitForText("El mar devolvió tu botella", substring = true)
        // nanoTime makes this message unique, so bottles from earlier runs cannot satisfy the
        // check below.
        val message = "Buen viento ${System.nanoTime()}"
        compose.onNodeWithText("Tu mensaje").performTextInput(message)
        compose.onNodeWithText("LANZAR AL MAR").performClick()
        // Waiting for the settings button to be described again shows that the shore screen has
        // closed after the send.
        compose.waitForDescription("Ajustes")
        // Each getBottle call returns one bottle; 300 calls collect the message texts (the third
        // value) into a set that must include the new message and not the refused one.
        val seen = runBlocking { (1..300).map { WebManager.getBottle(app.context)?.third }.toSet() }
        assertTrue(seen.contains(message))
        assertFalse(seen.contains("eres un idiota"))
    }

    @Test
    fun theTidesAreListedAndAQuestIsCompleted() {
        compose.tap(Hotspot.CURRENTS)
        compose.waitForText("Robinson Crusoe")
        compose.onNodeWithText("Faros del mundo").assertExists()
        compose.onNodeWithText("Amanecer en la bahía").assertExists()
        // Pressing CULTURAL sets AdventureManager.activeQuest, which the next line reads with !!
        // and which fails if no quest was set.
        compose.onNodeWithText("CULTURAL").performScrollTo().performClick()
        val quest = AdventureManager.activeQuest!!
        compose.onNodeWithText(quest.title).assertExists()
        compose.onNodeWithText("MISIÓN CUMPLIDA").performScrollTo().performClick()
        assertTrue(ProfileManager.userStory.contains("Completé la misión: ${quest.title}"))
        // Completing the quest removes its button, so no node with that text is left.
        assertEquals(0, compose.onAllNodesWithText("MISIÓN CUMPLIDA").fetchSemanticsNodes().size)
    }

    @Test
    fun theManifestoIsReachedFromTheSettings() {
        compose.onNodeWithContentDescription("Ajustes").performClick()
        // The button may lie below the visible part of the settings list, so it is scrolled into
        // view before the click.
        compose.onNodeWithText("MANIFIESTO ÉTICO").performScrollTo().performClick()
        compose.onNodeWithText("I. Tu isla es tuya").assertExists()
        back()
        compose.onNodeWithText("Ajustes").assertExists()
    }

    @Test
    fun theProfileImageIsKeptWithAReadPermissionThatOutlivesTheApp() {
        compose.onNodeWithContentDescription("Ajustes").performClick()
        // the portrait: a clickable with no text, description or role of its own
        compose.onNode(SemanticsMatcher("portrait") {
            SemanticsActions.OnClick in it.config && listOf(SemanticsProperties.Text, SemanticsProperties.ContentDescription, SemanticsProperties.Role).none { p -> p in it.config }
        }).performClick()
        val shadow = shadowOf(compose.activity)
        // The click must have started the system document picker for a result; this takes that
        // intent off Robolectric's queue.
        val picker = shadow.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        val image = Uri.parse("content://com.android.providers.media.documents/document/image%3A7")
        // The persistable read flag on the result is what allows the app to take a permission that
        // lasts past the process.
        shadow.receiveResult(picker, Activity.RESULT_OK, Intent().setData(image)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION))
        compose.waitForIdle()
        assertEquals(image.toString(), ProfileManager.profileImagePath)
        // persistedUriPermissions lists only the grants the app took, so a match shows the app
        // kept a read grant for this image.
        assertTrue(app.context.contentResolver.persistedUriPermissions.any { it.uri == image && it.isReadPermission })
    }

    @Test
    fun burningTheLogEmptiesPrefsFilesAndDatabase() {
        // An event, two files and the preferences are set up first, so that each store is shown to
        // be emptied by the erase.
        val db = DatabaseProvider.getDatabase(app.context)
        runBlocking { db.eventDao().insertEvent(PersonalEvent(title = "Cumpleaños", description = "", timestamp = 1)) }
        val files = listOf("INVENTARIO_AURORA.txt", "BITACORA_EXPEDICION.txt").map { File(app.context.filesDir, it).apply { writeText("x") } }
        compose.onNodeWithContentDescription("Ajustes").performClick()
        compose.onNodeWithText("BORRAR DATOS").performScrollTo().performClick()
        compose.onNodeWithText("Confirmar").performClick()
        compose.waitForDescription("Ajustes")
        // Every key in the named preferences file must be gone, not just the ones the app knows.
        assertTrue(app.context.getSharedPreferences("robinsones_prefs", 0).all.isEmpty())
        assertTrue(files.none { it.exists() })
        assertTrue(runBlocking { db.eventDao().getAllEvents().first() }.isEmpty())
    }

    @Test
    fun theLanguageSwitchesTheTitles() {
        compose.onNodeWithContentDescription("Ajustes").performClick()
        // The language is chosen in settings and applies to the screens opened afterwards.
        compose.onNodeWithText("English").performScrollTo().performClick()
        compose.onNodeWithContentDescription("Atrás").performClick()
        compose.tap(Hotspot.ORACLE)
        compose.onNodeWithText("The Oracle").assertExists()
        compose.onNodeWithText("INSCRIBE").assertExists()
    }
}
