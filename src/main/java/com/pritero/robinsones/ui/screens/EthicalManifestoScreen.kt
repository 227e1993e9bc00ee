/*
 * Shows a fixed, read-only list of numbered principles under a top bar with a back button. The
 * principles are a file-level list of heading and text pairs. The screen draws each pair as a
 * heading followed by its paragraph, inside one scrolling column. There is no state; onBack,
 * passed straight to the back icon, is the only action.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp

/**
 * In each Pair, the first value is the heading and the second is the paragraph. List order is
 * display order. The Roman numerals are part of the heading strings, so inserting an entry means
 * renumbering the later strings by hand.
 */
private val articles = listOf(
    "I. Tu isla es tuya" to "Tus escritos, dibujos, fotografías y archivos viven solo en este dispositivo. Nada sale de él salvo lo que tú decides enviar: una botella al mar, una pregunta al oráculo, una ciudad al vigía.",
    "II. Sin anuncios" to "Ninguna voz comercial interrumpe tu soledad. La isla no vende tu atención.",
    "III. Sin prisa" to "Aquí no hay rachas ni recompensas que te aten. Vuelve cuando la marea te traiga.",
    "IV. Respeto en el mar" to "Cada botella se modera antes de zarpar: el mar no lleva insultos ni datos personales.",
    "V. Puedes irte" to "Borrar datos quema la bitácora entera, sin copias ocultas."
)

/**
 * The island's ethical manifesto, reached from the settings.
 */
@Composable
fun EthicalManifestoScreen(onBack: () -> Unit) {
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Manifiesto Ético", style = MaterialTheme.typography.displaySmall, fontStyle = FontStyle.Italic) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver") } }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp)) {
            // Destructuring splits each Pair into title and text. The title's 16dp top padding
            // spaces the articles apart, and it also applies above the first article, on top of
            // the column's 24dp padding.
            articles.forEach { (title, text) ->
                Text(title, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary, modifier = Modifier.padding(top = 16.dp))
                // The paragraph has no top padding, so it sits directly under its heading.
                Text(text, style = MaterialTheme.typography.bodyMedium, fontStyle = FontStyle.Italic)
            }
        }
    }
}
