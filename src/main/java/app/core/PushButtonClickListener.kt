package app.core

import android.view.View
import de.talnolor.data.rss.RssChannel
import de.talnolor.tracking.Webbug
import de.talnolor.ui.news.view.NewsFeedView

/**
 * The push (bell) button of a news channel row: reports the press and hands the channel to the
 * row's push listener, which changes the channel's subscription.
 */
class PushButtonClickListener(
    private val button: View,
    private val navigation: ScreenNavigator,
    private val newsFeedView: NewsFeedView,
    private val channel: RssChannel
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val trackingKey = newsFeedView.pushTrackingKey
        Webbug.trackEvent(trackingKey)
        newsFeedView.pushClickListener?.invoke(channel, trackingKey)
    }
}
