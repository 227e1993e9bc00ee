/*
 * Holds the Library screen's fixed composable pieces as lambda values on a singleton object. Each
 * value is built once, when the object is first used, and every caller receives the same lambda
 * instance. The screen passes these into its slots: the title, the back and add icons, the shelf
 * picture and a row label. All visible text is written inline as Spanish literals rather than
 * looked up from resources.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle

import com.pritero.robinsones.R

@Suppress("ktlint:standard:function-naming", "MagicNumber")

internal object ComposableSingletonsLibraryScreen {
    internal val titleText: @Composable () -> Unit = {
        androidx.compose.material3.Text(
            text = "Biblioteca del Refugio",
            style = MaterialTheme.typography.displaySmall,
            fontStyle = FontStyle.Italic,
        )
    }

    internal val backIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Volver",
        )
    }

    internal val addIcon: @Composable () -> Unit = {
        androidx.compose.material3.Icon(
            imageVector = Icons.Default.Add,
            contentDescription = "Añadir Libro",
        )
    }

    /**
     * fillMaxSize with ContentScale.Crop makes the picture cover its whole parent, scaling it
     * while keeping its aspect ratio and clipping the overflow instead of stretching it.
     */
    internal val shelfImage: @Composable () -> Unit = {
        androidx.compose.foundation.Image(
            painter = painterResource(R.drawable.img_library),
            contentDescription = "Mi Estantería",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }

    /**
     * The RowScope receiver lets this value be passed to slots typed RowScope.() -> Unit, such as
     * a Material3 button's content.
     */
    internal val exploreLibrariesLabel: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Text(
            text = "EXPLORAR BIBLIOTECAS EXTERNAS",
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
