/*
 * Shows the library: a shelf image, the books known to MediaLibraryManager, and a collapsible list
 * of the source web links from SettingsManager. The add action in the top bar opens the system
 * document picker. The picked document is registered as a book through
 * MediaLibraryManager.addItem, and tapping a book passes it to onOpenBook. The only local state is
 * whether the external links are unfolded.
 */
package com.pritero.robinsones.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.pritero.robinsones.data.MediaItem
import com.pritero.robinsones.data.MediaLibraryManager
import com.pritero.robinsones.data.MediaType
import com.pritero.robinsones.ui.SettingsManager

/**
 * The shelter's library: books added with the document picker and opened in the reader, and the
 * external libraries of the source webs.
 */
@Composable
fun LibraryScreen(onBack: () -> Unit, onOpenBook: (MediaItem) -> Unit) {
    val context = LocalContext.current
    // Remembered only while the screen is in composition, so the external list starts folded each
    // time the screen is opened.
    var showExternal by remember { mutableStateOf(false) }
    // The callback receives null when the picker is dismissed without a choice. In that case
    // uri?.let skips registration entirely.
    val pickBook = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        uri?.let {
            val name = uriDisplayName(context, it)
            // The first argument drops only the last extension, while the full name is passed as
            // the second. For example, "notas.v2.epub" gives "notas.v2" and "notas.v2.epub". A
            // name with no dot is passed whole in both places, because substringBeforeLast returns
            // the entire string when the delimiter is missing.
            MediaLibraryManager.addItem(name.substringBeforeLast('.'), name, it, MediaType.BOOK)
        }
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = ComposableSingletonsLibraryScreen.titleText,
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsLibraryScreen.backIcon) },
                actions = { IconButton(onClick = { pickBook.launch(arrayOf("*/*")) }, content = ComposableSingletonsLibraryScreen.addIcon) }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp)) {
            Box(modifier = Modifier.fillMaxWidth().height(160.dp)) { ComposableSingletonsLibraryScreen.shelfImage() }
            // The placeholder shows only while MediaLibraryManager.books is empty. Otherwise the
            // forEach below draws one bordered card per book.
            if (MediaLibraryManager.books.isEmpty()) Text("La estantería espera su primer libro.", style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(vertical = 12.dp))
            // The whole card is clickable and hands the MediaItem itself to onOpenBook. Opening
            // the book is left to the caller.
            MediaLibraryManager.books.forEach { book ->
                Surface(modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { onOpenBook(book) }, border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text(book.title, style = MaterialTheme.typography.bodyMedium)
                        Text(book.subtitle, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
                    }
                }
            }
            // Each press flips showExternal, so the same button both unfolds and folds the link
            // list.
            OutlinedButton(onClick = { showExternal = !showExternal }, modifier = Modifier.fillMaxWidth().padding(top = 16.dp), shape = RoundedCornerShape(0.dp),
                content = ComposableSingletonsLibraryScreen.exploreLibrariesLabel)
            // Each URL is sent to the system as an ACTION_VIEW intent. If starting the activity
            // throws (for instance, when no app can handle the address), the exception is caught
            // and ignored, and the screen stays as it was.
            if (showExternal) SettingsManager.sourceWebs.forEach { url ->
                TextButton(onClick = { try { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (e: Exception) { } }) { Text(url) }
            }
        }
    }
}
