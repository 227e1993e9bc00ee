/*
 * Shows a five-dial combination lock and calls onUnlock when the dials match a fixed sequence.
 * CryptexUnlocker holds the combination state and gives each dial its current index and a
 * callback. CryptexDial only reports the next index when tapped, and the parent stores a new list
 * in its place. Dial values are indices into the shared StrangeSymbols list, so that list's size
 * bounds every dial. The match is checked only when the button is pressed.
 */
package com.pritero.robinsones.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.BorderStroke

@Composable
fun CryptexUnlocker(onUnlock: () -> Unit) {
    // Five dials, each holding an index into StrangeSymbols
    var combination by remember { mutableStateOf(listOf(0, 0, 0, 0, 0)) }
    // Compared with combination by list equality, so all five positions must match in order; it is
    // rebuilt on each recomposition but never changes.
    val secret = listOf(3, 1, 8, 2, 5)
    
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        Text(
            "CRÍPTEX DE CUSTODIA",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.outline
        )
        
        Row(
            modifier = Modifier
                .background(Color(0xFF3E2723), RoundedCornerShape(8.dp))
                .border(2.dp, Color(0xFF8D6E63), RoundedCornerShape(8.dp))
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each dial's callback captures its own index. The state holds a read-only list, so it
            // is copied, edited and assigned back; the new list with different contents is what
            // makes Compose recompose.
            combination.forEachIndexed { index, value ->
                CryptexDial(value = value, onValueChange = { newValue ->
                    val newComb = combination.toMutableList()
                    newComb[index] = newValue
                    combination = newComb
                })
            }
        }
        
        Button(
            onClick = { if (combination == secret) onUnlock() },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(0.dp)
        ) {
            Text("RESTAURAR ENLACE CIFRADO")
        }
        
        Text(
            "Gira los cilindros metálicos. Solo los símbolos correctos liberarán el mecanismo de encriptación.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.outline,
            fontStyle = FontStyle.Italic,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * With ten entries, each dial cycles through 0 to 9, and a secret entry outside that range could
 * never be matched.
 */
val StrangeSymbols = listOf("◈", "◐", "▲", "⌘", "∑", "ℵ", "☯", "⚒", "⚓", "⚔")

@Composable
fun CryptexDial(value: Int, onValueChange: (Int) -> Unit) {
    Surface(
        modifier = Modifier
            .size(45.dp, 80.dp)
            .clickable { onValueChange((value + 1) % StrangeSymbols.size) },
        shape = RoundedCornerShape(4.dp),
        color = Color(0xFFD7CCC8),
        border = BorderStroke(1.dp, Color(0xFF5D4037))
    ) {
        Box(contentAlignment = Alignment.Center) {
            Text(
                text = StrangeSymbols[value],
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF3E2723)
            )
        }
    }
}
