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
 * The fontStyle argument overrides the one in displaySmall, so the title is always italic.
 */
internal val `lambda-681130775`: @Composable () -> Unit = {
    Text(
        text = "Taller de Arte",
        fontStyle = FontStyle.Italic,
        style = MaterialTheme.typography.displaySmall
    )
}
/**
 * AutoMirrored flips the arrow in right-to-left layouts; screen readers announce the description.
 */
internal val `lambda-2029558391`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Volver"
    )
}
internal val `lambda-79787171`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Save,
        contentDescription = "Guardar"
    )
}
internal val `lambda-1116797572`: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Clear,
        contentDescription = "Limpiar"
    )
}
/**
 * Emits no UI, so any slot given this lambda stays empty.
 */
internal val `lambda-1860954435`: @Composable () -> Unit = {}
internal val `lambda-1630781537`: @Composable () -> Unit = {}
