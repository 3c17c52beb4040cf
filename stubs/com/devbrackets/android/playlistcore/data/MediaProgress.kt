/* Stand-in for the playlist library com.devbrackets.android.playlistcore (not served): a playback position report. */
package com.devbrackets.android.playlistcore.data

class MediaProgress(val position: Long, val bufferPercent: Int, val duration: Long) {
    val bufferPercentFloat: Float
        get() = bufferPercent / 100f
}
