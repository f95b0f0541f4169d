/*
 * Holds a reminder being edited: the builder in alert, four integer settings as live data, and a
 * done flag. setAlert loads a builder and spreads its settings into the live values. addReminder
 * writes them back and hands the builder on, so it does nothing until setAlert has run.
 */
package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.livedata.BitOperationLiveData

class ReminderViewModel(application: Application) : AndroidViewModel(application) {

    val alert = MutableLiveData<ReminderBuilder>()

    val reminderFlag = MutableLiveData<Boolean>(false)

    init {
        ConfigFlags.mapLiveData(alert) { it?.connection }
        ConfigFlags.mapLiveData(alert) { it?.requestParams }
    }

    val intervalLive = MutableLiveData<Int>(5)

    val offsetLive = MutableLiveData<Int>(5)

    val repeatLive = MutableLiveData<Int>(5)

    val thresholdLive = MutableLiveData<Int>(0)


    /**
     * Combines four booleans with OrOperation, each true when its setting is above zero. With the
     * defaults, interval, offset and repeat (5) give true and threshold (0) gives false.
     */
    val combinedFlags = BitOperationLiveData(
        BitOperationLiveData.OrOperation(),
        ConfigFlags.mapLiveData(intervalLive) { it > 0 },
        ConfigFlags.mapLiveData(offsetLive) { it > 0 },
        ConfigFlags.mapLiveData(repeatLive) { it > 0 },
        ConfigFlags.mapLiveData(thresholdLive) { it > 0 }
    )

    /**
     * A null live value keeps the builder's own setting. postValue sets the flag asynchronously,
     * after the reminder has been added and tracked.
     */
    fun addReminder() {
        alert.value?.let {
            it.interval = intervalLive.value ?: it.interval
            it.offset = offsetLive.value ?: it.offset
            it.repeat = repeatLive.value ?: it.repeat
            it.threshold = thresholdLive.value ?: it.threshold
            ReminderManager.getInstance(getApplication<Application>()).add(it)
            TrackingUtils.trackReminderEvent(
                4, ReminderBuilder.Type.CONNECTION_REMINDER
            )
            reminderFlag.postValue(true)
        }
    }

    fun setAlert(alert: ReminderBuilder, flagValue: Boolean) {
        // Only connection, request params and type are copied into the new builder, because the
        // other settings live in the live values until addReminder copies them back. Setting
        // .value requires the main thread.
        this.alert.value = ReminderBuilder(alert.connection, alert.requestParams, alert.reminderType)
        reminderFlag.value = flagValue
        intervalLive.value = alert.interval
        offsetLive.value = alert.offset
        repeatLive.value = alert.repeat
        thresholdLive.value = alert.threshold
    }

}
