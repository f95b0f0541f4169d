package app.core

import android.content.Context
import android.view.LayoutInflater
import android.widget.CheckBox
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * Binds the check boxes of a push subscription (weekdays, monitor flags, channels) and gives their
 * summary texts.
 */
object CheckboxBinder {
    /** The subscription's weekdays as short day names, Monday first ("Mon, Tue"); empty when none is set. */
    @JvmStatic
    fun getSubtitle(context: Context, abo: AboReference): String {
        val names = DateFormatSymbols.getInstance().shortWeekdays
        // Stored Monday first; Calendar counts Sunday as 1.
        return abo.selectedWeekdays.withIndex().filter { it.value }
            .joinToString(", ") { names[(it.index + 1) % 7 + Calendar.SUNDAY] }
    }

    /** One check box a weekday, Monday first, checked as the subscription's weekdays are; a tap changes them. */
    @JvmStatic
    fun bindWeekdays(context: Context, owner: LifecycleOwner, container: ViewGroup, viewModel: PushViewModel) {
        val names = DateFormatSymbols.getInstance().weekdays
        for (day in 0 until 7) {
            addCheckbox(context, container, names[(day + 1) % 7 + Calendar.SUNDAY], viewModel.weekdays.value!![day]) { checked ->
                viewModel.weekdays.value = viewModel.weekdays.value!!.copyOf().also { it[day] = checked }
            }
        }
    }

    /** [bindWeekdays] under the name that the repeat screen calls it by. */
    @JvmStatic
    fun bind(context: Context, owner: LifecycleOwner, container: ViewGroup?, viewModel: PushViewModel) {
        bindWeekdays(context, owner, container ?: return, viewModel)
    }

    /** One check box a monitor flag, checked when the subscription watches its backend flags; a tap changes them. */
    @JvmStatic
    fun bindMonitorFlags(context: Context, container: ViewGroup, viewModel: PushViewModel) {
        for (flag in viewModel.flags) {
            addCheckbox(context, container, flag.name, viewModel.activeFlags.value!!.containsAll(flag.options)) { checked ->
                val active = viewModel.activeFlags.value!! - flag.options.toSet()
                viewModel.activeFlags.value = if (checked) active + flag.options else active
            }
        }
    }

    /** One check box a channel that the subscription holds, checked while it is subscribed; a tap changes it. */
    @JvmStatic
    fun bindChannels(context: Context, owner: LifecycleOwner, container: ViewGroup, viewModel: PushViewModel) {
        val abo = viewModel.subscriptionLive.value ?: return
        for (channel in abo.subscribedChannelIds.toList()) {
            addCheckbox(context, container, channel, true) { checked ->
                abo.subscribedChannelIds = if (checked) abo.subscribedChannelIds + channel else abo.subscribedChannelIds - channel
            }
        }
    }

    private fun addCheckbox(context: Context, container: ViewGroup, text: String, checked: Boolean, onChange: (Boolean) -> Unit) {
        val row = LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_option_checkbox, container, false)
        row.findViewById<CheckBox>(de.talnolor.spf.R.id.check_my_checkbox)!!.apply {
            this.text = text
            isChecked = checked
            setOnCheckedChangeListener { _, isChecked -> onChange(isChecked) }
        }
        container.addView(row)
    }

    /** The weekdays' summary ("Mon, Tue") as the subscription's weekdays change. */
    class WeekdayViewModelFactory(context: Context, viewModel: PushViewModel) : MediatorLiveData<CharSequence>() {
        init {
            val names = DateFormatSymbols.getInstance().shortWeekdays
            addSource(viewModel.weekdays) { days ->
                value = days.withIndex().filter { it.value }.joinToString(", ") { names[(it.index + 1) % 7 + Calendar.SUNDAY] }
            }
        }
    }
}
