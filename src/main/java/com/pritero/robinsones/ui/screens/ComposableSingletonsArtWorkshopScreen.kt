/*
 * Holds fixed composable lambdas for the art workshop screen: an italic title, back, save and
 * clear icons with Spanish content descriptions, and two swatch slots that draw nothing.
 */
@file:Suppress("unused")

package com.pritero.robinsones.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontStyle

/**
 * Reads displaySmall from the current MaterialTheme at composition time, so the title follows
 * whatever theme wraps the caller.
 */
internal val artWorkshopTitle: @Composable () -> Unit = {
    Text(
        text = "Taller de Arte",
        fontStyle = FontStyle.Italic,
        style = MaterialTheme.typography.displaySmall
    )
}
/**
 * The auto-mirrored arrow flips in right-to-left layouts; accessibility services announce the
 * content description.
 */
internal val artWorkshopBackIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Volver"
    )
}
internal val artWorkshopSaveIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Save,
        contentDescription = "Guardar"
    )
}
internal val artWorkshopClearIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Clear,
        contentDescription = "Limpiar"
    )
}
/**
 * Empty lambda: whatever receives it as content draws nothing inside its own container.
 */
internal val artWorkshopFavoriteSwatchContent: @Composable () -> Unit = {}
internal val artWorkshopPaperSwatchContent: @Composable () -> Unit = {}
