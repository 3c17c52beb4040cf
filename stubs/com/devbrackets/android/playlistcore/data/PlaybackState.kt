/* Stand-in for the playlist library com.devbrackets.android.playlistcore (not served): the playback states. */
package com.devbrackets.android.playlistcore.data

enum class PlaybackState {
    RETRIEVING, PREPARING, SEEKING, PLAYING, PAUSED, STOPPED, ERROR
}
