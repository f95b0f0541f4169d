/*
 * Builds a draggable journey flyout that starts collapsed. Its header holds a line spinner and a
 * direction row, and its body is a line list. Both views are created when the object is
 * constructed and are fed by LiveData from the shared JourneySelectViewModel: journeys fill the
 * spinner, flag drives the header, and selectedJourney updates both the list and the direction
 * row. Picking a spinner entry posts its position to selectedIndex, which closes the loop back
 * into the view model. The flyout itself is the lifecycle owner for every observer, so all of them
 * stop with it.
 */
package app.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.FlyoutProvider
import de.talnolor.ui.view.QuickactionView
import de.talnolor.utils.setVisible

class JourneyFlyout(context: Context, @JvmField val viewModel: JourneySelectViewModel, viewNavigation: ViewNavigation) : FlyoutProvider(context) {
    @JvmField
    val viewNavigation: ScreenNavigation = viewNavigation
    /**
     * Property initializers run in declaration order, so both views and their observers exist once
     * the constructor returns and every getter hands out these same instances.
     */
    @JvmField
    val contentView: View = createJourneyListView()
    @JvmField
    val headerView: View = createHeaderView()

    override fun getContentView(container: ViewGroup): View = contentView
    override fun getContentFragment(): Fragment? = null
    override fun getFlyoutType(): TalnolorDataTypes.FlyoutType = TalnolorDataTypes.FlyoutType.JOURNEY
    override fun getInitialState(): Flyout.FlyoutState = Flyout.FlyoutState.COLLAPSED
    /**
     * When collapsed, the flyout takes half the height, given as 0.5f.
     */
    override fun getCollapsedHeight(): Flyout.HeightConstraint = Flyout.HeightConstraint.PercentHeight(0.5f)
    override fun getFooterView(): View? = null
    override fun getHeader(): View? = headerView
    override fun isDraggable(): Boolean = true

    private fun createJourneyListView(): View {
        // A view inflated with no parent drops the root layout params from the XML, which is why
        // match-parent params are set further down.
        val view = View.inflate(context, R.layout.haf_dimp_flyout_line_content, null)

        val lineAdapter = LineListAdapter(context, null, null).apply {
            showQuickactions = true
            quickactionProvider = QuickactionView.DefaultProvider()
            // Item clicks are routed through CallbackDispatcher with this flyout and the fixed id
            // 21.
            itemClickListener = CallbackDispatcher(this@JourneyFlyout, 21)
        }
        view.findViewById<RecyclerView>(R.id.recyclerview_line_list).adapter = lineAdapter

        // Each new selectedJourney value is handed to LineListUpdater, which updates the adapter
        // created above.
        viewModel.selectedJourney.observe(this@JourneyFlyout, Observer(LineListUpdater(lineAdapter, this@JourneyFlyout)))

        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.layoutParams = params
        return view
    }

    inner class SpinnerSelectionListener : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // postValue delivers the change to observers asynchronously on the main thread, so the
            // new index is not visible immediately after this returns.
            viewModel.selectedIndex.postValue(position)
        }

        /**
         * Clearing the spinner leaves selectedIndex unchanged.
         */
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    private fun createHeaderView(): View {
        val headerView: View = View.inflate(context, R.layout.haf_dimp_flyout_line_header, null)
        val lineNameSpinner = headerView.findViewById<Spinner>(R.id.spinner_selected_line).apply {
            onItemSelectedListener = SpinnerSelectionListener()
        }

        val directionTextLayout = headerView.findViewById<ConstraintLayout>(R.id.journey_direction)
        // The favorite button of the reused direction row is hidden in this header.
        directionTextLayout.findViewById<View>(de.talnolor.spf.R.id.button_favorite).setVisible(false)
        val productIconImage = directionTextLayout.findViewById<ImageView>(de.talnolor.spf.R.id.image_product_icon)
        val directionTextText = directionTextLayout.findViewById<TextView>(de.talnolor.spf.R.id.text_direction)

        // HeaderUpdater receives the spinner and the direction row, so it can update them whenever
        // flag changes.
        viewModel.flag.observe(this@JourneyFlyout, Observer(HeaderUpdater(headerView, lineNameSpinner, directionTextLayout)))

        // The spinner entries come from journeys, while the direction row follows selectedJourney
        // on the next line.
        viewModel.journeys.observe(this@JourneyFlyout, Observer(LineSpinnerUpdater(this@JourneyFlyout, lineNameSpinner)))
        viewModel.selectedJourney.observe(this@JourneyFlyout, Observer(DirectionUpdater(productIconImage, directionTextText, this@JourneyFlyout)))
        return headerView
    }
}
