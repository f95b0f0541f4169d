/*
 * Renders one RSS channel as a row with a title, a description, a new-message badge, a push button
 * and an icon. setChannel binds everything and keeps the channel, which openChannel later uses to
 * open its item list. Child views are looked up lazily on first access, which works only after
 * init has inflated the layout.
 */
package de.talnolor.ui.news.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R
import de.talnolor.data.rss.RssChannel
import de.talnolor.utils.ViewUtils
import app.core.FindBadgeView
import app.core.FindContentView
import app.core.FindDescView
import app.core.FindImageView
import app.core.FindPushButton
import app.core.FindTitleView
import app.core.PushButtonClickListener
import app.core.ScreenNavigator
import app.core.RssItemScreen

class NewsFeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.HaCon_Widget_NewsFeedView
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Each lookup runs once on first access, so it must not happen before the layout is inflated
     * in init.
     */
    private val content: View by lazy(FindContentView(this))
    private val titleView: TextView by lazy(FindTitleView(this))
    private val descView: TextView by lazy(FindDescView(this))
    private val badge: View by lazy(FindBadgeView(this))
    private val pushButton: View by lazy(FindPushButton(this))
    val imageView: ImageView by lazy(FindImageView(this))

    var channel: RssChannel? = null
    /**
     * Never assigned in this class, so reading it before a caller sets it throws.
     */
    lateinit var pushTrackingKey: String
    var pushClickListener: ((RssChannel, String) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_news_feed, this)
    }


    fun setChannel(channel: RssChannel, newMsgCount: Int, talnolorViewNavigation: ScreenNavigator) {
        this.channel = channel
        // The format arguments are the name, the description or blank, a new-messages phrase only
        // when the count is above 0, and a subscribed phrase only when pushId is non-empty. For a
        // count of 0 and an empty pushId, both phrases are blank.
        content.contentDescription = context.getString(
            de.talnolor.spf.R.string.haf_descr_news_channel_description,
            channel.name,
            channel.description ?: "",
            if (newMsgCount > 0) context.getString(de.talnolor.spf.R.string.haf_descr_push_new_messages_available) else "",
            if (channel.pushId.isNotEmpty()) context.getString(de.talnolor.spf.R.string.haf_descr_news_subscribed) else ""
        )
        // HTML in the name and description is reduced to plain text, and a null description
        // becomes an empty string.
        ViewUtils.setText(titleView, Html.fromHtml(channel.name, 0).toString())
        ViewUtils.setTextAndVisibility(
            descView,
            Html.fromHtml(channel.description ?: "", 0).toString()
        )
        ViewUtils.setVisible(badge, newMsgCount > 0)
        ViewUtils.setVisible(pushButton, channel.subscribable)

        // The selected state follows a non-empty pushId, while the spoken alarm state below
        // follows hasSubscribed.
        pushButton.isSelected = channel.pushId.isNotEmpty()
        pushButton.contentDescription = pushButton.context.getString(
            if (channel.hasSubscribed) de.talnolor.spf.R.string.haf_descr_news_channel_alarm_on else de.talnolor.spf.R.string.haf_descr_news_channel_alarm_off
        )

        // A new listener is attached on every bind and replaces the previous one.
        pushButton.setOnClickListener(PushButtonClickListener(pushButton, talnolorViewNavigation, this, channel))

        // online icons without a loaded image get the "missing" background
        if (channel.icon?.isOnlineImage() == true && channel.icon?.image == null) {
            this.imageView.setBackgroundResource(de.talnolor.spf.R.color.online_image_background_missing)
            this.imageView.setImageDrawable(null)
        } else {
            this.imageView.setBackgroundResource(de.talnolor.spf.R.color.online_image_background)
        }
        // In both branches, the drawable is then set from getIconDrawable, given the inactive RSS
        // menu drawable.
        this.imageView.setImageDrawable(
            channel.getIconDrawable(
                context,
                R.drawable.haf_menu_rss_inactive
            )
        )
    }

    /** Shows the items of the channel last set. */
    fun openChannel(navigation: ScreenNavigator) {
        // Does nothing if setChannel has not been called yet.
        val channel = channel ?: return
        navigation.navigate(RssItemScreen.newInstance(channel.id, null), 7)
    }
}
