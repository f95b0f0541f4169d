package app.core

import android.content.Context
import de.talnolor.hci.model.HCIServiceRequest_SubscrCreate
import de.talnolor.hci.model.HCISubscrRss
import de.talnolor.app.MainConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset

/**
 * Fetches news feeds and their images over HTTP. A feed fetched less than RSS_UPDATE_INTERVAL
 * minutes ago (default 15) is answered from memory unless the caller forces a download.
 */
class RssRepository {
    companion object {
        @JvmStatic
        val instance: RssRepository by lazy { RssRepository() }

        private const val TIMEOUT_MS = 15000
        private val ENCODING = Regex("""<\?xml[^>]*encoding\s*=\s*["']([A-Za-z0-9._-]+)["']""")
        private val CHARSET = Regex("""charset\s*=\s*"?([A-Za-z0-9._-]+)""", RegexOption.IGNORE_CASE)
    }

    private class Download(val time: Long, val content: String)

    private val downloads = HashMap<String, Download>()

    /** The feed at [url] as text. */
    suspend fun download(context: Context, url: String, forced: Boolean): Any = withContext(Dispatchers.IO) {
        val maxAge = (MainConfig.instance?.getInt("RSS_UPDATE_INTERVAL", 15) ?: 15) * 60_000L
        val cached = synchronized(downloads) { downloads[url] }
        if (!forced && cached != null && System.currentTimeMillis() - cached.time < maxAge) {
            return@withContext cached.content
        }
        val connection = open(url)
        try {
            val bytes = connection.inputStream.use { it.readBytes() }
            val content = String(bytes, charsetOf(connection.contentType, bytes))
            synchronized(downloads) { downloads[url] = Download(System.currentTimeMillis(), content) }
            content
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Subscribes the installation [userId] to the push channel [pushId] on the push backend; the
     * channel's items then come as push messages.
     */
    suspend fun subscribe(context: Context, userId: String, pushId: String) {
        withContext(Dispatchers.IO) {
            PushSubscriptionService.create(context, userId, HCIServiceRequest_SubscrCreate().apply {
                rssSubscr = HCISubscrRss().apply { channelId = pushId }
            })
        }
    }

    /** The bytes of the image at [url]. */
    suspend fun downloadImage(url: String): ByteArray = withContext(Dispatchers.IO) {
        val connection = open(url)
        try {
            connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }

    private fun open(url: String): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        connection.instanceFollowRedirects = true
        val code = connection.responseCode
        if (code !in 200..299) {
            connection.disconnect()
            throw IOException("HTTP $code for $url")
        }
        return connection
    }

    /** The charset named by the Content-Type header, else by the XML declaration, else UTF-8. */
    private fun charsetOf(contentType: String?, bytes: ByteArray): Charset {
        val name = contentType?.let { CHARSET.find(it)?.groupValues?.get(1) }
            ?: ENCODING.find(String(bytes, 0, minOf(bytes.size, 200), Charsets.ISO_8859_1))?.groupValues?.get(1)
        return try {
            if (name != null) Charset.forName(name) else Charsets.UTF_8
        } catch (e: Exception) {
            Charsets.UTF_8
        }
    }
}
