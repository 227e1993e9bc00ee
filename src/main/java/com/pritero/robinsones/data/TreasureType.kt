/*
 * Marks a treasure as VIRTUAL or REAL; buryTreasure requires one.
 */
package com.pritero.robinsones.data

enum class TreasureType { VIRTUAL, REAL }
