/* Stand-in for the playlist library com.devbrackets.android.playlistcore (not served): hears item and state changes. */
package com.devbrackets.android.playlistcore.listener

import com.devbrackets.android.playlistcore.data.PlaybackState

interface PlaylistListener<in T> {
    fun onPlaylistItemChanged(currentItem: T?, hasNext: Boolean, hasPrevious: Boolean): Boolean

    fun onPlaybackStateChanged(playbackState: PlaybackState): Boolean
}
