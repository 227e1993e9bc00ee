/*
 * Declares three constants: DAY, SUNSET and NIGHT.
 */
package com.pritero.robinsones.ui.components

enum class TimeOfDay { DAY, SUNSET, NIGHT }
