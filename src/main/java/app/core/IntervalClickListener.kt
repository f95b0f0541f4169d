package app.core

import android.Manifest
import android.app.TimePickerDialog
import android.view.View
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
        /** Picks the time of day of [live]'s date (today when unset) and sets it. */
        fun pickTime(screen: Screen, live: androidx.lifecycle.MutableLiveData<DataHolder?>) {
            val calendar = Calendar.getInstance()
            live.value?.let { calendar.timeInMillis = it.millis }
            TimePickerDialog(screen.requireContext(), { _, hour, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, minute)
                live.value = DataHolder(calendar.timeInMillis)
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                android.text.format.DateFormat.is24HourFormat(screen.requireContext())).show()
        }
    }
}
