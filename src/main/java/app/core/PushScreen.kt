/*
 * Shows the push centre as one scrolling list, with the subscription rows first and the message
 * rows after them. Two view models, scoped to the screen, feed the two adapters. The subscriptions
 * view model turns the push database's observed subscriptions with their events into
 * PushSubscriptionItem rows. Its loadPushes override brings the stored subscriptions in line with
 * the push backend, so the database and then the rows follow the backend. Both view models are
 * observed with the view's lifecycle, so a rebuilt view gets the current lists again.
 */
package app.core

import android.app.Application
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.tracking.Webbug
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The push centre: the user's push subscriptions ([PushSubscriptionItem] rows), then the messages
 * received for them, newest first ([PushMessagesViewModel]).
 */
class PushScreen : Screen() {
    /**
     * Both adapters belong to the screen, not its view, so they outlive a rebuilt view and are
     * attached again in onCreateView.
     */
    private val subscriptionAdapter = SubscriptionAdapter()
    private val messageAdapter = MessageAdapter()

    init {
        setTitle(de.talnolor.spf.R.string.haf_nav_title_alerts)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_push, container, false)
        view.requireViewById<RecyclerView>(R.id.push_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = ConcatAdapter(subscriptionAdapter, messageAdapter)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val empty = view.requireViewById<TextView>(R.id.push_empty)
        // The view models take an Application in their constructors, so they need the
        // AndroidViewModelFactory. Scoping them to the screen keeps them across view rebuilds.
        val provider = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(requireActivity().application))
        val subscriptions = provider.get(PushSubscriptionsViewModel::class.java)
        subscriptions.update(false)
        // The empty hint depends only on the subscriptions, so it shows when there is no
        // subscription even if messages are listed.
        subscriptions.subscriptions.observe(viewLifecycleOwner) { items ->
            subscriptionAdapter.submitList(items)
            empty.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
        provider.get(PushMessagesViewModel::class.java).messages.observe(viewLifecycleOwner) { messageAdapter.submitList(it) }
    }

    override fun onResume() {
        super.onResume()
        // The screen is tracked on every resume, so coming back to it counts again.
        Webbug.trackScreen(requireActivity(), "push-overview")
    }

    /** The subscriptions of every kind with their messages, as list rows. */
    class PushSubscriptionsViewModel(application: Application) : UpdateablePushViewModel(application) {
        /**
         * Each emission of the database's subscriptions with their events becomes a fresh list of
         * rows.
         */
        val subscriptions: LiveData<List<PushSubscriptionItem>> = ConfigFlags.mapLiveData(PushRepository.instance.dao.observeAboEvents()) { entries ->
            entries.map { PushSubscriptionItem(application, it) }
        }

        /**
         * Brings the stored subscriptions in line with the push backend: those it no longer holds
         * are removed, the others take its status and pause limit. Without a connection the stored
         * state stays.
         */
        override suspend fun loadPushes() = withContext(Dispatchers.IO) {
            val repository = PushRepository.instance
            // With no stored subscription there is nothing to reconcile, so the backend is not
            // asked.
            if (repository.dao.getAboIds().isEmpty()) return@withContext
            val context = getApplication<Application>()
            // Any failure of the request leaves the stored subscriptions as they are.
            val result = try {
                PushSubscriptionService.loadSubscriptions(context, PushRegistrationHandler.getInstance().getUserId(context), null)
            } catch (e: Exception) {
                return@withContext
            }
            // Only the ids that the backend returned are passed on; mapNotNull drops null entries
            // and null ids.
            RemoveInvalidAbosCoroutine(repository, result.pushAbos.mapNotNull { it?.id })()
            for (remote in result.pushAbos.filterNotNull()) {
                // Only subscriptions the device stores are updated; a backend subscription without
                // a local one gets null here and is skipped.
                repository.dao.getAbo(remote.id)?.let { abo ->
                    abo.status = remote.status
                    abo.pauseLimit = remote.pauseLimit
                    repository.dao.update(abo)
                }
            }
        }
    }

    private class SubscriptionAdapter : DiffAdapter<PushSubscriptionItem, RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.haf_view_push_subscription, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            val view = holder.itemView
            view.requireViewById<ImageView>(R.id.push_abo_icon).setImageDrawable(item.icon)
            // Nulls are left out of the title: start "A" and destination "B" give "A - B", while
            // only "A" gives "A".
            view.requireViewById<TextView>(R.id.push_abo_title).text =
                listOfNotNull(item.startLocationName2, item.destinationLocationName2).joinToString(" - ")
            view.requireViewById<TextView>(R.id.push_abo_addinfo).apply {
                text = item.addInfo
                // The extra line is hidden when addInfo is null or empty.
                visibility = if (item.addInfo.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            view.requireViewById<TextView>(R.id.push_abo_subtitle).apply {
                text = item.subtitle
                visibility = item.visibility
            }
            view.requireViewById<TextView>(R.id.push_abo_options).apply {
                text = item.optionDescription
                visibility = item.optionDescriptionCount
            }
            view.requireViewById<TextView>(R.id.push_abo_badge).apply {
                text = item.entry.getUnreadCount().toString()
                // A badgeResource of 0 means no badge: the background is left alone and the unread
                // count is hidden.
                if (item.badgeResource != 0) setBackgroundResource(item.badgeResource)
                visibility = if (item.badgeResource != 0) View.VISIBLE else View.GONE
            }
            view.requireViewById<View>(R.id.push_abo_delete).apply {
                visibility = if (item.showDeleteButton()) View.VISIBLE else View.GONE
                // The button shows only when showDeleteButton allows it; a tap unsubscribes the
                // row's subscription through PushUtil.
                setOnClickListener { PushUtil.getInstance().unsubscribe(item.entry.getAbo()) }
            }
            view.contentDescription = item.description
        }
    }

    /**
     * Items match only by identity and never count as unchanged, so every submitted list rebinds
     * each kept item, and any new instance is treated as a new row.
     */
    private class MessageAdapter : androidx.recyclerview.widget.ListAdapter<DateTimeListItem<*>, RecyclerView.ViewHolder>(
        object : androidx.recyclerview.widget.DiffUtil.ItemCallback<DateTimeListItem<*>>() {
            override fun areItemsTheSame(oldItem: DateTimeListItem<*>, newItem: DateTimeListItem<*>) = oldItem === newItem
            override fun areContentsTheSame(oldItem: DateTimeListItem<*>, newItem: DateTimeListItem<*>) = false
        }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.haf_view_push_message, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = getItem(position)
            val view = holder.itemView
            view.requireViewById<ImageView>(R.id.push_message_icon).setImageDrawable(item.icon)
            view.requireViewById<TextView>(R.id.push_message_time).text = item.dateText
            // The subscription line is filled only when the item's data is an AboWithEventsBase;
            // otherwise its text is null.
            view.requireViewById<TextView>(R.id.push_message_abo).text = (item.data as? AboWithEventsBase)?.getAbo()?.let {
                listOfNotNull(it.startLocationName, it.destinationLocationName).joinToString(" - ")
            }
            view.requireViewById<TextView>(R.id.push_message_text).apply {
                text = item.text
                // Unread messages in bold.
                setTypeface(null, if (item.realtime) Typeface.BOLD else Typeface.NORMAL)
            }
        }
    }
}
