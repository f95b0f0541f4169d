/*
 * Request body that encodes its text once at construction, using the content type's charset or the
 * default one, and reports the byte count as its content length.
 */
package app.core

class TextContent(private val text: String, private val contentType: HttpContentType) : OutgoingBody.Bytes() {
    private val bytes: ByteArray

    init {
        val charset = HciConverters.charsetOf(contentType) ?: TextCharsets.DEFAULT
        bytes = if (charset == TextCharsets.DEFAULT) {
            StringSearch.encodeToBytes(text)
        } else {
            val encoder = charset.newEncoder()
            CharsetEncoding.encode(encoder, text, text.length)
        }
    }

    override fun getBytes(): ByteArray {
        return bytes
    }

    override fun getContentLength(): Long = bytes.size.toLong()

    override fun getContentType(): HttpContentType = contentType

    override fun toString(): String {
        val length = text.length
        // Shows at most the first 30 characters; for example, a 50-character text prints only its
        // first 30.
        return "TextContent[" + contentType + "] \"" + text.substring(0, if (30 > length) length else 30) + '"'
    }

}
