package app.core

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import de.talnolor.data.rss.RssItem
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.WebContentUtils
import de.talnolor.utils.addLeaveAppConfirmationDialog
import androidx.lifecycle.LiveData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * View to display the description of an RSS item having provided the [RssItem] as argument.
 */
class NewsItemFragment : Screen() {

    companion object {
        /** The views of an item, for showing it outside this screen. */
        @JvmField
        val views = NewsItemViews

        /** The item, now marked read, if it was unread; null otherwise. */
        @JvmStatic
        fun readConfirmedItem(item: RssItem): LiveData<RssItem?> = readConfirmedNewsItem(item)
    }

    object NewsItemViews {

        /**
         * Creates a new screen that displays the provided [item] under the given [title].
         */
        @JvmStatic
        fun create(title: String, item: RssItem): NewsItemFragment {
            val screen = NewsItemFragment()
            val args = Bundle()
            // The key must match the one read back in onViewCreated.
            args.putSerializable("NewsFeedItemScreen.EXTRA_ITEM_ID", item)
            screen.arguments = args
            screen.setTitle(title)
            return screen
        }

        /**
         * Creates and inflates a new [View] that displays the description of an RSS feed item.
         */
        @JvmStatic
        fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
            // Without a container, no leave-app confirmation context is created.
            var dialogContext: Context? = inflater.context
            val context: Context? = container?.context
            if (container != null && context != null) {
                // Views inflated through the returned context get the leave-app confirmation.
                dialogContext = addLeaveAppConfirmationDialog(
                    context,
                    container.context.getString(R.string.haf_dimp_external_app_warning_title),
                    container.context.getString(R.string.haf_dimp_external_browser_warning_text),
                    container.context.getString(R.string.haf_dimp_external_app_ok),
                    container.context.getString(R.string.haf_dimp_external_app_cancel))
            }
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            return inflater.cloneInContext(dialogContext)
                .inflate(de.talnolor.android.R.layout.haf_screen_news_item, container, false)
        }

        /**
         * You might want to call [inflateView] prior to calling this method.
         */
        @JvmStatic
        fun bindItem(view: View, item: RssItem) {
            // findViewById may return null; that view is then skipped, so a layout lacking any of
            // these IDs still binds.
            view.findViewById<TextView>(R.id.news_item_title)?.apply {
                // The title may contain HTML markup; it is rendered and reduced to plain text.
                text = Html.fromHtml(item.title, 0).toString()
            }
            view.findViewById<TextView>(R.id.news_item_published)?.apply {
                text = item.formatPublishDate(context)
            }
            view.findViewById<WebView>(R.id.news_item_description)?.apply {
                // loadDataWithBaseURL takes the HTML as it is; loadData would read a '#' or '%' in it as URL syntax.
                loadDataWithBaseURL(null, item.getDescriptionAsHtml(context), "text/html", "UTF-8", null)
            }
            view.findViewById<ViewGroup>(R.id.news_item_link_container)?.apply {
                // The link block is hidden when the item has an empty link.
                visibility = if (item.link.isNotEmpty()) View.VISIBLE else View.GONE
            }
            view.findViewById<TextView>(R.id.news_item_link)?.apply {
                val string = context.resources.getString(R.string.haf_news_link, item.link)
                WebContentUtils.setHtmlText(this, string, "newsfeed-item-link-pressed")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        keepBackgrounds = true
        return NewsItemViews.inflateView(inflater, container)
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not only on first display.
        Webbug.trackScreen(requireActivity(), "newsfeed-item")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment was not built through create(), because arguments or the item are
        // then missing.
        val item = requireArguments().get("NewsFeedItemScreen.EXTRA_ITEM_ID") as RssItem
        // Runs in GlobalScope, so marking the item read is not cancelled when the screen closes.
        GlobalScope.launch {
            markNewsItemRead(item)
        }

        NewsItemViews.bindItem(view, item)
    }
}
