package ir.selvilin.irana.mvvm.data.api

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource

/**
 * A response body that remembers which API call it answers (apiLabel), so the JSON converter can
 * name the endpoint when the body does not parse.
 */
class LabeledResponseBody(
    private val delegate: ResponseBody,
    val apiLabel: String
) : ResponseBody() {

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = delegate.contentLength()

    override fun source(): BufferedSource = delegate.source()

    override fun close() = delegate.close()
}
