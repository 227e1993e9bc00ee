package com.pritero.robinsones.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.io.File

/** The castaway's logbook: every saved manuscript, oldest first, in the app's private files. */
internal const val MANUSCRIPTS_FILE = "BITACORA_EXPEDICION.txt"
private const val MANUSCRIPT_MARK = "=== "

internal fun readManuscripts(context: Context): List<Pair<String, String>> {
    val file = File(context.filesDir, MANUSCRIPTS_FILE)
    if (!file.exists()) return emptyList()
    return file.readText().split("\n$MANUSCRIPT_MARK").map { it.removePrefix(MANUSCRIPT_MARK) }.filter { it.isNotBlank() }
        .map { entry -> entry.substringBefore('\n') to entry.substringAfter('\n', "").trim() }
}

/**
 * A new manuscript: a title and a body (shown bold or italic at will), added to the logbook.
 */
@Composable
fun TextEditorScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    var title by remember { mutableStateOf("") }
    var body by remember { mutableStateOf("") }
    var bold by remember { mutableStateOf(false) }
    var italic by remember { mutableStateOf(false) }
    val plain = TextFieldDefaults.colors(focusedContainerColor = Color.Transparent, unfocusedContainerColor = Color.Transparent)

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = ComposableSingletonsTextEditorScreen.titleText,
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsTextEditorScreen.backIcon) },
                actions = {
                    IconToggleButton(checked = bold, onCheckedChange = { bold = it }, content = ComposableSingletonsTextEditorScreen.boldIcon)
                    IconToggleButton(checked = italic, onCheckedChange = { italic = it }, content = ComposableSingletonsTextEditorScreen.italicIcon)
                    IconButton(onClick = {
                        if (title.isNotBlank()) {
                            File(context.filesDir, MANUSCRIPTS_FILE).appendText("$MANUSCRIPT_MARK${title.trim()}\n${body.trim()}\n\n")
                            onBack()
                        }
                    }, enabled = title.isNotBlank(), content = ComposableSingletonsTextEditorScreen.saveIcon)
                }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            TextField(value = title, onValueChange = { title = it.replace("\n", " ") }, modifier = Modifier.fillMaxWidth(), singleLine = true,
                textStyle = MaterialTheme.typography.headlineSmall, placeholder = ComposableSingletonsTextEditorScreen.titlePlaceholder, colors = plain)
            TextField(value = body, onValueChange = { body = it }, modifier = Modifier.fillMaxWidth().weight(1f),
                textStyle = MaterialTheme.typography.bodyMedium.copy(fontWeight = if (bold) FontWeight.Bold else null, fontStyle = if (italic) FontStyle.Italic else null),
                placeholder = ComposableSingletonsTextEditorScreen.bodyPlaceholder, colors = plain)
        }
    }
}
