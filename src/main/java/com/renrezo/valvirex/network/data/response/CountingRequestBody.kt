/*
 * Lets an upload report its progress. Type and length come from the wrapped body, and writeTo
 * sends its bytes through a counting sink that calls the listener after each chunk.
 */
package com.renrezo.valvirex.network.data.response

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Writes the wrapped body unchanged and reports the bytes written so far, with its length.
 */
class CountingRequestBody(
    private val body: RequestBody,
    private val listener: Listener
) : RequestBody() {

    interface Listener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long)
    }

    override fun contentType(): MediaType? = body.contentType()

    override fun contentLength(): Long = body.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val contentLength = contentLength()
        val countingSink = object : ForwardingSink(sink) {
            // The count starts at zero on each writeTo call, so a body that is written again is
            // counted again.
            private var bytesWritten = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                bytesWritten += byteCount
                listener.onRequestProgress(bytesWritten, contentLength)
            }
        }.buffer()
        body.writeTo(countingSink)
        // The buffered sink holds bytes until it is flushed. Without this flush, the last chunk
        // would neither reach the real sink nor be reported.
        countingSink.flush()
    }
}
