/*
 * Holds the top, bottom and ocean colors as one comparable value.
 */
package com.pritero.robinsones.ui.components

import androidx.compose.ui.graphics.Color

data class SkyColors(val topColor: Color, val bottomColor: Color, val oceanColor: Color)
