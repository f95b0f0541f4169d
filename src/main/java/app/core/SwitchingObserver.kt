/*
 * Reacts to a changed value in one of four ways chosen by kind, reading target, view and extra as
 * the types that branch expects. Kind 0 refreshes a text input's empty and error display, and kind
 * 1 toggles a map layer along with its zoom, quick selections and button. Kind 2 sets option
 * dividers from the current request factory, and any other kind refreshes an option group's state
 * and summary. The casts rely on the caller pairing each kind with matching objects; a mismatch
 * throws ClassCastException when a value arrives.
 */
package app.core

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LiveData
import com.google.android.material.textfield.TextInputLayout
import de.talnolor.android.map.R
import de.talnolor.data.request.options.ui.OptionUiDefinition
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.utils.getGeoRect
import de.talnolor.maps.view.DefaultMapContent
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.options.OptionDescriptionProviderFactory

/**
 * kind is fixed at construction, so one instance always takes the same branch; target, view and
 * extra are untyped so that one class can serve all four uses.
 */
class SwitchingObserver(val target: Any?, val view: Any?, val extra: Any?, val kind: Int) : ValueObserver {
    override fun onChanged(newValue: Any?) {
        when (kind) {
            0 -> {
                val receiver = target as TextInputScreen
                val textInputLayout = view as TextInputLayout
                // The error flag is taken from the LiveData's value as it stands when newValue
                // arrives; this observer does not watch that LiveData itself.
                val liveData = extra as LiveData<*>
                @Suppress("UNCHECKED_CAST")
                val isEmpty = newValue as Boolean?
                @Suppress("UNCHECKED_CAST")
                val error = liveData.value as Boolean?
                TextInputScreen.updateTextInputLayout(textInputLayout, isEmpty, error)
            }
            1 -> {
                val colorBarView = target as DefaultMapContent
                val imageView = view as ImageView
                val viewModel = extra as MapViewModel
                val shouldShow = newValue as Boolean

                // The image tag holds the last state applied, so a repeated value does no work;
                // the check compares by identity against the boxed newValue.
                if (imageView.tag !== newValue) {
                    imageView.setImageResource(if (shouldShow) R.drawable.haf_mapplanner_cop28_active else R.drawable.haf_mapplanner_cop28_inactive)
                    imageView.tag = shouldShow
                    if (shouldShow) {
                        val layer = colorBarView.haitiLayer
                        viewModel.haitiLayers.add(layer)
                        viewModel.updateLayers()
                        val zoom = ZoomPositionBuilder()
                        val geoRect = viewModel.mapConfiguration.value?.boundingBoxCop28?.getGeoRect()
                        geoRect?.let { zoom.setBounds(it.toArray()) }
                        // The zoom is applied only if the configured bounding box produced bounds;
                        // without a configuration or box, the view model is flagged for a refresh
                        // instead.
                        zoom.takeIf { it.getBounds().isNotEmpty() }?.let {
                            viewModel.applyZoomPosition(it)
                        } ?: run {
                            viewModel.needsRefresh = true
                        }
                        val group = arrayOf(
                            "haf_mobilitymap_group_oeffi",
                            "haf_dimp_mobilitymap_group_cycling",
                            "haf_mobilitymap_group_poi"
                        )
                        // An item without a layer reference stops the processing of all remaining groups
                        run groups@{
                            // Only groups whose name key is in the list above are enabled, and for
                            // each one every current live map product is tested against every item
                            // of the group.
                            viewModel.selectedQuickSelections.value?.groups?.forEach { quickSelectGroupConfig ->
                                if (quickSelectGroupConfig.nameKey in group) {
                                    viewModel.setQuickSelectionGroupEnabled(quickSelectGroupConfig, true)
                                    val liveMapProducts = if (viewModel.selectedQuickSelections.value != null) {
                                        viewModel.mapLayerState.value?.products
                                    } else {
                                        mutableListOf<LiveMapProduct>()
                                    }
                                    liveMapProducts?.forEach { product ->
                                        quickSelectGroupConfig.quickSelectionItem.forEach { quickSelectItem ->
                                            val layerRef = quickSelectItem.layerRef ?: return@groups
                                            // Items whose layer reference has no mask are skipped;
                                            // for example, mask 6 with product bits 4 gives 4 and
                                            // enables the product, while bits 1 gives 0 and leaves
                                            // it alone.
                                            if (layerRef.productMask != null) {
                                                // Enables the product when the item mask and the
                                                // product bits share at least one set bit.
                                                if (((layerRef.productMask ?: 0) and product.prodBitsDecimal) != 0) {
                                                    viewModel.setLiveMapProductEnabled(product, true)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reached even when an item without a layer reference cut the group loop
                        // short, so the button and the bounding box are still shown.
                        colorBarView.dimpLiveMapButton?.setImageResource(R.drawable.haf_ic_livemap_active)
                        viewModel.setBoundingBoxShown(true)
                    } else {
                        // Turning off only removes the layer; the quick selections, product
                        // states, zoom and button set when turning on are left as they are.
                        val layer = colorBarView.haitiLayer
                        viewModel.haitiLayers.remove(layer)
                        viewModel.updateLayers()
                    }
                }
            }
            2 -> {
                val optionUiBuilder = target as OptionUiBuilder
                val optionViewList = view as List<*>
                val dividerList = extra as List<*>
                @Suppress("UNCHECKED_CAST")
                val optionsFactory = newValue as RequestParamsFactory?
                if (optionsFactory != null) {
                    val count = optionViewList.size
                    var firstVisibleFound = false
                    // The first visible option gets no divider, every later visible one does
                    for (i in 0 until count) {
                        val visibility: Int
                        val optionUiDefinition = optionViewList[i] as OptionUiDefinition
                        val visible = optionUiDefinition.isVisible(optionsFactory)
                        if (visible) {
                            visibility = if (!firstVisibleFound) View.GONE else View.VISIBLE
                            firstVisibleFound = true
                        } else {
                            visibility = View.GONE
                        }
                        // Dividers are matched to options by index, so dividerList needs an entry
                        // for each option, and a null entry is skipped; for example, options
                        // hidden, shown, shown give dividers GONE, GONE, VISIBLE.
                        val divider = dividerList[i] as View?
                        divider?.visibility = visibility
                    }
                }
            }
            else -> {
                val receivingView = target as OptionUiGroup
                val optionUiBuilder = view as OptionUiBuilder
                val optionViewList = extra as ComplexButton
                @Suppress("UNCHECKED_CAST")
                val optionsFactory = newValue as RequestParamsFactory?
                if (optionsFactory != null && !receivingView.isHideOptionDescription) {
                    OptionUiBuilder.updateViewState(optionViewList, receivingView, optionsFactory)
                    val provider = OptionDescriptionProviderFactory.createDescriptionProvider(
                        optionUiBuilder.context,
                        receivingView,
                        optionsFactory,
                        FeatureFlags.remoteConfigStore.resolve(optionsFactory)
                    )
                    optionViewList.setSummaryText(provider.optionsDescription)
                }
            }
        }
    }
}
