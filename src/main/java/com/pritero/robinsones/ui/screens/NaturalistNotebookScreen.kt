/*
 * Shows the naturalist's notebook: four discipline buttons, each of which launches its own fetch
 * function to fill a shared observation, an option to throw that observation to sea through
 * WebManager.sendBottle, and a search for the island cat. Every fetch shares the single isLoading
 * flag, and every button that starts one is disabled while it is true, so at most one load runs
 * from here at a time. The herbarium and camp-guide pages appear only while StoryManager reports
 * the matching items in the bag.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pritero.robinsones.data.ProfileManager
import com.pritero.robinsones.data.StoryManager
import com.pritero.robinsones.data.WebManager
import kotlinx.coroutines.launch

/**
 * The item names that unlock the herbarium page. Holding any one of them is enough.
 */
private val botanicalItems = listOf("Orquis antipyretica", "Mycena noctiluca", "Liana vulneraria", "Datura insularis", "Artocarpus silvestris")

/**
 * The naturalist's notebook: an observation per discipline, the island cat, the finding thrown to
 * the sea, and the herbarium and camp-guide pages once those items are in the bag.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun NaturalistNotebookScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val observation = remember { mutableStateOf("") }
    // Holds a name and a description. The specimen card is drawn only once the name is non-blank,
    // so the initial pair of empty strings shows nothing.
    val catEncounter = remember { mutableStateOf("" to "") }
    val isLoading = remember { mutableStateOf(false) }
    val thrown = remember { mutableStateOf(false) }
    // Each discipline pairs its label with a suspend call that writes into the same observation
    // and isLoading holders. A new observation therefore replaces the previous one, whichever
    // discipline produced it.
    val disciplines = listOf<Pair<String, suspend () -> Unit>>(
        "ASTRONOMÍA" to { fetchAstronomyObservation(context, observation, isLoading) },
        "GEOLOGÍA" to { fetchGeologyObservation(context, observation, isLoading) },
        "FITOLOGÍA" to { fetchPhytologyObservation(context, observation, isLoading) },
        "ZOOLOGÍA" to { fetchZoologyObservation(context, observation, isLoading) }
    )

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = ComposableSingletonsNaturalistNotebookScreen.titleText,
                navigationIcon = { IconButton(onClick = onBack, content = ComposableSingletonsNaturalistNotebookScreen.backIcon) }
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(24.dp)) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                disciplines.forEach { (label, fetch) ->
                    OutlinedButton(onClick = { isLoading.value = true; thrown.value = false; scope.launch { fetch() } }, enabled = !isLoading.value, shape = RoundedCornerShape(0.dp)) {
                        Text(label, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
            if (isLoading.value) CircularProgressIndicator(modifier = Modifier.padding(16.dp))
            // The observation text, the throw button and its confirmation exist only while there
            // is a non-blank observation.
            if (observation.value.isNotBlank()) {
                Text(observation.value, style = MaterialTheme.typography.bodyMedium, fontStyle = FontStyle.Italic, modifier = Modifier.padding(vertical = 16.dp))
                Button(onClick = {
                    scope.launch { thrown.value = WebManager.sendBottle(ProfileManager.hermitAlias, ProfileManager.imaginaryLocation, observation.value) }
                }, enabled = !thrown.value, shape = RoundedCornerShape(0.dp), content = ComposableSingletonsNaturalistNotebookScreen.throwToSeaLabel)
                if (thrown.value) Text("El hallazgo navega ya en su botella.", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.outline)
            }
            Spacer(modifier = Modifier.height(24.dp))
            // Shares isLoading with the discipline buttons, so a cat search and a discipline fetch
            // cannot run together. Unlike those buttons, it leaves thrown untouched.
            Button(onClick = { isLoading.value = true; scope.launch { loadIslandCatEncounter(context, catEncounter, isLoading) } }, enabled = !isLoading.value,
                shape = RoundedCornerShape(0.dp), content = ComposableSingletonsNaturalistNotebookScreen.searchCatLabel)
            if (catEncounter.value.first.isNotBlank()) SpecimenItem(catEncounter.value.first, catEncounter.value.second)
            // Checked on every recomposition against the bag, so the page appears or disappears as
            // botanical items are gained or lost.
            if (botanicalItems.any { StoryManager.hasItem(it) }) ComposableSingletonsNaturalistNotebookScreen.herbariumPage()
            // Depends on a single item, "Guía de Campamento", being in the bag.
            if (StoryManager.hasItem("Guía de Campamento")) ComposableSingletonsNaturalistNotebookScreen.campGuidePage()
        }
    }
}

/** One specimen of the notebook: its name, then what it is good for. */
@Composable
internal fun SpecimenItem(name: String, description: String) {
    // The colours are fixed instead of taken from the theme, so the card looks the same under any
    // colour scheme. The transparent background lets the page behind show through.
    Surface(modifier = Modifier.fillMaxWidth().padding(vertical = 6.dp), color = Color.Transparent, border = BorderStroke(1.dp, Color(0xFFB89347).copy(alpha = 0.2f))) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(name, style = MaterialTheme.typography.bodySmall, fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic, color = Color(0xFF3E2723))
            Text(description, style = MaterialTheme.typography.bodySmall, color = Color(0xFF5D4037))
        }
    }
}
