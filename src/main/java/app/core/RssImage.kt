package app.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.room.Ignore

/**
 * Image of a news channel or item: its address, an optional external address and, once loaded,
 * the image bytes.
 */
class RssImage @JvmOverloads constructor(
    var url: String?,
    var externalUrl: String? = null,
    var data: ByteArray? = null
) {
    /** The decoded image, built from [data] on first use. */
    @Ignore
    var image: Bitmap? = null
        get() {
            if (field == null) {
                data?.let { field = BitmapFactory.decodeByteArray(it, 0, it.size) }
            }
            return field
        }

    /** Whether the image has to be fetched over the network. */
    fun isOnlineImage(): Boolean {
        val address = url ?: return false
        return address.startsWith("http://") || address.startsWith("https://")
    }
}
