/*
 * Plain value holder for one web link with its metadata; equality compares every field.
 */
package com.pritero.robinsones.data

data class WebResource(
    val title: String,
    val author: String,
    val url: String,
    val description: String,
    val category: String
)
