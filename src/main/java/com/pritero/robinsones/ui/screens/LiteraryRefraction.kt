/*
 * Holds one quote with its work, author, reason and URL as immutable values.
 */
package com.pritero.robinsones.ui.screens

data class LiteraryRefraction(
    val quote: String,
    val work: String,
    val author: String,
    val reason: String,
    val url: String
)
