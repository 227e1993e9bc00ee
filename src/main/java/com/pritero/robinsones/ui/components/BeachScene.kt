/*
 * Picks one full-screen island background drawable from the time of day, the weather and whether a
 * pirate ship shows, then draws it cropped to fill its box. Weather is checked before time of day,
 * so storm and wind art take precedence over sunset art.
 */
package com.pritero.robinsones.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.pritero.robinsones.R

@Composable
fun BeachScene(
    timeOfDay: IslandTime,
    weather: IslandWeather,
    showPirateShip: Boolean,
    modifier: Modifier = Modifier
) {
    // Order matters: STORMY wins over everything and ignores showPirateShip, and WINDY has only
    // day and night art, so a windy SUNSET gets the day image. Example: SUNSET, SUNNY and a ship
    // shown gives bg_island_sunset_pirate.
    val backgroundRes = when {
        weather == IslandWeather.STORMY ->
            if (timeOfDay == IslandTime.NIGHT) R.drawable.bg_island_storm else R.drawable.bg_island_day_storm
        weather == IslandWeather.WINDY ->
            if (timeOfDay == IslandTime.NIGHT) {
                if (showPirateShip) R.drawable.bg_island_night_windy_pirate else R.drawable.bg_island_night_windy
            } else {
                if (showPirateShip) R.drawable.bg_island_day_windy_pirate else R.drawable.bg_island_day_windy
            }
        timeOfDay == IslandTime.NIGHT ->
            if (showPirateShip) R.drawable.bg_island_night_pirate else R.drawable.bg_island_night
        timeOfDay == IslandTime.SUNSET ->
            if (showPirateShip) R.drawable.bg_island_sunset_pirate else R.drawable.bg_island_sunset
        else ->
            if (showPirateShip) R.drawable.bg_island_day_pirate else R.drawable.bg_island_day
    }

    Box(modifier = modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = backgroundRes),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
