/*
 * Immutable node record holding an id, an Offset position, connected ids, text fields, an optional
 * vector or Int transport resource, and a minigame type.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.vector.ImageVector

data class CityNode(val id: Int, val name: String, val connections: List<Int>, val pos: Offset, val transport: String, val memory: String, val dream: String, val transportIcon: ImageVector? = null, val transportRes: Int? = null, val minigame: MinigameType)
