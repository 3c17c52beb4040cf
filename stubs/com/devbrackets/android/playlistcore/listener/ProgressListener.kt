/* Stand-in for the playlist library com.devbrackets.android.playlistcore (not served): hears playback progress. */
package com.devbrackets.android.playlistcore.listener

import com.devbrackets.android.playlistcore.data.MediaProgress

interface ProgressListener {
    fun onProgressUpdated(mediaProgress: MediaProgress): Boolean
}
