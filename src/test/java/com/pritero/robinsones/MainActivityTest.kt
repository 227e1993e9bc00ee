/*
 * Robolectric runs these Compose tests against MainActivity. The first checks what a launch leaves
 * behind: the opening story text, an 8-character user id saved in shared preferences, one unique
 * work item, and a notification permission request. It then checks that the start button leads to
 * a screen with a settings icon. The second renders RobinsonesTheme for three time and weather
 * pairs and checks the contrast of the primary container colours.
 */
package com.pritero.robinsones

import android.Manifest
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import com.pritero.robinsones.data.ProfileManager
import com.pritero.robinsones.ui.components.IslandTime
import com.pritero.robinsones.ui.components.IslandWeather
import com.pritero.robinsones.ui.theme.RobinsonesTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MainActivityTest {
    /**
     * Order 0 makes this the outermost rule, so it is applied before the activity rule launches
     * MainActivity.
     */
    @get:Rule(order = 0)
    val app = FreshApp()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsTheStoryThenTheIsland() {
        compose.onNodeWithText("Desperté con el sabor a salitre", substring = true).assertIsDisplayed()
        // The id ProfileManager exposes must match the one stored under "unique_user_id"; mode 0
        // is MODE_PRIVATE.
        val id = ProfileManager.uniqueUserId
        assertEquals(8, id.length)
        assertEquals(id, app.context.getSharedPreferences("robinsones_prefs", 0).getString("unique_user_id", null))
        // get() blocks on the future, so exactly one enqueued "vigia_aurora" work item must exist
        // right after launch.
        val infos = WorkManager.getInstance(app.context).getWorkInfosForUniqueWork("vigia_aurora").get()
        assertEquals(1, infos.size)
        // Robolectric's shadow keeps the activity's last permission request.
        val asked = shadowOf(compose.activity).lastRequestedPermission.requestedPermissions
        assertTrue(asked.contains(Manifest.permission.POST_NOTIFICATIONS))

        compose.onNodeWithText("COMENZAR LA TRAVESÍA").performClick()
        compose.onNodeWithContentDescription("Ajustes").assertIsDisplayed()
    }

    @Test
    fun textOnThePrimaryContainerIsReadableInEveryScheme() {
        val pairs = mutableListOf<Pair<Color, Color>>()
        // Each theme block appends its pair while composing, and waitForIdle below lets that
        // finish before the list is read.
        compose.runOnUiThread {
            compose.activity.setContent {
                listOf(IslandTime.DAY to IslandWeather.SUNNY, IslandTime.NIGHT to IslandWeather.SUNNY, IslandTime.NIGHT to IslandWeather.STORMY)
                    .forEach { (time, weather) -> RobinsonesTheme(time, weather) { pairs += MaterialTheme.colorScheme.run { primaryContainer to onPrimaryContainer } } }
            }
        }
        compose.waitForIdle()
        // Three distinct pairs show that each combination gets its own scheme; toSet drops any
        // repeats.
        assertEquals(3, pairs.toSet().size)
        // WCAG's contrast ratio, at least 4.5 for body text
        pairs.forEach { (back, text) ->
            val ratio = (maxOf(back.luminance(), text.luminance()) + 0.05f) / (minOf(back.luminance(), text.luminance()) + 0.05f)
            // For example, luminances 0.5 and 0.05 give 0.55 / 0.1 = 5.5, which passes.
            assertTrue("$back / $text: $ratio", ratio >= 4.5f)
        }
    }
}
