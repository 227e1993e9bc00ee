/*
 * Kinds of media entry, used to choose which library list receives an item.
 */
package com.pritero.robinsones.data

enum class MediaType {
    BOOK, AUDIO, VIDEO
}
