/*
 * Holds the fixed icons and texts of the manuscript editor as composable lambdas: the top-bar
 * title, back and save icons, formatting icons, and the placeholders of the title and body fields.
 * None takes parameters or holds state, so a caller passes a value straight into a slot that
 * expects content. Click and text handling stay in the screen that uses them. The values are
 * internal, so only code in the same module can reach them.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each value is a parameterless composable, so one shared instance can be reused instead of
 * building a new lambda on every call.
 */
object ComposableSingletonsTextEditorScreen {
    /**
     * The fontStyle argument is applied on top of displaySmall, so the title is italic whatever
     * that theme style sets.
     */
    internal val titleText: @Composable () -> Unit = {
        Text(
            text = "Nuevo Manuscrito",
            style = androidx.compose.material3.MaterialTheme.typography.displaySmall,
            fontStyle = androidx.compose.ui.text.font.FontStyle.Italic,
        )
    }

    /**
     * The auto-mirrored arrow flips in right-to-left layouts.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Volver",
        )
    }

    /**
     * Only the icon is drawn here. The save action belongs to whatever button places this lambda.
     */
    internal val saveIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Save,
            contentDescription = "Guardar",
        )
    }

    /**
     * The theme is read inside the lambda, so the style and 40% alpha follow whichever
     * MaterialTheme encloses the call site.
     */
    internal val titlePlaceholder: @Composable () -> Unit = {
        Text(
            text = "Título del Manuscrito...",
            style = androidx.compose.material3.MaterialTheme.typography.headlineSmall.copy(
                color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface.copy(
                    alpha = 0.4f
                )
            ),
        )
    }

    /**
     * Bold and italic icons share the outline tint; screen readers announce the
     * contentDescription.
     */
    internal val boldIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.FormatBold,
            contentDescription = "Negrita",
            tint = androidx.compose.material3.MaterialTheme.colorScheme.outline,
        )
    }

    /**
     * It uses the same outline tint as the bold icon so the two formatting buttons match; only the
     * vector and the spoken label differ.
     */
    internal val italicIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.FormatItalic,
            contentDescription = "Cursiva",
            tint = androidx.compose.material3.MaterialTheme.colorScheme.outline,
        )
    }

    /**
     * Alpha 0.3 makes this text fainter than the 0.4 title text.
     */
    internal val bodyPlaceholder: @Composable () -> Unit = {
        Text(
            text = "Comienza a escribir tus crónicas aquí...",
            style = androidx.compose.material3.MaterialTheme.typography.bodyMedium.copy(
                color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface.copy(
                    alpha = 0.3f
                )
            ),
            fontStyle = androidx.compose.ui.text.font.FontStyle.Italic,
        )
    }
}
