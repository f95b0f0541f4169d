package app.core

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.ui.news.view.NewsFeedView

/** Finds the clickable content area of a news channel row. */
class FindContentView(private val view: NewsFeedView) : () -> View {
    override fun invoke(): View = view.requireViewById<View>(R.id.news_feed_content)
}

/** Finds the channel title of a news channel row. */
class FindTitleView(private val view: NewsFeedView) : () -> TextView {
    override fun invoke(): TextView = view.requireViewById<TextView>(R.id.news_feed_title)
}

/** Finds the channel description of a news channel row. */
class FindDescView(private val view: NewsFeedView) : () -> TextView {
    override fun invoke(): TextView = view.requireViewById<TextView>(R.id.news_feed_description)
}

/** Finds the new-items badge of a news channel row. */
class FindBadgeView(private val view: NewsFeedView) : () -> View {
    override fun invoke(): View = view.requireViewById<View>(R.id.news_feed_badge)
}

/** Finds the push (bell) button of a news channel row. */
class FindPushButton(private val view: NewsFeedView) : () -> View {
    override fun invoke(): View = view.requireViewById<View>(R.id.news_feed_push)
}

/** Finds the channel icon of a news channel row. */
class FindImageView(private val view: NewsFeedView) : () -> ImageView {
    override fun invoke(): ImageView = view.requireViewById<ImageView>(R.id.news_feed_image)
}
