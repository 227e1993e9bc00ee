/*
 * Shows a modal Compose dialog that asks the user to contribute. It is a dark card holding an
 * emoji, a title, a Spanish message and two actions. The caller owns both outcomes. onContribute
 * runs from the filled button, and onDismiss runs from the text button and from the dialog's own
 * dismiss requests, such as a back press or a tap outside. The dialog keeps no state, so it stays
 * visible only while the caller keeps composing it.
 */
package com.pritero.robinsones.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

@Composable
fun PirateShipDialog(onDismiss: () -> Unit, onContribute: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        // The card's container color is reused as the button's text color, so changing one without
        // the other changes the contrast on the button.
        Card(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF2A1508))
        ) {
            // Children are centred horizontally and stacked from the top, and the fixed Spacers
            // give the only gaps between them.
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("🏴‍☠️", fontSize = 48.sp)
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    "¡Un barco en el horizonte!",
                    color = Color(0xFFFFB74D),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.Serif,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(12.dp))
                // Each "\n\n" starts a new paragraph, giving three in all, and the 20.sp
                // lineHeight on 14.sp text spaces the lines within them.
                Text(
                    "Vaya, parece que tu isla no es tan privada como creías. " +
                    "Unos caballeros de fortuna han decidido que tu soledad tiene un precio. \n\n" +
                    "No te preocupes, no vamos a saquear tu refugio (aún). " +
                    "Pero mantener este trozo de tierra libre de mercaderes de datos " +
                    "y anuncios molestos requiere ron y pólvora. \n\n" +
                    "Si te sientes generoso, puedes tirar unas monedas a nuestro botín. " +
                    "Si no... bueno, seguiremos navegando por aquí de vez en cuando, " +
                    "recordándote que el desarrollo no crece en los cocoteros.",
                    color = Color(0xFFEFEBE9),
                    fontSize = 14.sp,
                    fontFamily = FontFamily.Serif,
                    textAlign = TextAlign.Center,
                    lineHeight = 20.sp
                )
                Spacer(modifier = Modifier.height(20.dp))
                // onContribute does not also call onDismiss, so if the dialog should close after a
                // contribution, the caller must stop showing it. The fill color matches the title
                // color, and the zero radius gives square corners inside the rounded card.
                Button(
                    onClick = onContribute,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(0.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFB74D))
                ) { Text("💎  Aportar al tesoro", color = Color(0xFF2A1508), fontWeight = FontWeight.Bold) }
                Spacer(modifier = Modifier.height(8.dp))
                TextButton(onClick = onDismiss) { Text("Seguir contemplando la isla", color = Color(0xFFEFEBE9)) }
            }
        }
    }
}
