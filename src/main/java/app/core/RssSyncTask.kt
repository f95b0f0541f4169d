/*
 * Starts an RSS sync and, on the main thread, waits for a content event from the push settings.
 * The event's item is then looked up as a confirmed item and shown in a dialog by RssItemObserver.
 * The sync is launched in the lifecycle scope, so run does not wait for it to finish.
 */
package app.core

import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.rss.RssItem
import de.talnolor.spf.R
import de.talnolor.utils.livedata.observeEventUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RssSyncTask : PriorityTask(Priority.RSS_SYNC) {

    /**
     * Filter passed to observeEventUntil; only RssEvent.Content passes it.
     */
    private object RssContentPredicate : Function1<RssEvent, Boolean> {
        override fun invoke(p1: RssEvent): Boolean = p1 is RssEvent.Content
    }

    class RssItemObserver(
        private val liveData: LiveData<RssItem?>,
        private val task: RssSyncTask,
        private val context: ComponentContext
    ) : Observer<RssItem?> {

        override fun onChanged(item: RssItem?) {
            // Removing itself first means each observer shows the dialog at most once, even if the
            // LiveData changes again.
            liveData.removeObserver(this)
            // No dialog is shown for a null item or for a context that is finishing.
            if (item == null || context.isFinishing) return
            with(NewsItemFragment) {
                with (AlertDialog.Builder(context)) {
                    setView(views.inflateView(LayoutInflater.from(this@RssItemObserver.context), null).apply {
                        views.bindItem(this, item)
                    })
                    setPositiveButton(R.string.haf_ok, RssItemClickListener(item, 4))
                    // Back presses and outside taps do not close the dialog.
                    setCancelable(false)
                    create()
                }
            }.show()
        }
    }

    override suspend fun run(context: ComponentContext) {
        val pushSettings = PushSettingsHolder.instance
        withContext(Dispatchers.Main) {
            pushSettings.rssEvent.observeEventUntil(
                context,
                "AutoDisplayRss",
                RssContentPredicate,
                Observer<RssEvent> { event ->
                    val item = (event as RssEvent.Content).item
                    val liveData = NewsItemFragment.readConfirmedItem(item)
                    liveData.observe(context, RssItemObserver(liveData, this@RssSyncTask, context))
                }
            )
        }
        context.lifecycleScope.launch { pushSettings.syncRss(context) }
    }
}
