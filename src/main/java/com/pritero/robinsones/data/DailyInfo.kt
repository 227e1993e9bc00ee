/*
 * Bundles the texts for one day, each stored as a plain string.
 */
package com.pritero.robinsones.data

data class DailyInfo(
    val date: String,
    val santoral: String,
    val efemeride: String,
    val horoscopo: String,
    val consejoRobinson: String
)
