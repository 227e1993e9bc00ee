/*
 * Draws the island home screen: a full-size beach scene, six circular tap targets placed at fixed
 * fractions of the available width and height, a top-right row with website and settings buttons,
 * a title and a version label. Once per composition a day-based seed decides whether the pirate
 * ship shows. When it shows and the weather isn't stormy, a support dialog opens by itself if more
 * than two days have passed since the time saved in SettingsManager.lastPirateMessageAutoTime.
 * Navigation is left entirely to the callbacks passed in, and each hotspot shows its label only
 * while it is pressed.
 */
package com.pritero.robinsones.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pritero.robinsones.ui.SettingsManager
import com.pritero.robinsones.ui.components.BeachScene
import com.pritero.robinsones.ui.components.IslandTime
import com.pritero.robinsones.ui.components.IslandWeather
import com.pritero.robinsones.ui.components.PirateShipDialog

import java.util.Calendar
import java.util.Random

/**
 * Entry screen composable. timeOfDay and weather go straight to BeachScene, and weather also
 * decides whether the pirate dialog may open by itself.
 */
@Composable
fun IslandScreen(
    onCabinClick: () -> Unit,
    onLighthouseClick: () -> Unit,
    onShoreClick: () -> Unit,
    onMoaiClick: () -> Unit,
    onNaufragioClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onExpeditionClick: () -> Unit,
    onSupportProject: () -> Unit,
    onVisitWebsite: () -> Unit,
    timeOfDay: IslandTime,
    weather: IslandWeather
) {
    // Pirate ship visibility: 40% chance, seeded by day of year plus year
    val showPirateShip = remember {
        // The seed is the day of the year added to the year. Day 45 of year Y gives Y + 45, so day
        // 1 of the following year gives the same seed as day 2 of year Y, and those two days draw
        // the same result.
        val calendar = Calendar.getInstance()
        val daySeed = calendar.get(Calendar.DAY_OF_YEAR) + calendar.get(Calendar.YEAR)
        // A java.util.Random with a fixed seed always returns the same values. Its first nextFloat
        // for seeds this small and close together is never below 0.6, so the second one, a value
        // in [0, 1), is taken; below 0.4 means the ship shows.
        val randomValue = Random(daySeed.toLong()).run { nextFloat(); nextFloat() }
        // remember has no keys, so the draw runs once while the screen stays in composition and
        // does not change at midnight until the screen is composed again.
        mutableStateOf(randomValue < 0.4f)
    }
    // Kept separate from the ship flag, so closing the dialog leaves the ship in the scene.
    val showPirateDialog = remember { mutableStateOf(false) }

    // Keyed on both values, so a change from STORMY to any other weather runs the check again
    // while the ship is showing.
    LaunchedEffect(showPirateShip.value, weather) {
        if (showPirateShip.value && weather != IslandWeather.STORMY) {
            val now = System.currentTimeMillis()
            // 2 × 24 × 60 × 60 is an Int of 172,800. Multiplying by 1000L turns the result into
            // the Long 172,800,000 ms.
            val twoDaysInMs = 2 * 24 * 60 * 60 * 1000L
            // The comparison is strict, so a gap of exactly two days does not open the dialog.
            if (now - SettingsManager.lastPirateMessageAutoTime > twoDaysInMs) {
                showPirateDialog.value = true
                // The time is saved as soon as the dialog opens, whatever the user then does, so
                // the two-day wait counts from the automatic opening.
                SettingsManager.lastPirateMessageAutoTime = now
            }
        }
    }

    // maxWidth and maxHeight are the constraints this box receives, so the hotspot positions scale
    // with the screen size.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val islandWidth = maxWidth
        val islandHeight = maxHeight

        // Subtracting halfSize places the circle's centre on the fractional point. At a width of
        // 400dp, 0.69 × 400 = 276dp, and 276 − 45 = 231dp for the circle's left edge.
        val hotspotSize = 90.dp
        val halfSize = hotspotSize / 2

        // Drawn first, so every hotspot and overlay added after it sits on top of the scene.
        BeachScene(timeOfDay, weather, showPirateShip.value)

        // Refugio (Cabin)
        IslandHotspot(
            label = "Mi Refugio",
            size = hotspotSize,
            modifier = Modifier.offset(
                x = islandWidth * 0.69f - halfSize,
                y = islandHeight * 0.58f - halfSize
            ),
            onClick = onCabinClick
        )

        // Oracle (Moai)
        IslandHotspot(
            label = "El Oráculo",
            size = hotspotSize,
            modifier = Modifier.offset(
                x = islandWidth * 0.88f - halfSize,
                y = islandHeight * 0.75f - halfSize
            ),
            onClick = onMoaiClick
        )

        // Sea Message (Shore)
        IslandHotspot(
            label = "Mensaje al Mar",
            size = hotspotSize,
            modifier = Modifier.offset(
                x = islandWidth * 0.56f - halfSize,
                y = islandHeight * 0.87f - halfSize
            ),
            onClick = onShoreClick
        )

        // Soul Guide - "Guía de Almas" (Lighthouse)
        IslandHotspot(
            label = "Guía de Almas",
            size = hotspotSize,
            modifier = Modifier.offset(
                x = islandWidth * 0.46f - halfSize,
                y = islandHeight * 0.37f - halfSize
            ),
            onClick = onLighthouseClick
        )

        // Culture currents - "Corrientes Culturales" (Shipwreck)
        IslandHotspot(
            label = "Corrientes Culturales",
            size = hotspotSize,
            modifier = Modifier.offset(
                x = islandWidth * 0.21f - halfSize,
                y = islandHeight * 0.61f - halfSize
            ),
            onClick = onNaufragioClick
        )

        // "Explorar la Isla" (Island expedition)
        IslandHotspot(
            label = "Explorar la Isla",
            size = hotspotSize,
            modifier = Modifier.offset(
                x = islandWidth * 0.87f - halfSize,
                y = islandHeight * 0.26f - halfSize
            ),
            onClick = onExpeditionClick
        )

        // The 16dp padding keeps the icon row away from the screen edges.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Aligned to TopEnd inside a TopStart box, so only this row moves to the right-hand
            // corner.
            Row(
                modifier = Modifier.align(Alignment.TopEnd),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top
            ) {
                IconButton(onClick = onVisitWebsite) {
                    Icon(
                        Icons.Default.Language,
                        contentDescription = "Visitar Página Web",
                        tint = Color.White,
                        modifier = Modifier.size(32.dp)
                    )
                }
                IconButton(onClick = onSettingsClick) {
                    Icon(
                        Icons.Default.Settings,
                        contentDescription = "Ajustes",
                        tint = Color.White,
                        modifier = Modifier.size(34.dp)
                    )
                }
            }
        }

        // The 40dp top padding places the title below the top edge, on the same axis as the icon
        // row.
        Text(
            text = "Robinsones",
            style = MaterialTheme.typography.displayLarge,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 40.dp)
        )

        // Low alpha keeps the version label faint in the bottom-right corner.
        Text(
            text = "v0.3",
            color = Color.White.copy(alpha = 0.4f),
            style = MaterialTheme.typography.labelSmall,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(12.dp)
        )

        // The first lambda only hides the dialog. The second hides it and then calls
        // onSupportProject, so the dialog is gone before the caller acts.
        if (showPirateDialog.value) {
            PirateShipDialog(
                { showPirateDialog.value = false },
                {
                    showPirateDialog.value = false
                    onSupportProject()
                }
            )
        }
    }
}

/**
 * A round, see-through tap target. Its label appears only while a finger is down on it.
 */
@Composable
fun IslandHotspot(
    label: String,
    size: Dp,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Each hotspot keeps its own label state, so pressing one never shows another hotspot's label.
    var showLabel by remember { mutableStateOf(false) }
    
    Column(
        modifier = modifier
            .pointerInput(Unit) {
                // onPress shows the label and suspends in tryAwaitRelease until the pointer lifts
                // or the gesture is cancelled, then hides the label. onTap runs only for a
                // completed tap, so a cancelled press flashes the label without calling onClick.
                detectTapGestures(
                    onPress = {
                        showLabel = true
                        tryAwaitRelease()
                        showLabel = false
                    },
                    onTap = { onClick() }
                )
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The offset applies to the whole Column, and this circle is its first child. Its top left
        // therefore sits exactly at the offset, and adding the label below it never moves the
        // circle.
        Box(
            modifier = Modifier
                .size(size)
                .background(Color.White.copy(alpha = 0.25f), CircleShape)
                .border(2.dp, Color.White.copy(alpha = 0.6f), CircleShape)
        )
        
        // Keeps a 4dp gap between the circle and the label when the label appears.
        Spacer(Modifier.height(4.dp))
        
        if (showLabel) {
            Surface(
                shape = RoundedCornerShape(4.dp),
                color = MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
                modifier = Modifier.border(
                    0.5.dp, 
                    MaterialTheme.colorScheme.outline.copy(alpha = 0.5f), 
                    RoundedCornerShape(4.dp)
                )
            ) {
                // The label is upper-cased only for display. The caller's text is passed
                // unchanged.
                Text(
                    text = label.uppercase(),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                )
            }
        }
    }
}
