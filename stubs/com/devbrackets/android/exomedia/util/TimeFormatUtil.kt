/* Stand-in for ExoMedia's time formatting (the served ExoMedia is built on another player API). */
package com.devbrackets.android.exomedia.util

import java.util.Locale

/** Formats milliseconds as m:ss, or h:mm:ss from one hour up. */
fun Long.millisToFormattedDuration(): String {
    val seconds = this / 1000 % 60
    val minutes = this / 60_000 % 60
    val hours = this / 3_600_000
    return if (hours > 0) {
        String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format(Locale.US, "%d:%02d", minutes, seconds)
    }
}
