package centra.com.bhaiharjinderssrinagar

import android.app.Application
import centra.com.bhaiharjinderssrinagar.exomediademo.playlist.manager.PlaylistManager

/**
 * Top-level mutable values that any code in this package can reassign.
 */
var ORG = "hive"

var alpha = "zent"

/**
 * The Application: holds the one PlaylistManager that every screen and the MediaService share.
 */
class App : Application() {
    lateinit var playlistManager: PlaylistManager
        private set

    override fun onCreate() {
        super.onCreate()
        Singleton.app = this
        playlistManager = PlaylistManager(this)
    }

    object Singleton {
        internal lateinit var app: App

        @JvmStatic
        fun getInstance(): App = app
    }
}
