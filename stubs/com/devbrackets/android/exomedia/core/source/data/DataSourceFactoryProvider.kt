/* Stand-in for ExoMedia's DataSourceFactoryProvider (the served ExoMedia is built on another player API). */
package com.devbrackets.android.exomedia.core.source.data

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.TransferListener

/** Gives the player the factory of the data sources that read its media. */
interface DataSourceFactoryProvider {
    fun provide(userAgent: String, listener: TransferListener?): DataSource.Factory
}
