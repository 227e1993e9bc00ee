/*
 * Times of day that BeachScene uses to choose its background.
 */
package com.pritero.robinsones.ui.components

enum class IslandTime { DAY, SUNSET, NIGHT }
