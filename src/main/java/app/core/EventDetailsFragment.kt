package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.events.R
import de.talnolor.utils.GraphicUtils

/**
 * The details of one event: name, date and time, place, category group and messages, with buttons
 * that open the event's web page and its further web address in the app's web view.
 */
class EventDetailsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_event_details, container, false)
        val args = requireArguments()
        val context = inflater.context

        view.requireViewById<TextView>(R.id.text_event_details_name).text = args.getString(ARG_NAME)
        val time = ServerDateTime(args.getLong(ARG_TIME), args.getBoolean(ARG_HAS_TIME))
        view.requireViewById<TextView>(R.id.text_event_details_time).text = DatePickerFragment.formatTime(context, time)
        setTextOrHide(view.requireViewById(R.id.text_event_details_place), args.getString(ARG_PLACE))
        setTextOrHide(view.requireViewById(R.id.text_event_details_group), args.getString(ARG_GROUP))

        val icon = GraphicUtils.getDrawableResByName(context, args.getString(ARG_ICON)?.let { "haf_$it" })
        view.requireViewById<ImageView>(R.id.image_event_details_icon)
            .setImageResource(if (icon != 0) icon else R.drawable.haf_menu_event)

        val messagesView = view.requireViewById<LinearLayout>(R.id.list_event_details_messages)
        val heads = args.getStringArray(ARG_MESSAGE_HEADS) ?: emptyArray()
        val texts = args.getStringArray(ARG_MESSAGE_TEXTS) ?: emptyArray()
        for (i in heads.indices) {
            val row = inflater.inflate(R.layout.haf_view_event_message, messagesView, false)
            setTextOrHide(row.requireViewById(R.id.text_event_message_head), heads[i])
            setTextOrHide(row.requireViewById(R.id.text_event_message_text), texts.getOrNull(i))
            messagesView.addView(row)
        }
        messagesView.visibility = if (heads.isEmpty()) View.GONE else View.VISIBLE

        bindWebButton(view.requireViewById(R.id.button_event_details_webview), args.getString(ARG_WEBVIEW))
        bindWebButton(view.requireViewById(R.id.button_event_details_url), args.getString(ARG_URL))
        return view
    }

    /** A button that opens the address in the app's web view; hidden without an address. */
    private fun bindWebButton(button: Button, url: String?) {
        if (url.isNullOrEmpty()) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            val screen = WebViewScreen()
            screen.arguments = WebViewScreen.Builder(url).args.apply {
                putString("de.talnolor.framework.WebViewScreen.TITLE", requireArguments().getString(ARG_NAME))
            }
            ConfigFlags.getViewNavigator(this).navigate(screen, 7)
        }
    }

    private fun setTextOrHide(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        private const val ARG_NAME = "de.talnolor.events.NAME"
        private const val ARG_TIME = "de.talnolor.events.TIME"
        private const val ARG_HAS_TIME = "de.talnolor.events.HAS_TIME"
        private const val ARG_PLACE = "de.talnolor.events.PLACE"
        private const val ARG_GROUP = "de.talnolor.events.GROUP"
        private const val ARG_ICON = "de.talnolor.events.ICON"
        private const val ARG_WEBVIEW = "de.talnolor.events.WEBVIEW"
        private const val ARG_URL = "de.talnolor.events.URL"
        private const val ARG_MESSAGE_HEADS = "de.talnolor.events.MESSAGE_HEADS"
        private const val ARG_MESSAGE_TEXTS = "de.talnolor.events.MESSAGE_TEXTS"

        /** The details screen of the event, titled with the event's name. */
        @JvmStatic
        fun create(context: Context, entry: EventEntry): EventDetailsFragment {
            val messages = (0 until entry.messageCount).mapNotNull { entry.getMessage(it) }
            val args = Bundle()
            args.putString(ARG_NAME, entry.name)
            args.putLong(ARG_TIME, entry.time.toMillis())
            args.putBoolean(ARG_HAS_TIME, entry.time.hasTime())
            args.putString(ARG_PLACE, entry.location?.name)
            args.putString(ARG_GROUP, entry.groupId)
            args.putString(ARG_ICON, entry.iconRes)
            args.putString(ARG_WEBVIEW, entry.webviewUrl)
            args.putString(ARG_URL, entry.url2)
            args.putStringArray(ARG_MESSAGE_HEADS, messages.map { it.head ?: "" }.toTypedArray())
            args.putStringArray(ARG_MESSAGE_TEXTS, messages.map { it.text ?: "" }.toTypedArray())
            return EventDetailsFragment().apply {
                arguments = args
                setTitle(context.getString(R.string.haf_title_event_details))
            }
        }
    }
}
