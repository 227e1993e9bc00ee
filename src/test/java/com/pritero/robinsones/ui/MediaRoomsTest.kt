/*
 * Checks the cabin's three media rooms: the phonograph playing through MusicService, the library
 * opening a picked book in its reader, and the cinematograph handing a picked video to an outside
 * viewer. Each test enters the cabin in @Before, opens a room, and answers the document picker
 * itself with pick(), which writes a small file to the cache and returns it as the picker's
 * result. For audio, Robolectric needs to be told which service instance answers a bind, and which
 * media the player knows, before playback can run; the notification tests call the service
 * directly without any UI.
 */
package com.pritero.robinsones.ui

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.pritero.robinsones.FreshApp
import com.pritero.robinsones.Hotspot
import com.pritero.robinsones.MainActivity
import com.pritero.robinsones.data.MusicService
import com.pritero.robinsones.startOnIsland
import com.pritero.robinsones.tap
import com.pritero.robinsones.waitForText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The phonograph, the library and the cinematograph, reached through the cabin. */
@RunWith(AndroidJUnit4::class)
class MediaRoomsTest {
    /**
     * Order 0 makes this the outer rule, so it is set up before the activity launches.
     */
    @get:Rule(order = 0)
    val app = FreshApp()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Every test here starts inside the cabin, where the three rooms are listed by name.
     */
    @Before
    fun enterTheCabin() {
        compose.startOnIsland()
        compose.tap(Hotspot.CABIN)
    }

    private fun open(door: String) {
        compose.onNodeWithText(door).performClick()
        compose.waitForIdle()
    }

    /** Answers the picker the screen just opened with a file of ours. */
    private fun pick(name: String): Uri {
        // The file holds 64 zero bytes; only its name and URI matter to the screens under test.
        val uri = Uri.fromFile(File(app.context.cacheDir, name).apply { writeBytes(ByteArray(64)) })
        val shadow = shadowOf(compose.activity)
        // Feeds the file URI back as a successful result to the picker intent that the screen just
        // started, which also removes that intent from the queue.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        compose.waitForIdle()
        return uri
    }

    /**
     * Reads the text extra of the notification that the service last used to run in the
     * foreground.
     */
    private fun notificationText(service: MusicService) =
        shadowOf(service).lastForegroundNotification.extras.getCharSequence("android.text").toString()

    /**
     * Reads the notification that NotificationManager holds under id 1, which is the one the
     * service updates when paused or resumed.
     */
    private fun postedText() = shadowOf(app.context.getSystemService(NotificationManager::class.java))
        .getNotification(1).extras.getCharSequence("android.text").toString()

    /** Robolectric hands a bound connection no binder unless told which service answers. */
    private fun musicServiceAnsweringBinds(): MusicService {
        // Robolectric's builder creates the service and runs its onCreate, giving a live instance
        // whose binder can be handed to the bind call below.
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        // From here on, a bind to MusicService from the application context receives this
        // instance's binder, so the screen talks to the same service that the test inspects.
        shadowOf(app.context as Application).setComponentNameAndServiceForBindService(
            ComponentName(app.context, MusicService::class.java), service.onBind(null))
        return service
    }

    @Test
    fun anAudioIsPlayedPausedAndStoppedThroughTheMusicService() {
        val service = musicServiceAnsweringBinds()
        open("Fonógrafo")
        compose.onNodeWithContentDescription("Añadir Audio").performClick()
        val uri = pick("mareas.wav")
        // The shadow player fails to prepare sources it does not know; this declares the picked
        // file as 60,000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.context, uri), ShadowMediaPlayer.MediaInfo(60_000, 0))

        compose.onNodeWithText("mareas.wav").performClick()
        compose.waitForText("SONANDO: mareas.wav")
        // Playback also starts the service, so the service stays alive apart from its binding.
        assertEquals(MusicService::class.java.name, shadowOf(app.context as Application).nextStartedService.component!!.className)
        assertEquals("Escuchando ecos de la isla...", notificationText(service))
        compose.onNodeWithText("PAUSA").performClick()
        compose.waitForText("EN PAUSA: mareas.wav")
        compose.onNodeWithText("SONAR").performClick()
        compose.onNodeWithText("DETENER").performClick()
        // Stop ends the service through stopSelf, which the shadow records.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun theNotificationsActionsReachTheService() {
        val service = Robolectric.buildService(MusicService::class.java).create().get()
        service.playSong(Uri.parse("file:///nowhere.ogg"))
        // The start ids 1, 2 and 3 simply increase, as Android's would for successive commands.
        service.onStartCommand(Intent(MusicService.ACTION_PAUSE), 0, 1)
        assertEquals("Música en pausa", postedText())
        service.onStartCommand(Intent(MusicService.ACTION_PLAY), 0, 2)
        assertEquals("Escuchando ecos de la isla...", postedText())
        service.onStartCommand(Intent(MusicService.ACTION_STOP), 0, 3)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun theMusicAdviceComesFromTheAi() {
        musicServiceAnsweringBinds()
        open("Fonógrafo")
        compose.onNodeWithText("Tu ánimo").performTextInput("melancolía")
        compose.onNodeWithText("PEDIR CONSEJO").performClick()
        // The AI's advice is shown with the mood that was entered, after a dash.
        compose.waitForText("— melancolía", substring = true)
    }

    @Test
    fun aBookIsAddedAndOpenedInTheReader() {
        open("Biblioteca")
        compose.onNodeWithContentDescription("Añadir Libro").performClick()
        // The book's title is shown as the file name without its extension.
        pick("La isla del tesoro.epub")
        compose.onNodeWithText("La isla del tesoro").performScrollTo().performClick()
        compose.waitForIdle()
        compose.onNodeWithText("CAPÍTULO I").assertExists()
        compose.onNodeWithText("La isla del tesoro").assertExists()
        // After the reader is closed, the external libraries list is opened and one of its entries
        // must start a view intent with that same address as its data.
        compose.onNodeWithContentDescription("Cerrar Libro").performClick()
        compose.onNodeWithText("EXPLORAR BIBLIOTECAS EXTERNAS").performScrollTo().performClick()
        compose.onNodeWithText("https://gutenberg.org").performScrollTo().performClick()
        assertEquals("https://gutenberg.org", shadowOf(compose.activity).nextStartedActivity.dataString)
    }

    @Test
    fun aVideoIsAddedAndSentToTheViewer() {
        open("Cinematógrafo")
        compose.onNodeWithContentDescription("Añadir Película").performClick()
        val uri = pick("olas.mp4")
        // The video is listed as its file name behind a play mark, and clicking it hands the video
        // to another app rather than playing it in place.
        compose.onNodeWithText("▶ olas.mp4").performClick()
        val play = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, play.action)
        assertEquals(uri, play.data)
        // The explicit video type lets any video player take the intent, whatever the URI's
        // extension.
        assertEquals("video/*", play.type)
    }
}
