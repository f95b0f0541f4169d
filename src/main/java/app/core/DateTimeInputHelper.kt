package app.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.core.input.datetime.DateTimeHolder

/** The date and time input of a booking screen; with [Builder.autoApply] a set time goes straight into [Builder.dateTimeData]. */
class DateTimeInputHelper(private val builder: Builder) {
    var updateOnChange = false
    var showOptions = true
    private var dateTime: DataHolder? = null

    fun setDateTime(dateTime: DataHolder) {
        this.dateTime = dateTime
        if (builder.autoApply) {
            builder.dateTimeData?.date = DateTime(dateTime.millis)
        }
    }

    /** A set time that has passed becomes now. */
    fun refresh() {
        val set = dateTime ?: return
        if (set.millis < System.currentTimeMillis()) {
            setDateTime(DataHolder())
        }
    }

    class Builder(val context: Context) {
        var owner: LifecycleOwner? = null
        var autoApply = false
        var dateTimeData: DateTimeHolder? = null
        var preferenceStore: PreferenceStore? = null
    }
}
