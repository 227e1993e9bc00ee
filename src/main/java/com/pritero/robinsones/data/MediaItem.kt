/*
 * Immutable record for one library entry, stored by URI string and tagged with a media type.
 */
package com.pritero.robinsones.data

data class MediaItem(
    val id: String,
    val title: String,
    val subtitle: String,
    val uriString: String,
    val type: MediaType
)
