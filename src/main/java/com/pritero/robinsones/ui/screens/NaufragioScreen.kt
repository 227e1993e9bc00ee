/*
 * Shows the cultural currents: the day's tides fetched once from WebManager, each opening its URL
 * when tapped, followed by a quest section driven by AdventureManager. The tides list starts as
 * null and is filled by a LaunchedEffect, and the screen draws a loading message, an empty message
 * or the cards from that single value. The quest buttons ask AdventureManager for a new quest of a
 * given type, and the active quest, if any, is shown with a button to complete it.
 */
package com.pritero.robinsones.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import com.pritero.robinsones.data.AdventureManager
import com.pritero.robinsones.data.QuestType
import com.pritero.robinsones.data.WebManager
import com.pritero.robinsones.data.WebResource

/**
 * The cultural currents: the day's tides of the source webs, and a quest to live off the island.
 */
@Composable
fun NaufragioScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // null means the tides have not arrived yet, which is different from an empty list meaning
    // nothing came today.
    var tides by remember { mutableStateOf<List<WebResource>?>(null) }
    // Keyed on Unit, the effect runs once each time the screen enters composition and is cancelled
    // if the screen leaves before getDailyTides returns. Returning to the screen fetches again.
    LaunchedEffect(Unit) { tides = WebManager.getDailyTides(context) }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Corrientes Culturales", style = MaterialTheme.typography.headlineSmall, fontStyle = FontStyle.Italic) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver") } }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("MAREAS DEL DÍA", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
            // When the list is neither null nor empty, neither branch matches, no status line is
            // drawn, and the cards below take its place.
            when {
                tides == null -> Text("Leyendo las mareas...", style = MaterialTheme.typography.bodySmall)
                // The !! is needed because a delegated var cannot be smart-cast. It cannot fail
                // here, since the null case was taken by the branch above.
                tides!!.isEmpty() -> Text("Hoy la marea no trae nada.", style = MaterialTheme.typography.bodySmall)
            }
            // orEmpty draws no cards while the tides are still loading.
            tides.orEmpty().forEach { tide ->
                Surface(modifier = Modifier.fillMaxWidth().clickable {
                    // Opens the tide's URL with ACTION_VIEW. A failure to start the activity is
                    // caught and ignored.
                    try { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(tide.url))) } catch (e: Exception) { }
                }, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text(tide.category.uppercase(), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                        Text(tide.title, style = MaterialTheme.typography.bodyMedium)
                        Text(tide.author, style = MaterialTheme.typography.labelSmall)
                        Text(tide.description, style = MaterialTheme.typography.bodySmall, fontStyle = FontStyle.Italic)
                    }
                }
            }

            Text("MISIÓN", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline, modifier = Modifier.padding(top = 24.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // "AL AZAR" passes a null type, so proposeNewQuest receives no type for that
                // choice. Each button only calls proposeNewQuest, and the section below reflects
                // whatever activeQuest becomes.
                listOf("CULTURAL" to QuestType.CULTURAL, "EXPLORACIÓN" to QuestType.EXPLORATION, "AL AZAR" to null).forEach { (label, type) ->
                    OutlinedButton(onClick = { AdventureManager.proposeNewQuest(type) }, shape = RoundedCornerShape(0.dp)) { Text(label, style = MaterialTheme.typography.labelSmall) }
                }
            }
            // The quest block is drawn only while activeQuest is non-null.
            AdventureManager.activeQuest?.let { quest ->
                Text(quest.title, style = MaterialTheme.typography.titleMedium)
                Text(quest.description, style = MaterialTheme.typography.bodyMedium)
                Text("Recompensa: ${quest.reward}", style = MaterialTheme.typography.labelSmall)
                // Completing a quest is left entirely to completeCurrentQuest. The block stays on
                // screen until activeQuest is read again and found null.
                Button(onClick = { AdventureManager.completeCurrentQuest() }, shape = RoundedCornerShape(0.dp)) { Text("MISIÓN CUMPLIDA") }
            }
        }
    }
}
