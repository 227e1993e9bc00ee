/*
 * Starts the app. It runs the story, AI and settings setup, schedules a background worker, and
 * asks for media and notification permissions. It then hosts every screen in one Compose tree.
 * Navigation is a single remembered Screen value that each screen's callbacks overwrite, and the
 * when block draws whichever screen that value names. Island time and weather are held above the
 * theme, so the theme, island, settings and phonograph all read the same pair, and the cabin,
 * settings and phonograph screens can replace it.
 */
package com.pritero.robinsones

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.lifecycle.lifecycleScope
import com.pritero.robinsones.data.AIManager
import com.pritero.robinsones.data.StoryManager
import kotlinx.coroutines.launch
import com.pritero.robinsones.data.MediaItem
import com.pritero.robinsones.data.ProfileManager
import com.pritero.robinsones.data.VigiaWorker
import com.pritero.robinsones.ui.SettingsManager
import com.pritero.robinsones.ui.components.EmotionalClimate
import com.pritero.robinsones.ui.components.IslandTime
import com.pritero.robinsones.ui.components.IslandWeather
import com.pritero.robinsones.ui.navigation.Screen
import com.pritero.robinsones.ui.screens.ArtWorkshopScreen
import com.pritero.robinsones.ui.screens.BookReaderScreen
import com.pritero.robinsones.ui.screens.CabinScreen
import com.pritero.robinsones.ui.screens.CinematographScreen
import com.pritero.robinsones.ui.screens.EthicalManifestoScreen
import com.pritero.robinsones.ui.screens.HamiltonianCalibrationScreen
import com.pritero.robinsones.ui.screens.HamiltonianGameScreen
import com.pritero.robinsones.ui.screens.IntroScreen
import com.pritero.robinsones.ui.screens.IslandExpeditionScreen
import com.pritero.robinsones.ui.screens.IslandScreen
import com.pritero.robinsones.ui.screens.JournalViewerScreen
import com.pritero.robinsones.ui.screens.LibraryScreen
import com.pritero.robinsones.ui.screens.LighthouseScreen
import com.pritero.robinsones.ui.screens.LogicGameScreen
import com.pritero.robinsones.ui.screens.MoaiScreen
import com.pritero.robinsones.ui.screens.NaturalistNotebookScreen
import com.pritero.robinsones.ui.screens.NaufragioScreen
import com.pritero.robinsones.ui.screens.PhonographScreen
import com.pritero.robinsones.ui.screens.SettingsScreen
import com.pritero.robinsones.ui.screens.ShoreScreen
import com.pritero.robinsones.ui.screens.TextEditorScreen
import com.pritero.robinsones.ui.screens.TreasureHuntScreen
import com.pritero.robinsones.ui.screens.VaultScreen
import com.pritero.robinsones.ui.theme.RobinsonesTheme
import com.pritero.robinsones.ui.utils.AmbientSoundManager
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Has no fields of its own. All UI state lives in remember blocks inside setContent, not
 * rememberSaveable, so it starts over when the activity is recreated.
 */
class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Both calls run on the main thread before setContent, so their setup is done before any
        // screen is composed.
        ProfileManager.initStory(this)
        AIManager.init(this)
        // Saved settings and the saved expedition come back once per start.
        lifecycleScope.launch {
            // Inside this coroutine, settings finish loading before the story init begins.
            // setContent below does not wait for either of them.
            SettingsManager.load(this@MainActivity)
            StoryManager.init(this@MainActivity)
        }
        // Asks WorkManager to run the worker about every four hours. A run may come later than
        // that, but the period is kept.
        val vigiaRequest = PeriodicWorkRequest.Builder(VigiaWorker::class.java, 4, TimeUnit.HOURS).build()
        // The unique name and KEEP mean a later launch finds the work already queued and leaves
        // its schedule alone, so opening the app again does not reset the four-hour period.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork("vigia_aurora", ExistingPeriodicWorkPolicy.KEEP, vigiaRequest)
        
        setContent {
            // Runs once, when the content first composes. In debug builds it turns Crashlytics
            // collection off, and any exception from that call is swallowed so the UI still
            // starts.
            LaunchedEffect(Unit) {
                if (BuildConfig.DEBUG) {
                    try {
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
                    } catch (e: Exception) { }
                }
            }
            // remember keeps one launcher registration across recompositions. The callback
            // receives a map from permission name to granted.
            val permissionLauncher = rememberLauncherForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { permissions ->
                if (permissions[Manifest.permission.READ_MEDIA_AUDIO] == false || permissions[Manifest.permission.READ_EXTERNAL_STORAGE] == false)
                    // A permission not requested on this API level is absent from the map, so its
                    // lookup gives null, not false. Only a denied audio or storage request reaches
                    // this toast, and a denied notification permission shows nothing.
                    showToast("La biblioteca musical requiere acceso a tus archivos.")
            }

            LaunchedEffect(Unit) {
                val permsToRequest = mutableListOf<String>()
                // From Android 13 on, audio files need READ_MEDIA_AUDIO and notifications need a
                // runtime grant. Older versions only ask for READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permsToRequest.add(Manifest.permission.READ_MEDIA_AUDIO)
                    permsToRequest.add(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    permsToRequest.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                // Keyed on Unit, so the request is made once per composition of this content, not
                // on every recomposition.
                permissionLauncher.launch(permsToRequest.toTypedArray())
            }

            var islandTime by remember {
                val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                // Buckets the hour when this is first composed. For example, hour 9 gives DAY, 19
                // gives SUNSET, and 22 or 5 gives NIGHT. The value does not follow the clock
                // afterwards and only changes through the settings and phonograph callbacks.
                mutableStateOf(if (hour in 6..17) IslandTime.DAY else if (hour in 18..20) IslandTime.SUNSET else IslandTime.NIGHT)
            }
            // Weather starts sunny on every launch and changes only through the cabin, settings
            // and phonograph callbacks.
            var islandWeather by remember { mutableStateOf(IslandWeather.SUNNY) }
            
            RobinsonesTheme(islandTime = islandTime, islandWeather = islandWeather) {
                // Starts at LOADING so the first frame draws LoadingScreen before the effect below
                // moves on to INTRO.
                var currentScreen by remember { mutableStateOf(Screen.LOADING) }
                // Tab index handed to MoaiScreen. The cabin shortcut sets it to 2, and leaving
                // Moai for the island resets it to 0. Returning from the Hamiltonian game keeps
                // whatever value it holds.
                var moaiInitialTab by remember { mutableIntStateOf(0) }
                var selectedMediaItem by remember { mutableStateOf<MediaItem?>(null) }
                val ambientSoundEnabled = SettingsManager.naturalAcousticsEnabled
                val localContext = LocalContext.current

                // Keyed on currentScreen as well, so the ambient state is pushed again on every
                // navigation, not only when the sound setting or weather changes.
                LaunchedEffect(ambientSoundEnabled, islandWeather, currentScreen) {
                    AmbientSoundManager.updateState(
                        context = localContext,
                        enabled = ambientSoundEnabled,
                        weather = islandWeather,
                        isPlaying = false
                    )
                }

                // Leaves the loading screen once composition has started
                LaunchedEffect(currentScreen) {
                    // The check keeps this effect from doing anything when it reruns for any other
                    // screen.
                    if (currentScreen == Screen.LOADING) {
                        currentScreen = Screen.INTRO
                    }
                }

                // Exactly one branch composes per pass. Each lambda only writes currentScreen, or
                // the shared time and weather, which recomposes this block with the new screen.
                when (currentScreen) {
                    Screen.LOADING -> LoadingScreen()
                    Screen.INTRO -> IntroScreen { currentScreen = Screen.ISLAND }
                    Screen.ISLAND -> IslandScreen(
                        { currentScreen = Screen.CABIN },
                        { currentScreen = Screen.LIGHTHOUSE },
                        { currentScreen = Screen.SHORE },
                        { currentScreen = Screen.MOAI },
                        { currentScreen = Screen.SHIPWRECK },
                        { currentScreen = Screen.SETTINGS },
                        { currentScreen = Screen.ISLAND_EXPEDITION },
                        { openSupportLink() },
                        { openWebsite() },
                        islandTime,
                        islandWeather
                    )
                    Screen.CABIN -> CabinScreen(
                        { currentScreen = Screen.ISLAND },
                        { currentScreen = Screen.TEXT_EDITOR },
                        { currentScreen = Screen.ART_WORKSHOP },
                        { currentScreen = Screen.JOURNAL_VIEWER },
                        { currentScreen = Screen.VAULT },
                        { currentScreen = Screen.PHONOGRAPH },
                        { currentScreen = Screen.LIBRARY },
                        { currentScreen = Screen.CINEMATOGRAPH },
                        { moaiInitialTab = 2; currentScreen = Screen.MOAI },
                        { currentScreen = Screen.NATURALIST_NOTEBOOK },
                        { _, w -> islandWeather = w },
                        { level, _ -> 
                            islandWeather = when(level) {
                                // The when must be exhaustive because it is used as a value, so a
                                // new EmotionalClimate entry will not compile until it is mapped
                                // here. Five moods fold into three weathers: PARTLY_CLOUDY becomes
                                // SUNNY, and RAINY and FOGGY both become WINDY.
                                EmotionalClimate.SUNNY -> IslandWeather.SUNNY
                                EmotionalClimate.PARTLY_CLOUDY -> IslandWeather.SUNNY
                                EmotionalClimate.RAINY -> IslandWeather.WINDY
                                EmotionalClimate.STORMY -> IslandWeather.STORMY
                                EmotionalClimate.FOGGY -> IslandWeather.WINDY
                            }
                            // Returns to the island after the weather is set, so the new weather
                            // is shown there.
                            currentScreen = Screen.ISLAND
                        }
                    )
                    // Passes the current tab index last, so a cabin shortcut opens Moai on tab 2.
                    Screen.MOAI -> MoaiScreen(
                        { moaiInitialTab = 0; currentScreen = Screen.ISLAND },
                        { currentScreen = Screen.HAMILTONIAN_GAME },
                        { currentScreen = Screen.GAME_LOGIC },
                        { currentScreen = Screen.TREASURE_HUNT },
                        moaiInitialTab
                    )
                    Screen.SHORE -> ShoreScreen(
                        { currentScreen = Screen.ISLAND },
                        { currentScreen = Screen.TREASURE_HUNT },
                        { _ -> currentScreen = Screen.ISLAND }
                    )
                    Screen.LIGHTHOUSE -> LighthouseScreen { currentScreen = Screen.ISLAND }
                    Screen.SHIPWRECK -> NaufragioScreen { currentScreen = Screen.ISLAND }
                    Screen.GAME_LOGIC -> LogicGameScreen { currentScreen = Screen.MOAI }
                    Screen.TEXT_EDITOR -> TextEditorScreen { currentScreen = Screen.CABIN }
                    Screen.ART_WORKSHOP -> ArtWorkshopScreen { currentScreen = Screen.CABIN }
                    Screen.JOURNAL_VIEWER -> JournalViewerScreen { currentScreen = Screen.CABIN }
                    Screen.TREASURE_HUNT -> TreasureHuntScreen { currentScreen = Screen.ISLAND }
                    // The third callback calls finish(), which closes the activity rather than
                    // navigating.
                    Screen.SETTINGS -> SettingsScreen(
                        { currentScreen = Screen.ISLAND },
                        { currentScreen = Screen.ETHICAL_MANIFESTO },
                        { finish() },
                        islandTime,
                        islandWeather,
                        { t, w -> islandTime = t; islandWeather = w }
                    )
                    Screen.ETHICAL_MANIFESTO -> EthicalManifestoScreen { currentScreen = Screen.SETTINGS }
                    Screen.VAULT -> VaultScreen { currentScreen = Screen.CABIN }
                    // The phonograph can change both time and weather, which the theme and ambient
                    // sound then pick up.
                    Screen.PHONOGRAPH -> PhonographScreen(
                        { currentScreen = Screen.CABIN },
                        { t, w -> islandTime = t; islandWeather = w }
                    )
                    Screen.LIBRARY -> LibraryScreen(
                        { currentScreen = Screen.CABIN },
                        { book -> selectedMediaItem = book; currentScreen = Screen.BOOK_READER }
                    )
                    Screen.BOOK_READER -> {
                        // Copied to a local so the null check smart-casts. If no book was chosen,
                        // this branch goes straight back to the library.
                        val item = selectedMediaItem
                        if (item != null) BookReaderScreen(item) { currentScreen = Screen.LIBRARY }
                        else { currentScreen = Screen.LIBRARY }
                    }
                    Screen.CINEMATOGRAPH -> CinematographScreen { currentScreen = Screen.CABIN }
                    Screen.ISLAND_EXPEDITION -> IslandExpeditionScreen { currentScreen = Screen.ISLAND }
                    // Going back from the game returns to Moai without touching moaiInitialTab.
                    Screen.HAMILTONIAN_GAME -> HamiltonianGameScreen(
                        { currentScreen = Screen.MOAI },
                        { currentScreen = Screen.HAMILTONIAN_CALIBRATION }
                    )
                    Screen.HAMILTONIAN_CALIBRATION -> HamiltonianCalibrationScreen { currentScreen = Screen.HAMILTONIAN_GAME }
                    Screen.NATURALIST_NOTEBOOK -> NaturalistNotebookScreen { currentScreen = Screen.CABIN }
                }
            }
        }
    }

    /**
     * Opens an external page in whatever app handles ACTION_VIEW. If none can, startActivity
     * throws, and the empty catch drops it silently.
     */
    private fun openSupportLink() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://ko-fi.com/castawaystudio"))
        try { startActivity(intent) } catch (e: Exception) { }
    }

    /**
     * Same pattern as openSupportLink, with a different page and the same silent failure.
     */
    private fun openWebsite() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://castaway-studio.example"))
        try { startActivity(intent) } catch (e: Exception) { }
    }

    /**
     * Shows a short toast with this activity as its context.
     */
    private fun showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}
