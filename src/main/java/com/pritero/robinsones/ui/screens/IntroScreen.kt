/*
 * Shows the opening screen: the app title, the castaway's story read from ProfileManager, and one
 * button that hands control back to the caller through onStart. The screen holds no state of its
 * own, so each recomposition shows whatever userStory holds at that moment.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pritero.robinsones.data.ProfileManager
import com.pritero.robinsones.ui.utils.ResStrings

/**
 * The castaway's story so far, and the way onto the island.
 */
@Composable
fun IntroScreen(onStart: () -> Unit) {
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
    // Scrolling comes before padding, so the 32dp inset scrolls with the content, and a long story
    // can scroll instead of being clipped. When the content is shorter than the screen,
    // Arrangement.Center centres it vertically.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Robinsones", style = MaterialTheme.typography.displayLarge, color = MaterialTheme.colorScheme.primary)
        Spacer(modifier = Modifier.height(32.dp))
        // Read directly at composition time. If userStory is empty, the text collapses and the two
        // spacers sit together with only their 80dp of height between title and button.
        Text(ProfileManager.userStory, style = MaterialTheme.typography.bodyMedium, fontStyle = FontStyle.Italic, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(48.dp))
        // The button only calls onStart. Where the app goes next is decided entirely by the
        // caller.
        Button(onClick = onStart, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(0.dp)) {
            Text(ResStrings["start_journey"])
        }
    }
    }
}
