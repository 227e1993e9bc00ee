/*
 * Builds the app's Material 3 type scale, overriding four text roles: serif faces for display,
 * headline and body text, and a monospace face for small labels. Roles that are not set here keep
 * the Typography constructor's defaults.
 */
package com.pritero.robinsones.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Display text is tightened by -0.02.sp and labels are widened by 0.05.sp. Line height exceeds
 * font size in every role; for example, 18.sp body text sits on 28.sp lines.
 */
val Typography = Typography(
    // Headers elegantes / Epígrafes
    displayLarge = TextStyle(
        fontFamily = FontFamily.Serif,
        fontWeight = FontWeight.SemiBold,
        fontSize = 48.sp,
        lineHeight = 56.sp,
        letterSpacing = (-0.02).sp
    ),
    // Títulos / Headlines
    headlineLarge = TextStyle(
        fontFamily = FontFamily.Serif,
        fontWeight = FontWeight.Medium,
        fontSize = 32.sp,
        lineHeight = 40.sp
    ),
    // Textos de lectura / Body
    bodyMedium = TextStyle(
        fontFamily = FontFamily.Serif,
        fontWeight = FontWeight.Normal,
        fontSize = 18.sp,
        lineHeight = 28.sp
    ),
    // Etiquetas técnicas / UI Labels
    labelSmall = TextStyle(
        fontFamily = FontFamily.Monospace,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        letterSpacing = 0.05.sp,
        lineHeight = 20.sp
    )
)
