/*
 * Keeps the Lighthouse screen's static composable pieces as values on a singleton object, created
 * once on first access and shared by every caller. Only the title goes through ResStrings, indexed
 * by the key lighthouse_title. The city placeholder and the button label are inline Spanish
 * literals.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AutoStories
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp

import com.pritero.robinsones.R
import com.pritero.robinsones.ui.utils.ResStrings

@Suppress("ktlint:standard:function-naming", "MagicNumber")

internal object ComposableSingletonsLighthouseScreen {
    internal val titleText: @Composable () -> Unit = {
        Text(
            text = ResStrings["lighthouse_title"],
            style = MaterialTheme.typography.displaySmall,
            fontStyle = FontStyle.Italic,
        )
    }

    /**
     * A null contentDescription marks the icon as decorative, so accessibility services skip it
     * unless the surrounding control supplies its own label; the same applies to the other null
     * descriptions below.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
        )
    }

    /**
     * The image has no size modifier, so its parent's constraints set its size, and Crop fills
     * those bounds while keeping the aspect ratio.
     */
    internal val lighthouseImage: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.img_lighthouse),
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
    }

    internal val cityPlaceholder: @Composable () -> Unit = {
        Text("Ciudad a avistar")
    }

    /**
     * This runs inside the caller's Row, so the 16dp icon, the 8dp gap and the text line up
     * horizontally.
     */
    internal val openWorkLabel: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.AutoStories,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(8.dp))
        Text("ABRIR OBRA")
    }
}
