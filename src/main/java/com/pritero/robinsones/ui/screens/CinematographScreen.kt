/*
 * Shows the films held by MediaLibraryManager, lets the user add more and plays them in another
 * app. The add button opens the system document picker limited to video types. A picked URI goes
 * to MediaLibraryManager.addItem, with a display name from uriDisplayName. A cancelled pick
 * returns null and adds nothing. The list reads MediaLibraryManager.videos while composing, and
 * tapping an entry sends a view intent for its stored URI.
 */
package com.pritero.robinsones.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import com.pritero.robinsones.data.MediaLibraryManager
import com.pritero.robinsones.data.MediaType

/**
 * The cinematograph: the castaway's films, added with the picker and played by the system's viewer.
 */
@Composable
fun CinematographScreen(onBack: () -> Unit) {
    // The context is taken here, during composition, because it is used later inside plain
    // callbacks: the picker result and the row click handler.
    val context = LocalContext.current
    // rememberLauncherForActivityResult must run on every composition so the same launcher is kept
    // across recompositions. Its callback runs only after the picker returns. The MIME filter is
    // given at launch time by the add button, not here.
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        uri?.let { MediaLibraryManager.addItem(uriDisplayName(context, it), "Película", it, MediaType.VIDEO) }
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Cinematógrafo", style = MaterialTheme.typography.displaySmall, fontStyle = FontStyle.Italic) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver") } },
                actions = { IconButton(onClick = { pickVideo.launch(arrayOf("video/*")) }) { Icon(Icons.Default.Add, contentDescription = "Añadir Película") } }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp)) {
            // Both the empty message and the loop read the same list. With no items only the
            // message shows; with items, forEach draws one row each and the message is skipped.
            if (MediaLibraryManager.videos.isEmpty()) Text("No hay bobinas todavía.", style = MaterialTheme.typography.bodySmall)
            MediaLibraryManager.videos.forEach { video ->
                Surface(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable {
                    // The URI is rebuilt from the stored string. FLAG_GRANT_READ_URI_PERMISSION
                    // passes this app's read access on a content URI to the player that receives
                    // the intent.
                    val play = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(video.uriString), "video/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // a video view intent. The empty catch turns such a tap into no visible
                    // action.
                    try { context.startActivity(play) } catch (e: Exception) { }
                }, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))) {
                    Text("▶ ${video.title}", style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(12.dp))
                }
            }
        }
    }
}
