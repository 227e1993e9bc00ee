/*
 * One quest; only isCompleted is mutable, so completion is changed in place.
 */
package com.pritero.robinsones.data

data class Quest(
    val id: String,
    val title: String,
    val description: String,
    val type: QuestType,
    val reward: String,
    var isCompleted: Boolean = false
)
