/*
 * Holds one point of a path and its transport, given as an optional vector icon or resource id.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.vector.ImageVector

data class PathStep(val pos: Offset, val transportIcon: ImageVector? = null, val transportRes: Int? = null, val transportName: String)
