/*
 * Shows the journal as one scrolling page with three sections: the castaway's story from
 * ProfileManager, the expedition pages held in StoryManager.expeditionJournal, and the manuscripts
 * returned by readManuscripts. Each section is separated by a divider and shows a placeholder line
 * when it has nothing to show. onBack is the only way out and is wired to the top bar's arrow.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pritero.robinsones.data.ProfileManager
import com.pritero.robinsones.data.StoryManager

/**
 * The journal: the castaway's story, the expedition's pages and the manuscripts of the logbook.
 */
@Composable
fun JournalViewerScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Manuscripts are read once, when the screen enters composition, and are kept across
    // recompositions. Anything written to them while the screen is open shows up only after
    // leaving and coming back.
    val manuscripts = remember { readManuscripts(context) }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Diario", style = MaterialTheme.typography.displaySmall, fontStyle = FontStyle.Italic) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver") } }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp)) {
            Text("MI HISTORIA", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
            Text(ProfileManager.userStory, style = MaterialTheme.typography.bodyMedium, fontStyle = FontStyle.Italic)
            HorizontalDivider(modifier = Modifier.padding(vertical = 16.dp))
            Text("DIARIO DE EXPEDICIÓN", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
            // The empty message and the forEach below do not exclude each other, but at most one
            // of them draws anything: an empty list prints only the message, and a full list
            // prints only pages.
            if (StoryManager.expeditionJournal.isEmpty()) Text("Aún no hay páginas.", style = MaterialTheme.typography.bodySmall)
            // Pages are drawn in the list's own order, each as plain text with 8dp of vertical
            // breathing room.
            StoryManager.expeditionJournal.forEach { page ->
                Text(page, style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(vertical = 8.dp))
            }
            HorizontalDivider(modifier = Modifier.padding(vertical = 16.dp))
            Text("MANUSCRITOS", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
            // Same pattern as the journal: the placeholder appears only when readManuscripts
            // returned nothing.
            if (manuscripts.isEmpty()) Text("Aún no hay manuscritos.", style = MaterialTheme.typography.bodySmall)
            // Each manuscript destructures into its title first and its body second. A 12dp spacer
            // goes above each one, so even the first entry is set apart from the section label.
            manuscripts.forEach { (title, body) ->
                Spacer(modifier = Modifier.height(12.dp))
                Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                Text(body, style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}
