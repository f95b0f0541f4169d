/*
 * entry must be set, as create does, before onCreate runs, since onCreate and onCreateView both
 * read the lateinit field and it throws when unset. onCreate puts the event's place on the shared
 * map model; onCreateView fills the layout from entry and wires the map and web buttons, each
 * hidden when its data is missing.
 */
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
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.utils.GraphicUtils

/**
 * The details of one event: name, date and time, place, category group and messages, with buttons
 * that open the map of its place and the event's web page and its further web address in the
 * app's web view.
 */
class EventDetailsFragment : BaseFragment() {
    /** The event shown. */
    lateinit var entry: EventEntry

    /** The map of the scope "event_details" with the event's place, shared with the map the map button opens. */
    lateinit var mapViewModel: MapViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map configuration named "events" is used when the app has one, otherwise "default".
        val configName = if (!MapConfigs.hasConfig(requireContext(), "events")) "default" else "events"
        mapViewModel = MapViewModel.forBundle(requireActivity(), this, MapScreen.createArguments(configName, "event_details", 14))
        val location = entry.location
        // If the model already finds a location event, the place is neither added nor zoomed to
        // again; without a location nothing goes on the map.
        if (location != null && mapViewModel.findLocationEvent() == null) {
            // A group of one location holding one event with the entry's icon name.
            mapViewModel.addToMapAsync(EventGroup(entry.name, listOf(location), listOf(EventGroup.Event(entry.name, location, entry.iconRes))))
            mapViewModel.zoom(location)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_event_details, container, false)
        val context = inflater.context

        view.requireViewById<TextView>(R.id.text_event_details_name).text = entry.name
        view.requireViewById<TextView>(R.id.text_event_details_time).text = DatePickerFragment.formatTime(context, entry.time)
        setTextOrHide(view.requireViewById(R.id.text_event_details_place), entry.location?.name)
        setTextOrHide(view.requireViewById(R.id.text_event_details_group), entry.groupId)

        // The icon name gets the "haf_" prefix; when the lookup yields 0 the generic event icon is
        // shown.
        val icon = GraphicUtils.getDrawableResByName(context, entry.iconRes?.let { "haf_$it" })
        view.requireViewById<ImageView>(R.id.image_event_details_icon)
            .setImageResource(if (icon != 0) icon else R.drawable.haf_menu_event)

        val messagesView = view.requireViewById<LinearLayout>(R.id.list_event_details_messages)
        for (i in 0 until entry.messageCount) {
            // Null messages are skipped, so fewer rows than messageCount may appear.
            val message = entry.getMessage(i) ?: continue
            val row = inflater.inflate(R.layout.haf_view_event_message, messagesView, false)
            setTextOrHide(row.requireViewById(R.id.text_event_message_head), message.head)
            setTextOrHide(row.requireViewById(R.id.text_event_message_text), message.text)
            messagesView.addView(row)
        }
        // The list is hidden when no row was added, also when messageCount is 0.
        messagesView.visibility = if (messagesView.childCount == 0) View.GONE else View.VISIBLE

        view.requireViewById<Button>(R.id.button_event_details_map).apply {
            visibility = if (entry.location != null) View.VISIBLE else View.GONE
            // The listener is set even when the button is hidden.
            setOnClickListener(EventMapClickListener(this@EventDetailsFragment))
        }
        bindWebButton(view.requireViewById(R.id.button_event_details_webview), entry.webviewUrl)
        bindWebButton(view.requireViewById(R.id.button_event_details_url), entry.url2)
        return view
    }

    /** A button that opens the address in the app's web view; hidden without an address. */
    private fun bindWebButton(button: Button, url: String?) {
        // A null or empty address hides the button and sets no listener.
        if (url.isNullOrEmpty()) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.setOnClickListener {
            val screen = WebViewScreen()
            // The builder's arguments for the address, with the title replaced by the event's
            // name.
            screen.arguments = WebViewScreen.Builder(url).args.apply {
                putString("de.talnolor.framework.WebViewScreen.TITLE", entry.name)
            }
            ConfigFlags.getViewNavigator(this).navigate(screen, 7)
        }
    }

    private fun setTextOrHide(view: TextView, text: String?) {
        view.text = text
        // The text is set even when hidden, so null or empty input also clears text shown earlier.
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        /** The details screen of the event, titled with the event's name. */
        @JvmStatic
        fun create(context: Context, entry: EventEntry): EventDetailsFragment =
            EventDetailsFragment().apply {
                // Set before the fragment is shown, as onCreate reads it.
                this.entry = entry
                setTitle(context.getString(R.string.haf_title_event_details))
            }
    }
}
