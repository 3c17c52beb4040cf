/* Stand-in for the playlist library com.devbrackets.android.playlistcore (not served): the item now current. */
package com.devbrackets.android.playlistcore.data

class PlaylistItemChange<out T>(val currentItem: T?, val hasPrevious: Boolean, val hasNext: Boolean)
