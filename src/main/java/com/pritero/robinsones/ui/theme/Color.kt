/*
 * ARGB color constants for the app's themes. Besides a purple/pink pair at tones 80 and 40, there
 * are three sets of six roles each, for day, night and storm. Theme.kt turns those sets into
 * Material color schemes.
 */
package com.pritero.robinsones.ui.theme

import androidx.compose.ui.graphics.Color

val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)

val Purple40 = Color(0xFF6650a4)
val PurpleGrey40 = Color(0xFF625b71)
val Pink40 = Color(0xFF7D5260)

// DAY (Sunny)
val DaySurface = Color(0xFFFCF9F2)
val DayOnSurface = Color(0xFF1C1C18)
val DayPrimary = Color(0xFF1A1918)
val DaySecondary = Color(0xFF5C6050)
val DayTertiary = Color(0xFF340C01)
val DayOutline = Color(0xFF79776F)

// NIGHT
val NightSurface = Color(0xFF0A0E14)
/**
 * Night pairs a near-black surface with near-white text, and a warm secondary as the only non-blue
 * accent.
 */
val NightOnSurface = Color(0xFFF0F4FF)
val NightPrimary = Color(0xFFDDE6FF)
val NightSecondary = Color(0xFFFFD58D)
val NightTertiary = Color(0xFFE1E8FF)
val NightOutline = Color(0xFFB0B3BC)

// STORM
val StormSurface = Color(0xFF263238)
val StormOnSurface = Color(0xFFECEFF1)
val StormPrimary = Color(0xFFB0BEC5)
val StormSecondary = Color(0xFFECEFF1)
val StormTertiary = Color(0xFF455A64)
val StormOutline = Color(0xFF78909C)
