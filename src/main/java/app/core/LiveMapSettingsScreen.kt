/*
 * Settings screen for the live map. It builds the product filter list, a train-number checkbox and
 * a train-position-mode button from the current map layer state. Each control is shown only when
 * the state says the live map is active and the option applies; otherwise it is hidden. Toggling
 * train numbers writes a copied layer state back through ConfigFlags.runOnUi, and clicks on the
 * position-mode button go to DispatchClickListener with id 12.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import app.core.MapLayerState.TrainNumberState
import de.talnolor.android.map.R
import de.talnolor.data.TalnolorDataTypes.ZugPosMode
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.ViewUtils

class LiveMapSettingsScreen(
    val mapViewModel: MapViewModel,
    val mapConfiguration: MapConfiguration?,
    val screenParams: ArrayUtilsKt,
) : BaseFragment() {
    /**
     * Holds the button found in onCreateView. It stays null if the layout has no such view.
     */
    var trainPosModeButton: ComplexButton? = null
    init {
        enableUpNavigation = true
        setTitle(R.string.haf_action_settings)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.haf_screen_combined_mobilitymap_settings, container, false) as ViewGroup
        val listView      = rootView.findViewById<CustomListView>(R.id.list_mobilitymap_settings)
        // Read once when the view is created; later changes to the layer state do not rebuild this
        // list.
        val mapLayerState = mapViewModel.mapLayerStateLive.value
        val adapter       = ProductFilterAdapter(requireContext(), mapConfiguration, mapLayerState, screenParams, mapViewModel)
        listView.expandToContent = true
        listView.setAdapter(adapter)
        ViewUtils.setVisible(rootView.findViewById<TextView>(R.id.text_mobilitymap_settings_hint), false)

        // map with train numbers
        val trainNumberCheckListener = TrainNumberListener()
        val chkShowTrainNumbers      = rootView.findViewById<CheckBox>(R.id.check_livemap_trainnumbers)
        if (chkShowTrainNumbers != null) {
            chkShowTrainNumbers.setChecked(mapLayerState?.trainNumberState == TrainNumberState.Activated)
            val showTrainNumberOption = mapLayerState?.liveMap?.showTrainNumberOption
            // The listener is attached only when a layer state exists, the live map is active, the
            // train-number option is offered and numbers are available. Otherwise the checkbox is
            // hidden (8 is View.GONE).
            if (mapLayerState != null && showTrainNumberOption != null && mapLayerState.liveMapActive && showTrainNumberOption
                && mapLayerState.trainNumberState != TrainNumberState.NotAvailable
            ) {
                chkShowTrainNumbers.setOnCheckedChangeListener(trainNumberCheckListener)
            } else {
                chkShowTrainNumbers.setVisibility(8)
            }
        }

        // set train position mode (only if there are at least 2 options)
        val btnTrainPosMode = rootView.findViewById<ComplexButton>(R.id.button_livemap_trainposmode)
        trainPosModeButton = btnTrainPosMode
        if (btnTrainPosMode != null) {
            // A single position mode leaves nothing to choose, so the button is hidden when there
            // are fewer than 2 modes or the live map is inactive.
            if (mapLayerState == null || !mapLayerState.liveMapActive || mapLayerState.availableZugPosModes().size < 2) {
                btnTrainPosMode.setVisibility(8)
            } else {
                val mapLayerState = mapViewModel.mapLayerStateLive.value
                btnTrainPosMode.setSummaryText(if (mapLayerState != null) getPosModeLabel(mapLayerState.zugPosMode) else null)
                btnTrainPosMode.setOnClickListener(DispatchClickListener(this, 12))
            }
        }
        return rootView
    }

    inner class TrainNumberListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
            // Ignores other buttons. Checked maps to Activated and unchecked to Deactivated; if
            // the stored state already holds that value, nothing is written. For example, checking
            // the box while the state is Activated returns early.
            if (button.id == R.id.check_livemap_trainnumbers) {
                val model = mapViewModel
                val trainNumberState = if (button.isChecked) TrainNumberState.Activated else TrainNumberState.Deactivated
                val value = model.mapLayerState.value
                if (trainNumberState == value?.trainNumberState) {
                    return
                }
                val state = model.mapLayerState
                val value2 = state.value
                // If no state value is present, copy is null and null is what gets passed on.
                val copy = value2?.copy(trainNumberState = trainNumberState)
                ConfigFlags.runOnUi(state, copy)
            }
        }
    }

    /**
     * The when covers every ZugPosMode value without an else, so each mode maps to one string
     * resource.
     */
    fun getPosModeLabel(zugPosMode: ZugPosMode): String {
        return when (zugPosMode) {
            ZugPosMode.REPORT_ONLY -> this.resources.getString(R.string.haf_livemap_trainposmode_report_only)
            ZugPosMode.CALC -> this.resources.getString(R.string.haf_livemap_trainposmode_calc)
            ZugPosMode.CALC_FOR_REPORT_START -> this.resources.getString(R.string.haf_livemap_trainposmode_calc_for_report_start)
            ZugPosMode.CALC_REPORT -> this.resources.getString(R.string.haf_livemap_trainposmode_calc_report)
            ZugPosMode.CALC_ONLY -> this.resources.getString(R.string.haf_livemap_trainposmode_calc_only)
            ZugPosMode.CALC_FOR_REPORT -> this.resources.getString(R.string.haf_livemap_trainposmode_calc_for_report)
            ZugPosMode.REPORT_ONLY_WITH_STOPS -> this.resources.getString(R.string.haf_livemap_trainposmode_report_only_with_stops)
        }
    }
}
