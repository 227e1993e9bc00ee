/*
 * Chooses one of three Material 3 color schemes from the island's time and weather, and wraps
 * content in MaterialTheme with it. It also recolors the system status bar to match the chosen
 * background. Weather takes priority over time. Within each scheme, every "on" color is that
 * scheme's own surface color.
 */
package com.pritero.robinsones.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import com.pritero.robinsones.ui.components.IslandTime
import com.pritero.robinsones.ui.components.IslandWeather

/**
 * Light scheme, so roles left unset keep light defaults. Text on primary, secondary and tertiary
 * uses the background color.
 */
private val DayColorScheme = lightColorScheme(
    primary = DayPrimary,
    onPrimary = DaySurface,
    primaryContainer = DayPrimary,
    onPrimaryContainer = DaySurface,
    secondary = DaySecondary,
    onSecondary = DaySurface,
    tertiary = DayTertiary,
    onTertiary = DaySurface,
    background = DaySurface,
    onBackground = DayOnSurface,
    surface = DaySurface,
    onSurface = DayOnSurface,
    outline = DayOutline
)

private val NightColorScheme = darkColorScheme(
    primary = NightPrimary,
    onPrimary = NightSurface,
    primaryContainer = NightPrimary,
    onPrimaryContainer = NightSurface,
    secondary = NightSecondary,
    onSecondary = NightSurface,
    tertiary = NightTertiary,
    onTertiary = NightSurface,
    background = NightSurface,
    onBackground = NightOnSurface,
    surface = NightSurface,
    onSurface = NightOnSurface,
    outline = NightOutline
)

/**
 * Storm is built on darkColorScheme, so roles left unset take the dark defaults, as for night.
 */
private val StormColorScheme = darkColorScheme(
    primary = StormPrimary,
    onPrimary = StormSurface,
    primaryContainer = StormPrimary,
    onPrimaryContainer = StormSurface,
    secondary = StormSecondary,
    onSecondary = StormSurface,
    tertiary = StormTertiary,
    onTertiary = StormSurface,
    background = StormSurface,
    onBackground = StormOnSurface,
    surface = StormSurface,
    onSurface = StormOnSurface,
    outline = StormOutline
)

@Composable
fun RobinsonesTheme(
    islandTime: IslandTime? = IslandTime.DAY,
    islandWeather: IslandWeather? = IslandWeather.SUNNY,
    content: @Composable () -> Unit
) {
    // STORMY is checked first, so night plus storm gives the storm scheme. Null time and null
    // weather fall through to day.
    val colorScheme = when {
        islandWeather == IslandWeather.STORMY -> StormColorScheme
        islandTime == IslandTime.NIGHT -> NightColorScheme
        else -> DayColorScheme
    }
    
    // True exactly when one of the two dark schemes above was chosen, so status bar icons turn
    // light on dark backgrounds.
    val isDark = islandTime == IslandTime.NIGHT || islandWeather == IslandWeather.STORMY
    
    // Sincronizas las barras del sistema con el color de fondo
    val view = LocalView.current
    // Previews run in edit mode, and the window is not touched there.
    if (!view.isInEditMode) {
        // Runs after every successful recomposition, so the bar keeps up with scheme changes. The
        // cast requires the view's context to be an Activity.
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = colorScheme.background.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !isDark
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
