/* Stand-in for ExoPlayer's OkHttp extension (extension-okhttp is not served): a data source that reads over HTTP
 * through OkHttp, with only the members that this app calls. */
package com.google.android.exoplayer2.ext.okhttp

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.TransferListener
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/**
 * This stub extends BaseDataSource only, whereas ExoPlayer's OkHttpDataSource also implements
 * HttpDataSource, with request properties and response headers.
 */
class OkHttpDataSource private constructor(
    private val callFactory: Call.Factory,
    private val userAgent: String?
) : BaseDataSource(true) {

    class Factory(private val callFactory: Call.Factory) : DataSource.Factory {
        private var userAgent: String? = null
        private var transferListener: TransferListener? = null

        fun setUserAgent(userAgent: String?): Factory = apply { this.userAgent = userAgent }

        fun setTransferListener(transferListener: TransferListener?): Factory =
            apply { this.transferListener = transferListener }

        override fun createDataSource(): OkHttpDataSource {
            val source = OkHttpDataSource(callFactory, userAgent)
            transferListener?.let { source.addTransferListener(it) }
            return source
        }
    }

    private var uri: Uri? = null
    private var response: Response? = null
    private var stream: InputStream? = null
    private var bytesRemaining = UNSET
    private var opened = false

    override fun open(dataSpec: DataSpec): Long {
        uri = dataSpec.uri
        transferInitializing(dataSpec)
        val request = Request.Builder().url(dataSpec.uri.toString())
        userAgent?.let { request.header("User-Agent", it) }
        if (dataSpec.position != 0L || dataSpec.length != UNSET) {
            val end = if (dataSpec.length == UNSET) "" else (dataSpec.position + dataSpec.length - 1).toString()
            request.header("Range", "bytes=${dataSpec.position}-$end")
        }
        val response = callFactory.newCall(request.build()).execute()
        this.response = response
        // A failed response throws a plain IOException here; ExoPlayer's class throws
        // HttpDataSource.InvalidResponseCodeException, which carries the response code and
        // headers.
        if (!response.isSuccessful) {
            response.close()
            throw IOException("HTTP ${response.code} for ${dataSpec.uri}")
        }
        val body = response.body!!
        val input = body.byteStream()
        // A server that ignores the range sends the whole resource from its start.
        val skip = if (response.code == 200) dataSpec.position else 0L
        var skipped = 0L
        while (skipped < skip) {
            val n = input.skip(skip - skipped)
            if (n <= 0) throw IOException("Cannot skip to ${dataSpec.position} of ${dataSpec.uri}")
            skipped += n
        }
        stream = input
        val length = body.contentLength()
        bytesRemaining = when {
            dataSpec.length != UNSET -> dataSpec.length
            length < 0 -> UNSET
            else -> length - skip
        }
        opened = true
        transferStarted(dataSpec)
        return bytesRemaining
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (length == 0) return 0
        if (bytesRemaining == 0L) return C.RESULT_END_OF_INPUT
        val wanted = if (bytesRemaining == UNSET) length else minOf(length.toLong(), bytesRemaining).toInt()
        val read = stream!!.read(buffer, offset, wanted)
        if (read == -1) return C.RESULT_END_OF_INPUT
        if (bytesRemaining != UNSET) bytesRemaining -= read
        bytesTransferred(read)
        return read
    }

    override fun getUri(): Uri? = uri

    override fun close() {
        response?.close()
        response = null
        stream = null
        if (opened) {
            opened = false
            transferEnded()
        }
    }

    private companion object {
        const val UNSET = C.LENGTH_UNSET.toLong()
    }
}
