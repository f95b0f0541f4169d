package app.core

import android.Manifest
import android.app.TimePickerDialog
import android.view.View
import de.talnolor.data.IntervalPushAbo
import java.util.Calendar

/** Kind 0: the push interval's begin time is picked. Kind 1: the interval subscription is saved, once the notification permission is asked for. */
class IntervalClickListener(private val screen: PushIntervalFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> pickTime(screen, screen.viewModel.intervalBegin)
            1 -> screen.permissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
        }
    }

    companion object {
        /** Picks the time of day of [live]'s date (today when unset) and hands it to [set]. */
        fun pickTime(screen: Screen, live: androidx.lifecycle.MutableLiveData<DataHolder?>, set: (DataHolder) -> Unit = { live.value = it }) {
            val calendar = Calendar.getInstance()
            live.value?.let { calendar.timeInMillis = it.millis }
            TimePickerDialog(screen.requireContext(), { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                set(DataHolder(calendar.timeInMillis))
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                android.text.format.DateFormat.is24HourFormat(screen.requireContext())).show()
        }

        /**
         * Sets the picked end as the first commit's CallbackAdapter3 (onTimeSet) does: the span between
         * begin and end is kept within PUSH_MIN_INTERVALL_MINUTES and PUSH_MAX_INTERVALL_MINUTES
         * (defaults 5 and 120) by moving begin, never end; an end before begin crosses midnight.
         */
        fun setEnd(viewModel: PushViewModel, end: DataHolder) {
            if (viewModel.abo.value is IntervalPushAbo) {
                val minInterval = AppSettings.remoteConfigStore.getInt("PUSH_MIN_INTERVALL_MINUTES", 5)
                val maxInterval = AppSettings.remoteConfigStore.getInt("PUSH_MAX_INTERVALL_MINUTES", 120)
                val begin = DataHolder((viewModel.intervalBegin.value ?: end).millis)
                if (end.compare(begin, false) < 0) {
                    begin.addMinutes(-24 * 60)
                }
                val span = (end.millis - begin.millis) / 60_000L
                if (span > maxInterval) {
                    viewModel.intervalBegin.value = DataHolder(end.millis - maxInterval * 60_000L)
                } else if (span < minInterval) {
                    viewModel.intervalBegin.value = DataHolder(end.millis - minInterval * 60_000L)
                }
            }
            viewModel.intervalEnd.value = end
        }
    }
}
