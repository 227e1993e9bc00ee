/*
 * Shows the Moai screen as three tabs: the oracle, the games, and past revelations, with the
 * starting tab chosen by initialTab. The oracle tab gathers a personality, a question and a button
 * that launches oracleRevelation in the screen's coroutine scope. That call receives the question,
 * response and thinking-state holders, so it is the only code here that can write an answer back.
 * The games tab just forwards to the three navigation callbacks, and the revelations tab lists
 * ProfileManager.pastRevelations.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.unit.dp
import com.pritero.robinsones.data.ProfileManager
import com.pritero.robinsones.data.StoryManager
import com.pritero.robinsones.ui.SettingsManager
import com.pritero.robinsones.ui.utils.ResStrings
import kotlinx.coroutines.launch

/**
 * The Moai: the oracle that answers in the chosen personality, the island's games, and the
 * revelations received so far.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MoaiScreen(onBack: () -> Unit, onHamiltonian: () -> Unit, onLogic: () -> Unit, onTreasure: () -> Unit, initialTab: Int = 0) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // initialTab is read only on first composition, because of remember. A later change to the
    // argument does not move the selected tab.
    var tab by remember { mutableIntStateOf(initialTab) }
    // The saved mood is matched against each personality's label. If no label matches, MYSTIC is
    // used. For example, an empty moaiMood matches nothing unless some label is empty, and falls
    // back to MYSTIC. Choosing a chip changes only this local value, not SettingsManager.moaiMood.
    var personality by remember { mutableStateOf(MoaiPersonality.entries.firstOrNull { it.label == SettingsManager.moaiMood } ?: MoaiPersonality.MYSTIC) }
    val reflectionText = remember { mutableStateOf("") }
    val oracleResponse = remember { mutableStateOf("") }
    val isThinking = remember { mutableStateOf(false) }
    // Passed to oracleRevelation as a State, so the call reads whether the bag holds "Ídolo" when
    // it needs it rather than receiving a fixed value.
    val hasIdol = remember { derivedStateOf { StoryManager.hasItem("Ídolo") } }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text(ResStrings["moai_title"], style = MaterialTheme.typography.displaySmall, fontStyle = FontStyle.Italic) },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver") } }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            TabRow(selectedTabIndex = tab) {
                // Tab indices follow the list order: 0 is the oracle, 1 is the games, 2 is the
                // revelations. The when below depends on that order.
                listOf("ORÁCULO", "JUEGOS", "REVELACIONES").forEachIndexed { i, label ->
                    Tab(selected = tab == i, onClick = { tab = i }, text = { Text(label, style = MaterialTheme.typography.labelSmall) })
                }
            }
            Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Only 0 and 1 are matched explicitly. Every other index, including any initialTab
                // above 1, falls through to the revelations tab.
                when (tab) {
                    0 -> {
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            MoaiPersonality.entries.forEach { p ->
                                FilterChip(selected = personality == p, onClick = { personality = p }, label = { Text(p.label) },
                                    leadingIcon = { Image(painterResource(p.iconRes), contentDescription = null, modifier = Modifier.size(18.dp)) })
                            }
                        }
                        TextField(value = reflectionText.value, onValueChange = { reflectionText.value = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Tu pregunta") })
                        // isThinking is set to true before the coroutine starts. This disables the
                        // button and shows the meditating text in the same frame, so a second tap
                        // cannot launch a second request. Only oracleRevelation receives
                        // isThinking afterwards.
                        Button(onClick = {
                            isThinking.value = true
                            scope.launch { oracleRevelation(personality, context, reflectionText, hasIdol, oracleResponse, isThinking) }
                        }, enabled = reflectionText.value.isNotBlank() && !isThinking.value, shape = RoundedCornerShape(0.dp), modifier = Modifier.fillMaxWidth()) {
                            Text(ResStrings["inscribe"])
                        }
                        // While thinking, any earlier answer is hidden. Once isThinking is
                        // cleared, the last non-blank response shows. A blank response shows
                        // nothing.
                        if (isThinking.value) Text(ResStrings["oracle_meditating"], style = MaterialTheme.typography.bodySmall, fontStyle = FontStyle.Italic)
                        else if (oracleResponse.value.isNotBlank()) Text(oracleResponse.value, style = MaterialTheme.typography.bodyLarge, fontStyle = FontStyle.Italic)
                    }
                    // Each label is paired with the callback that opens its game. The buttons only
                    // invoke those callbacks.
                    1 -> listOf("EL VIAJE DEL NAVEGANTE" to onHamiltonian, "SUDOKU DE GLIFOS" to onLogic, "BÚSQUEDA DEL TESORO" to onTreasure).forEach { (label, open) ->
                        OutlinedButton(onClick = open, shape = RoundedCornerShape(0.dp), modifier = Modifier.fillMaxWidth()) { Text(label) }
                    }
                    else -> {
                        if (ProfileManager.pastRevelations.isEmpty()) Text("El Moái aún no ha hablado.", style = MaterialTheme.typography.bodySmall)
                        // Each entry destructures into its date first and its revelation second,
                        // and is drawn in the list's own order inside a bordered card.
                        ProfileManager.pastRevelations.forEach { (date, revelation) ->
                            Surface(modifier = Modifier.fillMaxWidth(), border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.2f))) {
                                Column(modifier = Modifier.padding(12.dp)) {
                                    Text(date, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
                                    Text(revelation, style = MaterialTheme.typography.bodySmall)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
