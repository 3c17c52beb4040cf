/*
 * Supplies one shared caching data source factory for media playback. The first call to provide
 * builds it: OkHttp fetches network data using the given user agent and transfer listener, and
 * every read goes through a SimpleCache in the app's cache directory. That cache drops the least
 * recently used entries once it passes 50 MB. Later calls return the same factory and ignore their
 * arguments.
 */
package centra.com.bhaiharjinderssrinagar.exomediademo.util

import android.content.Context

import com.devbrackets.android.exomedia.core.source.data.DataSourceFactoryProvider
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache

import java.io.File

import okhttp3.OkHttpClient

class OkHttpDataSourceFactoryProvider(context: Context) : DataSourceFactoryProvider {
    private val cacheDir: File = context.cacheDir
    /**
     * Built by the first provide call and reused from then on, so the user agent and listener from
     * that call apply to every later caller.
     */
    private var instance: CacheDataSource.Factory?=null

    override fun provide(userAgent: String, listener: TransferListener?): DataSource.Factory {
        if (instance == null) {
            val client = OkHttpClient()

            val upstreamFactory = OkHttpDataSource.Factory(client)
            upstreamFactory.setUserAgent(userAgent)
            upstreamFactory.setTransferListener(listener)

            // Cached playback backed by an LRU cache of at most 50 MB
            val cacheFactory = CacheDataSource.Factory()
            cacheFactory.setCache(
                SimpleCache(
                    File(cacheDir, "ExoMediaCache"),
                LeastRecentlyUsedCacheEvictor(50L * 1024 * 1024)
                )
            )
            cacheFactory.setUpstreamDataSourceFactory(upstreamFactory)
            // With this flag, reads go straight to the OkHttp upstream when a cache error occurs
            // instead of failing.
            cacheFactory.setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
            instance = cacheFactory
        }

        // This is non-null here because the branch above assigns it whenever it was still null.
        return instance!!
    }
}
