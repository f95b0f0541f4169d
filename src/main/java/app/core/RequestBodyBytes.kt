/*
 * Wraps a fixed byte array as a payload whose length is the array size; the media type may be
 * null.
 */
package app.core

class RequestBodyBytes(private val bytes: ByteArray, private val mediaType: ContentMediaType?) : OutgoingPayload.Bytes() {
    override fun contentType() = mediaType
    override fun contentLength() = bytes.size.toLong()
    override fun content() = bytes
}
