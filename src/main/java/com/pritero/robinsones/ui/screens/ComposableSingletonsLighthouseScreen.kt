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
    /**
     * The title is looked up on each composition, unlike the fixed literal labels elsewhere.
     */
    internal val `lambda$-1340382033`: @Composable () -> Unit = {
        val s = ResStrings.get("lighthouse_title")
        Text(
            text = s,
            style = MaterialTheme.typography.displaySmall,
            fontStyle = FontStyle.Italic,
        )
    }

    /**
     * A null description makes accessibility services announce nothing for this icon.
     */
    internal val `lambda$-1028936369`: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
        )
    }

    /**
     * With no modifier, the painter's size within the parent's constraints sets the image size.
     * Crop clips whatever overflows.
     */
    internal val `lambda$-1391751772`: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.img_lighthouse),
            contentDescription = null,
            contentScale = ContentScale.Crop,
        )
    }

    internal val `lambda$-1615457441`: @Composable () -> Unit = {
        Text("Ciudad a avistar")
    }

    /**
     * Must run inside a Row. The 16 dp icon and 8 dp gap come before the label.
     */
    internal val `lambda$-265756260`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Filled.AutoStories,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(8.dp))
        Text("ABRIR OBRA")
    }
}
