/*
 * Tests the data layer against the real database and the stub servers. Each test starts on a fresh
 * app and calls the DAOs or the managers directly. Some tests point a manager's baseUrl at a port
 * that refuses connections, to check what it falls back on. An @After step puts the shared manager
 * state back for the next test.
 */
package com.pritero.robinsones.data

import android.app.NotificationManager
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.pritero.robinsones.FreshApp
import com.pritero.robinsones.data.local.AILog
import com.pritero.robinsones.data.local.DatabaseProvider
import com.pritero.robinsones.data.local.ExpeditionJournalEntry
import com.pritero.robinsones.data.local.PersonalEvent
import com.pritero.robinsones.data.local.PhotoMemory
import com.pritero.robinsones.ui.SettingsManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The data layer against the real database and the stubs/ servers (started by .ci/run). */
@RunWith(AndroidJUnit4::class)
class DataLayerTest {
    @get:Rule
    val app = FreshApp()
    /**
     * Fetched again on every use, so each test reads the database of its own fresh app context.
     */
    private val db get() = DatabaseProvider.getDatabase(app.context)
    /**
     * Requests sent here fail, which lets the tests reach the offline and fallback paths of the
     * managers.
     */
    private val deadPort = "http://127.0.0.1:9"

    /**
     * These values are set on the types themselves, so without this reset a dead URL or another
     * language would carry into the next test.
     */
    @After
    fun pointBackAtTheStubs() {
        AIManager.baseUrl = com.pritero.robinsones.BuildConfig.AI_BASE_URL
        WebManager.baseUrl = com.pritero.robinsones.BuildConfig.WEB_BASE_URL
        SettingsManager.language = "Español"
    }

    @Test
    fun eventsAreListedByTimeEmittedAndDeleted() = runBlocking {
        val dao = db.eventDao()
        // An unlimited channel means the collector never suspends on send, so no emission is lost
        // while the test is between receives.
        val emissions = Channel<List<PersonalEvent>>(Channel.UNLIMITED)
        // runBlocking waits for its child coroutines, so this collector has to be cancelled
        // further down or the test would never return.
        val collector = launch { dao.getAllEvents().collect { emissions.send(it) } }
        // Before any insert, the flow's first emission is an empty list.
        assertTrue(withTimeout(10_000) { emissions.receive() }.isEmpty())
        dao.insertEvent(PersonalEvent(title = "later", description = "", timestamp = 20))
        assertEquals(listOf("later"), withTimeout(10_000) { emissions.receive() }.map { it.title })
        collector.cancel()
        // It is inserted with an earlier timestamp than "later", so the ascending order checked
        // below puts it first even though it was inserted second.
        dao.insertEvent(PersonalEvent(title = "sooner", description = "", timestamp = 10, isCultural = true))
        val events = dao.getAllEvents().first()
        assertEquals(listOf("sooner", "later"), events.map { it.title })
        assertTrue(events[0].isCultural)
        // Only the title is changed on the copy, and the row is still removed, so deletion is
        // expected to go by the row's identity and not by its content.
        dao.deleteEvent(events[0].copy(title = "other fields are not compared"))
        assertEquals(listOf("later"), dao.getAllEvents().first().map { it.title })
    }

    @Test
    fun photosLogsAndJournalComeNewestFirst() = runBlocking {
        // Photos get timestamps 1 and 2, so newest first means b.png before a.png.
        db.photoMemoryDao().insertPhoto(PhotoMemory(filePath = "a.png", location = "Bahía", alias = "Ana", timestamp = 1))
        db.photoMemoryDao().insertPhoto(PhotoMemory(filePath = "b.png", location = "Cueva", alias = "Ana", timestamp = 2))
        val photos = db.photoMemoryDao().getAllPhotos().first()
        assertEquals(listOf("b.png", "a.png"), photos.map { it.filePath })
        db.photoMemoryDao().deletePhoto(photos[0])
        assertEquals(listOf("a.png"), db.photoMemoryDao().getAllPhotos().first().map { it.filePath })

        val logs = db.aiLogDao()
        logs.insertLog(AILog(type = "oracle", prompt = "p1", response = "r1", alias = "a", location = "l", timestamp = 1))
        logs.insertLog(AILog(type = "music", prompt = "p2", response = "r2", alias = "a", location = "l", timestamp = 2))
        logs.insertLog(AILog(type = "oracle", prompt = "p3", response = "r3", alias = "a", location = "l", timestamp = 3))
        // Only the two "oracle" logs match, newest first: p3 (timestamp 3) before p1 (timestamp
        // 1). The music log p2 is left out.
        assertEquals(listOf("p3", "p1"), logs.getLogsByType("oracle").first().map { it.prompt })
        assertEquals(3, logs.getAllLogs().first().size)
        logs.clearAllLogs()
        assertTrue(logs.getAllLogs().first().isEmpty())

        val journal = db.expeditionJournalDao()
        journal.insertEntry(ExpeditionJournalEntry(jornada = 1, content = "uno", timestamp = 1))
        journal.insertEntry(ExpeditionJournalEntry(jornada = 2, content = "dos", timestamp = 2))
        // Unlike the other DAOs, getAllEntries is read directly, with no first(). Entries come
        // back with the highest jornada first.
        assertEquals(listOf(2, 1), journal.getAllEntries().map { it.jornada })
        journal.clearAll()
        assertTrue(journal.getAllEntries().isEmpty())
    }

    @Test
    fun settingsSurviveSaveAndLoad() = runBlocking {
        // Every value is set to something other than what is written back after save, so each
        // assertion can only pass if load reads it from storage.
        SettingsManager.language = "English"
        SettingsManager.naturalAcousticsEnabled = false
        SettingsManager.sourceWebs = listOf("https://gutenberg.org")
        // Both literals are above Int.MAX_VALUE, so Kotlin types them as Long and the list is a
        // List<Long>.
        SettingsManager.favoriteArtColors = listOf(0xFF112233, 0xFF445566)
        SettingsManager.save(app.context)
        SettingsManager.language = "Español"
        SettingsManager.naturalAcousticsEnabled = true
        SettingsManager.sourceWebs = emptyList()
        SettingsManager.favoriteArtColors = emptyList()
        SettingsManager.load(app.context)
        assertEquals("English", SettingsManager.language)
        assertFalse(SettingsManager.naturalAcousticsEnabled)
        assertEquals(listOf("https://gutenberg.org"), SettingsManager.sourceWebs)
        assertEquals(listOf(0xFF112233, 0xFF445566), SettingsManager.favoriteArtColors)
    }

    @Test
    fun dailyReportComesFromTheWebInTheChosenLanguage() = runBlocking {
        // The user id and the language are set before the first request, so the report is built
        // for them.
        ProfileManager.uniqueUserId = "ABCD1234"
        SettingsManager.language = "English"
        val report = DailyInfoManager.getOrGenerateDailyReport(app.context)
        assertEquals("Saint Adelaide", report.santoral)
        assertTrue(report.consejo, report.consejo.endsWith("."))
        // kept for the day: a second call answers from the database even with the server gone
        WebManager.baseUrl = deadPort
        assertEquals(report, DailyInfoManager.getOrGenerateDailyReport(app.context))
    }

    @Test
    fun spanishReportAndTheReportCachedForTheDay() = runBlocking {
        assertEquals("Santa Adelaida", DailyInfoManager.getOrGenerateDailyReport(app.context).santoral)
        // Removing the stored daily report with the web server down leaves only web_cache to
        // answer the second call.
        db.dailyReportDao().clearAll()
        WebManager.baseUrl = deadPort
        // the web report of the day stays in web_cache
        assertEquals("Santa Adelaida", DailyInfoManager.getOrGenerateDailyReport(app.context).santoral)
    }

    @Test
    fun dailyReportFallsBackToTheAi() = runBlocking {
        // With the web unreachable, the report comes from the AI, whose fields start with
        // "Santoral" and "Consejo".
        WebManager.baseUrl = deadPort
        val fromAi = DailyInfoManager.getOrGenerateDailyReport(app.context)
        assertTrue(fromAi.santoral, fromAi.santoral.startsWith("Santoral"))
        assertTrue(fromAi.consejo.startsWith("Consejo"))
        db.dailyReportDao().clearAll()
        // With both servers down, the report uses fixed texts: "Varios Santos" and a horoscope
        // that contains "viento".
        AIManager.baseUrl = deadPort
        val fewerThanFour = DailyInfoManager.getOrGenerateDailyReport(app.context)
        assertEquals("Varios Santos", fewerThanFour.santoral)
        assertTrue(fewerThanFour.horoscopo.contains("viento"))
    }

    @Test
    fun expeditionTagsRulesAndTheDayEnd() = runBlocking {
        // A reset leaves exactly three world events.
        StoryManager.resetExpedition(app.context)
        assertTrue(StoryManager.worldEvents.size == 3)
        // Progress starts at 95, so the escape action brings it to 100 in one step.
        StoryManager.escapeProgress = 95
        // This action is expected to add Catalejo to the inventory, set the goal to ESCAPAR and
        // mark at least one area as discovered.
        StoryManager.advanceExpedition(app.context, "busco un catalejo para escapar de la isla")
        assertTrue(StoryManager.inventory.contains("Catalejo"))
        assertEquals("ESCAPAR", StoryManager.currentGoal)
        assertEquals(100, StoryManager.escapeProgress)
        assertTrue(StoryManager.discoveredAreas.size >= 1)
        // The area is the text between the first pair of braces in narrativeContext, for example
        // "{Cueva}" gives "Cueva". It must be among the discovered areas.
        val area = Regex("\\{([^}]+)\\}").find(StoryManager.narrativeContext)!!.groupValues[1]
        assertTrue(StoryManager.discoveredAreas.contains(area))
        assertEquals(1, StoryManager.currentJornada)

        // Going back to sleep ends the day. The day counter moves to 2, "JORNADA 1:" is added to
        // the in-memory journal, and one row with jornada 1 is written to the database.
        StoryManager.advanceExpedition(app.context, "vuelvo al refugio a dormir")
        assertEquals(2, StoryManager.currentJornada)
        assertTrue(StoryManager.expeditionJournal.last().startsWith("JORNADA 1:"))
        assertEquals(1, db.expeditionJournalDao().getAllEntries().single().jornada)

        // the saved state comes back
        StoryManager.inventory.clear()
        // The in-memory state is changed to values that were never saved, so the assertions after
        // init prove that init replaces memory with the stored state.
        StoryManager.currentJornada = 9
        StoryManager.init(app.context)
        assertEquals(2, StoryManager.currentJornada)
        assertTrue(StoryManager.inventory.contains("Catalejo"))
        assertEquals(1, StoryManager.expeditionJournal.size)
    }

    @Test
    fun bottlesTravelThroughTheWebServer() = runBlocking {
        // nanoTime makes the message unique, so a bottle left by an earlier run cannot match it.
        val message = "Hola desde la bahía ${System.nanoTime()}"
        assertTrue(WebManager.sendBottle("Ana", "Bahía", message))
        var found: Triple<String, String, String>? = null
        // A fetch may return some other bottle, so the test fetches up to 200 times and stops once
        // the third field equals this message.
        repeat(200) { if (found?.third != message) found = WebManager.getBottle(app.context) }
        assertEquals(Triple("Ana", "Bahía", message), found)
        WebManager.baseUrl = deadPort
        // With the server unreachable, getBottle answers null and does not throw.
        assertEquals(null, WebManager.getBottle(app.context))
    }

    @Test
    fun aiModeratesLogsAndFailsSoftly() = runBlocking {
        // init has to run before moderation. The two calls then write two "moderation" logs
        // carrying the hermit's alias.
        AIManager.init(app.context)
        assertEquals("[RECHAZADO]", AIManager.moderateAndFormat("eres un idiota"))
        assertEquals("Buen viento a todos", AIManager.moderateAndFormat("Buen viento a todos"))
        val logs = db.aiLogDao().getLogsByType("moderation").first()
        assertEquals(2, logs.size)
        assertEquals(ProfileManager.hermitAlias, logs[0].alias)
        AIManager.baseUrl = deadPort
        // With the AI unreachable, even a harmless text is rejected. recommendMusic, by contrast,
        // still returns a non-blank answer.
        assertEquals("[RECHAZADO]", AIManager.moderateAndFormat("Buen viento a todos"))
        assertTrue(AIManager.recommendMusic("triste").isNotBlank())
    }

    @Test
    fun theLookoutAnnouncesABottleOnTheShoreAndOnlyThen() = runBlocking {
        val notifications = shadowOf(app.context.getSystemService(NotificationManager::class.java))
        WebManager.baseUrl = deadPort
        // With no server, the worker still reports success but posts nothing.
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder<VigiaWorker>(app.context).build().doWork())
        assertTrue(notifications.allNotifications.isEmpty())
        WebManager.baseUrl = com.pritero.robinsones.BuildConfig.WEB_BASE_URL
        WebManager.sendBottle("Ana", "Bahía", "¿Hay alguien?")
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder<VigiaWorker>(app.context).build().doWork())
        // Once a bottle is waiting, the same worker posts notification 101. Its title is read from
        // the standard "android.title" extra.
        assertEquals("Una botella en la orilla", notifications.getNotification(101).extras.getCharSequence("android.title").toString())
    }
}
