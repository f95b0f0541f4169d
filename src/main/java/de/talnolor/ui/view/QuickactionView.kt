package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import de.talnolor.android.R

/**
 * The row of quick actions under a trip's head in the details: alerts, share, calendar, map,
 * navigate, save and the external fare content. Which of them show the callback decides.
 */
class QuickactionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** Says which actions show; each is hidden unless the screen's callback shows it. */
    abstract class Callback {
        open fun isPushVisible(): Boolean = false
        open fun getExternalContentTitle(): String? = null
        open fun isExternalContentVisible(): Boolean = false
        open fun isCalendarVisible(): Boolean = false
        open fun isExportVisible(): Boolean = false
        open fun isMapVisible(): Boolean = false
        open fun isNavigateVisible(): Boolean = false
        open fun isSaveVisible(): Boolean = false
    }

    @JvmField
    val notificationsView = button(R.string.haf_quickaction_push)
    private val exportButton = button(R.string.haf_quickaction_share)
    private val calendarButton = button(R.string.haf_quickaction_calendar)
    private val mapButton = button(R.string.haf_quickaction_map)
    private val navigateButton = button(R.string.haf_quickaction_navigate)
    @JvmField
    val saveButton = button(R.string.haf_quickaction_save)
    private val externalContentButton = button(0)
    private var callback: Callback? = null

    init {
        orientation = HORIZONTAL
    }

    private fun button(textRes: Int): Button = Button(context).also {
        if (textRes != 0) it.setText(textRes)
        it.visibility = View.GONE
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the actions that the callback lets show. */
    fun bind(callback: Callback?) {
        this.callback = callback
        val c = callback ?: return
        notificationsView.visibility = visible(c.isPushVisible())
        exportButton.visibility = visible(c.isExportVisible())
        calendarButton.visibility = visible(c.isCalendarVisible())
        mapButton.visibility = visible(c.isMapVisible())
        navigateButton.visibility = visible(c.isNavigateVisible())
        saveButton.visibility = visible(c.isSaveVisible())
        externalContentButton.visibility = visible(c.isExternalContentVisible())
        externalContentButton.text = c.getExternalContentTitle()
    }

    /** [bind] under the name that the fare list calls. */
    fun setActionHandler(callback: Callback?) = bind(callback)

    private fun visible(show: Boolean) = if (show) View.VISIBLE else View.GONE

    fun setPushListener(listener: OnClickListener?) = notificationsView.setOnClickListener(listener)
    fun setExportListener(listener: OnClickListener?) = exportButton.setOnClickListener(listener)
    fun setCalendarListener(listener: OnClickListener?) = calendarButton.setOnClickListener(listener)
    fun setMapListener(listener: OnClickListener?) = mapButton.setOnClickListener(listener)
    fun setNavigateListener(listener: OnClickListener?) = navigateButton.setOnClickListener(listener)
    fun setSaveListener(listener: OnClickListener?) = saveButton.setOnClickListener(listener)
    fun setExtContentTariffsListener(listener: OnClickListener?) = externalContentButton.setOnClickListener(listener)

    /** Marks the navigation as running for this trip. */
    fun setNavigateButtonState(active: Boolean) {
        navigateButton.isSelected = active
    }

    /** Marks the trip as saved (the button then removes it). */
    fun setSaveButtonState(saved: Boolean) {
        saveButton.isSelected = saved
        saveButton.setText(if (saved) R.string.haf_quickaction_saved else R.string.haf_quickaction_save)
    }
}
