/*
 * Holds a protocol version that prints as name/major.minor, so HTTP_1_1 prints as "HTTP/1.1".
 */
package app.core

data class HttpProtocolVersion(val name: String, val major: Int, val minor: Int) {

    override fun toString(): String = "$name/$major.$minor"

    companion object {
        val HTTP_2_0 = HttpProtocolVersion("HTTP", 2, 0)
        val HTTP_1_1 = HttpProtocolVersion("HTTP", 1, 1)
        val HTTP_1_0 = HttpProtocolVersion("HTTP", 1, 0)
        val SPDY_3 = HttpProtocolVersion("SPDY", 3, 0)
        val QUIC = HttpProtocolVersion("QUIC", 1, 0)
    }

}
