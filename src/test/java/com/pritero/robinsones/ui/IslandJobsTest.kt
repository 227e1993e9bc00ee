/*
 * Exercises the island's jobs through the real MainActivity on a fixed screen size: treasures, the
 * expedition, the lighthouse, the ambient sound and the settings. Some steps drive the UI. Others
 * set state on the managers directly and then recreate the activity with restart(), to prove that
 * what returns was read from storage and not left over in memory. Two helpers find nodes by where
 * they sit: one finds a clickable node beside a text, the other finds the node on the same line as
 * a text.
 */
package com.pritero.robinsones.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pritero.robinsones.FreshApp
import com.pritero.robinsones.Hotspot
import com.pritero.robinsones.MainActivity
import com.pritero.robinsones.R
import com.pritero.robinsones.data.DailyInfoManager
import com.pritero.robinsones.data.ProfileManager
import com.pritero.robinsones.data.StoryManager
import com.pritero.robinsones.data.TreasureHuntManager
import com.pritero.robinsones.data.TreasureType
import com.pritero.robinsones.startOnIsland
import com.pritero.robinsones.tap
import com.pritero.robinsones.ui.utils.AmbientSoundManager
import com.pritero.robinsones.waitForApp
import com.pritero.robinsones.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer

/** The jobs of the screens the first commit holds, reached from the island. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text fields in dialogs never settle under the legacy graphics
class IslandJobsTest {
    /**
     * Order 0 makes FreshApp the outer rule, so the app is reset before MainActivity is launched.
     */
    @get:Rule(order = 0)
    val app = FreshApp()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Matches a clickable node that has a sibling with this text. The test fails if more than one
     * such node exists.
     */
    private fun buttonBeside(text: String) = compose.onNode(hasClickAction() and hasAnySibling(hasText(text)))

    /** The node matching [what] on the line of the text [title] (siblings share one column). */
    private fun onLineOf(title: String, what: SemanticsMatcher): androidx.compose.ui.test.SemanticsNodeInteraction {
        // The title is scrolled into view first, so its bounds and the bounds of its row are
        // measured in the same scroll position.
        compose.onNodeWithText(title).performScrollTo()
        val line = compose.onNodeWithText(title).fetchSemanticsNode().boundsInRoot
        // Of all the nodes that match, it takes the one whose vertical centre is nearest the
        // title's. If none match, minBy throws.
        val node = compose.onAllNodes(what).fetchSemanticsNodes().minBy { kotlin.math.abs(it.boundsInRoot.center.y - line.center.y) }
        // The node is matched again by its id, so the returned interaction points at that exact
        // node. The title only names the matcher in failure messages.
        return compose.onNode(SemanticsMatcher(title) { it.id == node.id })
    }

    private fun restart() {
        // Recreating the activity keeps the process and its in-memory managers. So tests first
        // overwrite memory, and only stored values can explain what comes back.
        compose.activityRule.scenario.recreate()
        compose.waitForIdle()
    }

    @Test
    fun treasuresRevealTheirChainCheckCodesAndCanBeBuried() {
        compose.startOnIsland()
        compose.tap(Hotspot.ORACLE)
        compose.onNodeWithText("JUEGOS").performClick()
        compose.onNodeWithText("BÚSQUEDA DEL TESORO").performClick()
        // the island's only revealed pin: the chain's start
        val pin = SemanticsMatcher("map pin") { node ->
            SemanticsProperties.Role in node.config && SemanticsProperties.Text !in node.config &&
                node.boundsInRoot.top > 200f && node.children.none { SemanticsProperties.Text in it.config }
        }
        compose.onNode(pin).performClick()
        compose.onNodeWithText("EL MOÁI ANCESTRAL").assertExists()
        compose.onNodeWithText("Introduce Código de Acceso").performTextInput("ARENA")
        compose.onNodeWithText("REVELAR SIGUIENTE").performClick()
        // A wrong code sets the Error semantics property on the field.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.Error)).assertExists()
        compose.onNodeWithText("ARENA").performTextClearance()
        // Leading and trailing spaces and lower case are accepted, so the code is expected to be
        // matched after trimming and regardless of case.
        compose.onNodeWithText("Introduce Código de Acceso").performTextInput("  piedra ")
        compose.onNodeWithText("REVELAR SIGUIENTE").performClick()
        compose.onNode(pin).performClick()
        compose.onNodeWithText("LA GRUTA DEL SILENCIO").assertExists()
        compose.onNodeWithText("RECLAMAR PREMIO").performClick()
        // Claiming the last treasure of the chain leaves no pin on the map.
        assertEquals(0, compose.onAllNodes(pin).fetchSemanticsNodes().size)

        compose.onNodeWithText("MUNDO REAL").performClick()
        compose.onNodeWithText("Madrid, Puerta del Sol").performClick()
        compose.onNodeWithText("Introduce Código de Acceso").performTextInput("1888")
        compose.onNodeWithText("REVELAR SIGUIENTE").performClick()
        // Solving a real-world treasure removes it from the list.
        assertEquals(0, compose.onAllNodesWithText("Madrid, Puerta del Sol").fetchSemanticsNodes().size)

        // A buried treasure joins the list. (The bury dialog's text fields never let Compose settle
        // under Robolectric, so the treasure is buried as the dialog's ENTERRAR does.)
        TreasureHuntManager.buryTreasure("Lisboa, Alfama", "Bajo el tranvía 28", TreasureType.REAL, solution = "28")
        compose.onNodeWithText("Lisboa, Alfama").assertExists()
    }

    @Test
    fun anExpeditionFollowsTheAiTagsClosesItsDayComesBackAfterARestartAndIsBurnt() {
        // The expedition needs its world events, so the test waits until they are loaded before
        // entering.
        compose.waitForApp { StoryManager.worldEvents.isNotEmpty() }
        compose.startOnIsland()
        compose.tap(Hotspot.EXPEDITION)
        compose.onNodeWithText("La Palmera del Destino").assertExists()
        compose.onNodeWithText("Acción").performTextInput("busco un catalejo para escapar")
        compose.onNodeWithText("EXPLORAR").performScrollTo().performClick()
        compose.waitForText("FASE: ESCAPAR")
        compose.onNodeWithText("CATALEJO").assertExists()
        // One exploring action shows 10% escape progress.
        compose.onNodeWithText("Progreso de Huida: 10%").assertExists()
        compose.onNodeWithContentDescription("Escena", substring = true).assertExists()
        val area = Regex("\\{([^}]+)\\}").find(StoryManager.narrativeContext)!!.groupValues[1]
        // The area in braces in the narrative must show up in the explored list.
        compose.onNodeWithText("Explorado:", substring = true).assertTextContains(area, substring = true)

        compose.onNodeWithText("Acción").performTextInput("vuelvo al refugio a dormir")
        compose.onNodeWithText("EXPLORAR").performScrollTo().performClick()
        // Sleeping ends the first day of ten and adds a "JORNADA 1:" page to the journal.
        compose.waitForText("JORNADA 2 / 10")
        assertTrue(StoryManager.expeditionJournal.last().startsWith("JORNADA 1:"))

        StoryManager.inventory.clear()
        StoryManager.currentJornada = 1
        restart()
        // The stale in-memory values are replaced after the restart: the day is 2 again and
        // Catalejo is back.
        compose.waitForApp { StoryManager.currentJornada == 2 }
        assertTrue(StoryManager.hasItem("Catalejo"))

        compose.startOnIsland()
        compose.tap(Hotspot.EXPEDITION)
        compose.onNodeWithText("QUEMAR BITÁCORA Y ABANDONAR LA ISLA").performScrollTo().performClick()
        compose.waitForText("JORNADA 1 / 10")
        // Burning the log resets the expedition to day 1 and to the two starting items, and the
        // cabin's journal is left with no pages.
        assertEquals(listOf("Cantimplora", "Navaja"), StoryManager.inventory.toList())
        compose.onNodeWithText("Terminar Sesión y Regresar").performScrollTo().performClick()
        compose.tap(Hotspot.CABIN)
        compose.onNodeWithText("Diario").performClick()
        compose.onNodeWithText("Aún no hay páginas.").assertExists()

        StoryManager.currentJornada = 2
        StoryManager.inventory.add("Catalejo")
        StoryManager.expeditionJournal.add("JORNADA 1: quemada")
        // Memory is dirtied again before the restart. The burnt state must be what comes back,
        // with an empty journal.
        restart()
        compose.waitForApp { StoryManager.currentJornada == 1 }
        assertEquals(listOf("Cantimplora", "Navaja"), StoryManager.inventory.toList())
        assertTrue(StoryManager.expeditionJournal.isEmpty())
    }

    @Test
    fun theLighthouseSearchesThreeTimesADayAndKeepsItsRefraction() {
        compose.startOnIsland()
        compose.tap(Hotspot.LIGHTHOUSE)
        // The counter starts at 0 of 3 queries for the day. Each search adds one, and after the
        // third the button is disabled.
        compose.waitForText("Consultas hoy: 0/3")
        compose.onNodeWithText("Ciudad").performTextInput("Madrid")
        repeat(3) { n ->
            compose.onNodeWithText("AVISTAR ACTIVIDAD").performClick()
            compose.waitForText("Consultas hoy: ${n + 1}/3")
        }
        compose.onNodeWithText("Madrid: lectura pública", substring = true).assertExists()
        compose.onNodeWithText("AVISTAR ACTIVIDAD").assertIsNotEnabled()

        buttonBeside("DESTELLOS DE LA VIGÍA").performScrollTo().performClick()
        compose.waitForText("«Cita: ", substring = true)
        // The refraction is kept as JSON on the day's report, so reopening the lighthouse shows
        // the quote again without another search.
        val kept = runBlocking { DailyInfoManager.getOrGenerateDailyReport(app.context) }.lastRefractionJson
        assertNotNull(kept)
        compose.onNodeWithContentDescription("Cerrar").performClick()
        compose.tap(Hotspot.LIGHTHOUSE)
        compose.waitForText("«Cita: ", substring = true)
        compose.onNodeWithText("Consultas hoy: 3/3").assertExists()
        compose.onNodeWithText("IR A LA OBRA").performScrollTo().performClick()
        // The link button starts an activity whose data is an https address.
        assertTrue(shadowOf(compose.activity).nextStartedActivity.dataString!!.startsWith("https://"))
    }

    @Test
    fun theWeathersAmbiencePlaysUntilAcousticsAreSwitchedOff() {
        // ShadowMediaPlayer needs media info for every source it is given. This provider answers
        // every source with 5000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5_000, 0) }
        compose.startOnIsland()
        // Both fields are private statics on AmbientSoundManager, so they are read by reflection
        // with a null receiver.
        val player = AmbientSoundManager::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        val track = AmbientSoundManager::class.java.getDeclaredField("currentResId").apply { isAccessible = true }
        // The sunny ambience must be playing once a player exists.
        compose.waitForApp { player.get(null) != null }
        assertEquals(R.raw.ambient_sunny, track.get(null))
        assertTrue((player.get(null) as android.media.MediaPlayer).isPlaying)

        compose.onNodeWithContentDescription("Ajustes").performClick()
        // Turning off the acoustics toggle releases the player and saves the setting as false.
        onLineOf("Acústica Natural", isToggleable()).performClick()
        compose.waitForIdle()
        assertNull(player.get(null))
        assertFalse(SettingsManager.naturalAcousticsEnabled)
    }

    @Test
    fun settingsAreSavedAtOnceAndComeBackAfterARestart() {
        compose.startOnIsland()
        compose.onNodeWithContentDescription("Ajustes").performClick()
        compose.onNodeWithText("Alias del Ermitaño").performTextClearance()
        compose.onNodeWithText("Alias del Ermitaño").performTextInput("Ana")
        compose.onNodeWithText("English").performScrollTo().performClick()
        // Settings are changed with no separate save step for them; only the domain field has its
        // own Guardar. The restart below shows that each change was stored as it was made.
        onLineOf("Respuesta Háptica", isToggleable()).performClick()
        compose.onNodeWithText("Añadir dominio").performScrollTo().performTextInput("wikisource.org")
        compose.onNodeWithContentDescription("Guardar").performClick()
        // Clicking archive.org's row removes it, so the saved list keeps the two other defaults
        // plus the added domain.
        onLineOf("archive.org", hasClickAction()).performClick()
        compose.waitForIdle()

        // These values are overwritten before the restart, so each assertion must be answered from
        // storage.
        ProfileManager.hermitAlias = ""
        SettingsManager.language = "Español"
        SettingsManager.hapticFeedbackEnabled = true
        SettingsManager.sourceWebs = emptyList()
        restart()
        compose.waitForApp { SettingsManager.language == "English" }
        assertEquals("Ana", ProfileManager.hermitAlias)
        assertFalse(SettingsManager.hapticFeedbackEnabled)
        assertEquals(listOf("https://gutenberg.org", "https://pixabay.com", "https://wikisource.org"), SettingsManager.sourceWebs)
        // With English chosen, the intro shows its English start button.
        compose.onNodeWithText("BEGIN THE JOURNEY").assertExists()
    }
}
