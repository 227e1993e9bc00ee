/*
 * Weather states; BeachScene gives STORMY and WINDY their own backgrounds.
 */
package com.pritero.robinsones.ui.components

enum class IslandWeather { SUNNY, STORMY, WINDY }
