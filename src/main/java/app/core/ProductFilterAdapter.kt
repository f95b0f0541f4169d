/*
 * Builds every row of a map filter list eagerly in the constructor and serves those same view
 * instances by position. Each quick-selection group not limited to the quick filter adds an
 * optional title row, one row per item and a spacer. Live-map products that no layer mask matched,
 * and that are not hidden, then get one checkbox each. Product checkbox changes go through
 * CheckedChangeListener to the map view model. syncParentCheckBoxes then brings each group
 * checkbox in line with its children.
 */
package app.core

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Space
import android.widget.TextView
import de.talnolor.android.map.R
import de.talnolor.data.ProductFilterOption
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.QuickSelectionItem
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ProductCheckBox
import de.talnolor.ui.view.TrafficSettingsControl
import de.talnolor.utils.AppUtils
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.asProductMapDrawableResId
import de.talnolor.utils.ViewUtils
import java.util.LinkedList

/**
 * Adapter to show a list of available public transport products allowing the user to select which one
 * should be shown in mobility map.
 */
@SuppressLint("InflateParams")
class ProductFilterAdapter(
    private val context: Context,
    val mapConfiguration: MapConfiguration?,
    private val filterData: LiveMapSettings?,
    references: MapInfo?,
    private val mapViewModel: MapViewModel
) : BaseListAdapter() {
    /**
     * Every row view in display order, filled only in init; getItemCount and getView read it
     * directly.
     */
    private val rows = LinkedList<View>()
    /**
     * Copy of the live-map products, null when filterData or its products are null; init removes
     * products matched by a layer mask, so the leftovers form the trailing rows.
     */
    private val products: ArrayList<LiveMapProduct>? = filterData?.products?.toCollection(ArrayList())
    /**
     * Group title checkboxes that carry a list of child product checkboxes in their tag;
     * syncParentCheckBoxes walks this list.
     */
    private val checkBoxes: ArrayList<CheckBox> = ArrayList()

    init {
        // The value is read once here, so later changes to the selection do not rebuild the rows.
        val qs = mapViewModel.selectedQuickSelectionsLive.value
        val quickSets = qs?.groups
        // One listener instance is shared by all product checkboxes.
        val listener = CheckedChangeListener()
        if (quickSets != null) {
            for (set in quickSets) {
                // Such groups add nothing at all, not even the spacer.
                if (set.showOnlyInQuickFilter) {
                    continue
                }
                val titleLayout: View =
                    LayoutInflater.from(context).inflate(R.layout.haf_view_mobilitymap_settings_group, null)
                val titleTv = titleLayout.findViewById<TextView>(R.id.text_mobilitymap_settings_group_title)
                val checkBox: CheckBox = titleLayout.findViewById(R.id.check_my_checkbox)
                val checkedInner = set.checkbox
                var children: ArrayList<ProductCheckBox>? = null
                // Only groups with the checkbox flag collect their product rows in children;
                // otherwise children stays null and no group checkbox is tracked.
                if (checkedInner) {
                    ViewUtils.setVisible(checkBox, true)
                    this.checkBoxes.add(checkBox)
                    children = ArrayList()
                    checkBox.setTag(R.id.tag_mobilitymap_settings_data, children)
                    titleTv.setHeading(true)
                    // A click anywhere on the title row toggles the group checkbox.
                    titleLayout.setOnClickListener(
                        { checkBox.toggle() })
                }
                // The title row is added only when nameKey resolves to a string.
                set.nameKey?.let { TalnolorTextUtils.getResourceStringByName(context, it, null) }?.let {
                    titleTv.text = it
                    rows.add(titleLayout)
                }
                for (item in set.quickSelectionItem) {
                    // Shadows the group's list; null when the group has no checkbox.
                    val children: MutableList<ProductCheckBox>? = children
                    val layer = item.layerRef
                    if (layer != null) {
                        // A missing mask becomes -1, which makes createCheckBox skip its
                        // mask-based icon lookup, since that lookup needs bitmask > 0.
                        val productMask = layer.productMask ?: -1
                        val lowerZoomLimit = layer.minZoomlevel
                        val upperZoomLimit = layer.maxZoomlevel


                        var lmp: LiveMapProduct? = null
                        if (item.layerRef?.productMask != null) {
                            lmp = filterData?.products?.let {
                                for (lmp_ in it) {
                                    // A product matches when it shares at least one bit with the
                                    // mask, e.g. mask 6 (110) and product bits 4 give 4 > 0, a
                                    // match, while product bits 1 give 0, no match; the first
                                    // match wins.
                                    if ((lmp_.prodBitsDecimal and (item.layerRef?.productMask ?: 0)) > 0) {
                                        return@let lmp_
                                    }
                                }
                                null
                            }
                            // Only the matched product is removed, so it is not listed again among
                            // the trailing rows.
                            lmp?.let { products?.remove(it) }
                        }

                        val pw = ProductWrapper(item, lmp)
                        val prodEnabled = item.isEnabled
                        val prodIcon = layer.iconKey
                        val prodTextKey = layer.nameKey
                        val prodText = layer.name
                        val currentZoom = mapViewModel.currentZoom.value ?: -1f
                        val checkBox = createCheckBox(
                            pw, prodEnabled, listener, prodIcon,
                            prodTextKey, prodText, productMask, poiCategory = layer.poiCategory
                        )
                        rows.add(checkBox)
                        // Also recorded as a child so the group checkbox state can be derived from
                        // it.
                        children?.add(checkBox)
                    }
                    // An item may carry both a layer and a settings reference; both rows are then
                    // added, layer first, and the settings row is never a child of the group
                    // checkbox.
                    if (item.settingsRef != null) {
                        val resources = context.resources
                        // Any other id adds no row.
                        when (item.settingsRef?.id) {
                            "TRAFFIC" -> {
                                val trafficControl = TrafficSettingsControl(context)
                                // -1 is used when the traffic layer value is not set.
                                val mode = mapViewModel.trafficLayerValue.value ?: -1
                                trafficControl.setMode(mode)
                                trafficControl.setIcon(GraphicUtils.getDrawableByName(trafficControl.context,
                                    item.settingsRef?.iconKey))
                                trafficControl.setOnTrafficSituationModeChanged(TrafficSituationListener(this))
                                trafficControl.setElevation(
                                    AppUtils.dpToPx(
                                        trafficControl.context,
                                        resources.getDimension(R.dimen.haf_material_elevation_default)
                                    )
                                )
                                trafficControl.setBackgroundColor(resources.getColor(R.color.haf_background_content, null))
                                rows.add(trafficControl)
                            }
                             "WALK_CIRCLES" -> {
                                val checkBox = LayoutInflater.from(context).inflate(
                                    R.layout.haf_view_mobilitymap_checkbox, null
                                ) as ProductCheckBox
                                // The tag here is the raw QuickSelectionItem, not a
                                // ProductWrapper, and the row is not in any children list.
                                checkBox.setTag(R.id.tag_mobilitymap_settings_data, item)

                                // Unchecked when no quick selection is set.
                                checkBox.setChecked(mapViewModel.selectedQuickSelectionsLive.value?.walkCirclesSelected?:false)
                                checkBox.setText(R.string.haf_map_walk_circle_switch)
                                checkBox.setProductIcon(
                                    GraphicUtils.getIconResIdByName(checkBox.context,
                                        mapConfiguration?.walkCircles?.iconResName, 0))
                                checkBox.setOnCheckedChangeListener(WalkCircleCheckListener(this))
                                rows.add(checkBox)
                            }
                        }
                    }
                }
                // Gap after each shown group, as tall as the haf_medium dimension.
                val space = Space(context)
                val spaceHeight =
                    space.context.resources.getDimension(R.dimen.haf_medium).toInt()
                space.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight)
                rows.add(space)
            }
        }

        // sync parent check boxes with the state of their product check boxes
        syncParentCheckBoxes()

        // The trailing rows have no title, group checkbox or spacer, and no POI category for the
        // icon fallback.
        products?.filter { !it.hiddenInFilter }?.forEach { pr ->
            val pw = ProductWrapper(null, pr)
            val prodEnabled = pr.enabled
            val prodText = pr.name
            val prodTextKey = pr.nameKey
            val prodIcon = pr.iconKey
            val bitsDecimal = pr.prodBitsDecimal
            val zoomLevel = pr.minZoomlevel
            rows.add(
                createCheckBox(
                    pw, prodEnabled, listener, prodIcon, prodTextKey, prodText, bitsDecimal, null
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    /**
     * Out-of-range positions yield null rather than throwing; the same views are returned each
     * time, with no recycling.
     */
    override fun getView(parent: CustomListView, position: Int): View? {
        return rows.getOrNull(position)
    }

    override fun getFooterView(parent: CustomListView): View? {
        return null
    }

    /**
     * Title prefers prodText, falling back to the string resource named by prodTextKey; with
     * neither, no text is set. Icon order: the drawable named prodIcon, then a filter option
     * matching the mask, then a POI category icon. The listener is attached last, after the
     * initial checked state is set.
     */
    fun createCheckBox(
        pw: ProductWrapper,
        prodEnabled: Boolean,
        listener: CheckedChangeListener,
        prodIcon: String?,
        prodTextKey: String?,
        prodText: String?,
        bitmask: Int,
        poiCategory:List<String>?
    ): ProductCheckBox {
        val checkBox = LayoutInflater.from(context).inflate(
            R.layout.haf_view_mobilitymap_checkbox, null
        ) as ProductCheckBox
        var title = prodText
        if (title == null) {
            title = TalnolorTextUtils.getResourceStringByName(checkBox.context, prodTextKey, null)
        }
        if (title != null) {
            checkBox.setText("$title")
        }
        // 0 stands for no icon found so far.
        var iconId: Int = if (prodIcon != null) GraphicUtils.getDrawableResByName(checkBox.context, prodIcon) else 0
        if (iconId == 0 && bitmask > 0) {
            var filterOption: ProductFilterOption?=null
            if (pw.qsi != null){
                // Items from quick selections look up the option among map-location filter
                // options.
                filterOption = ProductFilterOptions.load(
                    checkBox.context,
                    ProductFilterOptions.Source.MAP_LOCATIONS).findOptionMatching(bitmask)
            }
            // When no option was found yet and a live-map product is present, the live-journey
            // filter options are tried with the same mask.
            filterOption =filterOption?: if (pw.lmp != null){
                ProductFilterOptions.load(
                    checkBox.context,
                    ProductFilterOptions.Source.MAP_LIVE_JOURNEYS).findOptionMatching(bitmask)
            }else{
                filterOption
            }
            if (filterOption != null) {
                filterOption.product?.let {
                    iconId = it.asProductMapDrawableResId(
                        checkBox.context
                    )
                }
            }
        }
        // For poiCategory ["x"] the icon named "haf_map_loc_x" is used, or haf_loc_poi if none has
        // that name.
        if (iconId == 0 && poiCategory?.isNotEmpty() == true){
            iconId = GraphicUtils.getIconResIdByName(context, "haf_map_loc_"+poiCategory[0],R.drawable.haf_loc_poi)
        }
        if (iconId != 0) {
            checkBox.setProductIcon(iconId)
        }
        checkBox.setTag(R.id.tag_mobilitymap_settings_data, pw)
        checkBox.setChecked(prodEnabled)
        checkBox.setOnCheckedChangeListener(listener)
        return checkBox
    }

    /**
     * A group checkbox should be checked exactly when all its ProductCheckBox children are
     * checked; an empty children list counts as all checked. For children [checked, unchecked] the
     * target is unchecked, so a checked parent is toggled once. Parents whose tag is not a list
     * are left alone.
     */
    fun syncParentCheckBoxes() {
        // for each checkbox for that there is a list of product checkboxes:
        for (parent in checkBoxes)
        // get the parent checked state:
        {
            (parent.getTag(R.id.tag_mobilitymap_settings_data) as? List<Any?>)
            ?.let { it.filterIsInstance<ProductCheckBox>().all { it.isChecked } }
            ?.let { parentChecked ->
                if (parent.isChecked != parentChecked) {
                    // toggle is called only when the state differs, so one flip always reaches the
                    // target.
                    parent.toggle()
                }
            }
        }
    }

    /**
     * Inner class so it can reach mapViewModel and syncParentCheckBoxes; checkboxes whose tag is
     * not a ProductWrapper are ignored.
     */
    inner class CheckedChangeListener : ProductCheckBox.OnCheckedChangeListener {
        override fun onCheckedChanged(checkBox: ProductCheckBox, isChecked: Boolean) {
            (checkBox.getTag(R.id.tag_mobilitymap_settings_data) as? ProductWrapper)?.let { pw ->
                val qsItem = pw.qsi?.copy(isEnabled = !isChecked)

                // qsItem is null for trailing product rows, which have no quick-selection item.
                mapViewModel.setQuickSelectionItemEnabled(qsItem, isChecked)
                // pw.lmp is null for quick-selection items that matched no live-map product.
                mapViewModel.setLiveMapProductEnabled(pw.lmp, isChecked)
                // Each single change recomputes all group checkboxes.
                syncParentCheckBoxes()
            }
        }
    }

    /**
     * Quick-selection rows set qsi and possibly lmp; trailing product rows set only lmp.
     */
    data class ProductWrapper(val qsi: QuickSelectionItem?, val lmp: LiveMapProduct?)

}
