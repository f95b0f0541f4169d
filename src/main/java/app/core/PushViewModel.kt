package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.data.IntervalPushAbo
import de.talnolor.spf.R
import kotlinx.coroutines.launch

/**
 * The push subscription that is set up or edited: the subscription screen and its sub-screens
 * (weekdays, monitor flags) share it by scope, and the connection screens show its state. The
 * edits are taken into the subscription by [commit] and [currentSubscription].
 */
class PushViewModel(application: Application) : AndroidViewModel(application) {
    /** A monitor flag the user can choose: its label and the backend's flags that it stands for. */
    class MonitorFlag(val name: String, val options: List<String>)

    private val subscription = MutableLiveData<AboReference?>()

    val subscriptionLive: LiveData<AboReference?>
        get() = subscription
    val aboLive: LiveData<AboReference?>
        get() = subscription
    val abo: LiveData<AboReference?>
        get() = subscription

    /** Whether the subscription is not stored yet. */
    var isNew = true
        private set
    val isNewAbo: Boolean
        get() = isNew

    val leadTimeLive = MutableLiveData<Int>()
    val delayLive = MutableLiveData<Int>()
    val activeFlags = MutableLiveData<List<String>>(emptyList())
    val acousticSignal = MutableLiveData(true)
    /** Seven flags, Monday first. */
    val weekdays = MutableLiveData(BooleanArray(7))
    @JvmField
    val intervalBegin = MutableLiveData<DataHolder?>()
    @JvmField
    val intervalEnd = MutableLiveData<DataHolder?>()

    /** Saving needs at least one monitor flag. */
    @JvmField
    val saveEnabled: LiveData<Boolean> = ConfigFlags.mapLiveData(activeFlags) { it.isNotEmpty() }
    val channelsEnabled: LiveData<Boolean> = ConfigFlags.mapLiveData(subscription) { it?.subscribedChannelIds?.isNotEmpty() == true }
    val channelLive: LiveData<String> = ConfigFlags.mapLiveData(subscription) { it?.subscribedChannelIds?.joinToString(", ") ?: "" }
    /** Whether the subscription is paused today; null without a subscription. */
    val pausedToday: LiveData<Boolean?> = ConfigFlags.mapLiveData(subscription) { it?.isPaused }

    /** The request that the subscription watches, for connection and interval subscriptions. */
    val requestParams: ConnectionRequest?
        get() = (subscription.value as? RequestParamsAbo)?.reqParams

    /** The monitor flags offered for the subscription's kind. */
    val flags: List<MonitorFlag>
        get() {
            val resources = getApplication<Application>().resources
            val interval = subscription.value is IntervalPushAbo
            val names = resources.getStringArray(if (interval) R.array.haf_push_monitorflags_text_interval_array else R.array.haf_push_monitorflags_text_array)
            val options = resources.getStringArray(if (interval) R.array.haf_push_monitorflags_flags_interval_array else R.array.haf_push_monitorflags_flags_array)
            return names.indices.map { MonitorFlag(names[it], options[it].split(",")) }
        }

    /** Shows the subscription for editing; on the main thread. */
    fun setAbo(abo: AboReference, isNew: Boolean) {
        this.isNew = isNew
        subscription.value = abo
        leadTimeLive.value = abo.notifyLeadTime
        delayLive.value = abo.notifyInitialDelay
        activeFlags.value = abo.monitorFlags.toList()
        acousticSignal.value = !abo.noSound
        weekdays.value = abo.selectedWeekdays.copyOf()
        val request = (abo as? IntervalPushAbo)?.reqParams
        intervalBegin.value = request?.dateTime
        intervalEnd.value = request?.dateTime?.let { DataHolder(it.millis + request.interval * 60_000L) }
    }

    /** [setAbo] from a background thread. */
    fun loadMessage(abo: AboReference, isNew: Boolean) {
        viewModelScope.launch { setAbo(abo, isNew) }
    }

    /** Shows the stored subscription with the id. */
    fun loadAbo(id: String) {
        viewModelScope.launch { PushEditUseDataCoroutine(id, this@PushViewModel).run() }
    }

    fun setLeadTime(minutes: Int) {
        leadTimeLive.value = minutes
    }

    fun setDelay(minutes: Int) {
        delayLive.value = minutes
    }

    /** Takes the edits into the subscription and shows it again. */
    fun commit() {
        subscription.value = currentSubscription()
    }

    /** The subscription with the edits taken in, or null when there is none. */
    fun currentSubscription(): AboReference? {
        val abo = subscription.value ?: return null
        leadTimeLive.value?.let { abo.notifyLeadTime = it }
        delayLive.value?.let { abo.notifyInitialDelay = it }
        abo.monitorFlags = activeFlags.value
        abo.noSound = acousticSignal.value == false
        abo.selectedWeekdays = weekdays.value?.copyOf()
        (abo as? IntervalPushAbo)?.reqParams?.let { request ->
            val begin = intervalBegin.value
            val end = intervalEnd.value
            if (begin != null) request.dateTime = begin
            if (begin != null && end != null) request.interval = ((end.millis - begin.millis) / 60_000L).toInt()
        }
        return abo
    }
}
