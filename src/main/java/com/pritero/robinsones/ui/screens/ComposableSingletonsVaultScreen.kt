/*
 * Holds fixed pieces of Compose UI (a pledge row, a title, back and add icons, and a release
 * label) as lambda properties of a singleton object. Each lambda is created once and can be passed
 * to any composable slot that expects this type. None of them takes arguments or holds state;
 * their colors and text styles come from the MaterialTheme in effect where they are invoked.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.NoEncryption
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsVaultScreen {

    // Shared composable lambdas used by the vault screen
    val honorPledgeRow: @Composable () -> Unit = @Composable {
        // Lays out a 16 dp icon, then a 12 dp gap, then the text, all centered vertically inside
        // 12 dp of padding.
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription makes accessibility services skip the icon, so the text
            // next to it carries the message.
            Icon(
                Icons.Default.NoEncryption, 
                contentDescription = null, 
                modifier = Modifier.size(16.dp), 
                tint = MaterialTheme.colorScheme.outline
            )
            Spacer(Modifier.width(12.dp))
            // The explicit 10.sp replaces the font size from bodySmall but keeps its other style
            // settings.
            Text(
                "Compromiso de Honor: Ningún archivo en este cofre será jamás transferido fuera del dispositivo.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.sp
            )
        }
    }

    val titleText: @Composable () -> Unit = @Composable {
        Text("Cofre de Seguridad", style = MaterialTheme.typography.displaySmall, fontStyle = FontStyle.Italic)
    }
    
    val backIcon: @Composable () -> Unit = @Composable {
        // "Volver" is the text that screen readers announce for this icon.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver")
    }

    val addIcon: @Composable () -> Unit = @Composable {
        Icon(Icons.Default.Add, "Custodiar nuevo archivo")
    }

    /**
     * The RowScope receiver means this lambda can only be invoked inside a Row-scoped slot, such
     * as a Material button's content.
     */
    val releaseLabel: @Composable RowScope.() -> Unit = @Composable {
        Text("LIBERAR", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelSmall)
    }
}
