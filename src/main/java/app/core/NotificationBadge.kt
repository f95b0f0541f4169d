package app.core

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/** The app's notifications by id; the screens that show what one tells about take it away. */
class NotificationBadge private constructor(private val context: Context) {
    /** Takes the notification with the id away. */
    fun reset(id: Int) {
        NotificationManagerCompat.from(context).cancel(id)
    }

    fun cancel(id: Int) = reset(id)

    companion object {
        @JvmStatic
        fun get(context: Context): NotificationBadge = NotificationBadge(context.applicationContext)

        @JvmStatic
        fun getInstance(context: Context): NotificationBadge = get(context)
    }
}
