/*
 * Serves as one callback object for several interfaces, bound to a target and an integer id chosen
 * at construction. Every method casts target to the type it expects. Where a method serves more
 * than one target, the id picks the branch, so a mismatched id and target fails with
 * ClassCastException. onProductMaskChanged holds the main logic: for a filter screen it pushes the
 * new mask into the list filter, the primary and secondary views and the map's quick selections.
 */
package app.core

import android.os.Bundle

import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.request.options.ui.OptionUiGroup

class ListenerAdapter(val target: Any, val id: Int): a9<Any?, Any?>, ProductMaskListener, LineListAdapter.ActionHandler,
    OptionGroupList.OnGroupClickListener, ProductFilterView.Listener, PermissionResultCallback, ScreenAction {

    override fun onProductMaskChanged(value: Int) {
        when (id) {
            // With id 0 the target is a LocationInfoViewModel, and with any other id it is a
            // ProductFilterScreen.
            0 -> (target as LocationInfoViewModel).selectedProducts.setValue(value)
            else -> (target as ProductFilterScreen).run {
                // applyFilter runs only when the stored mask differs from the new value.
                listView?.let { it.filter.run { if (productMask != value) { productMask = value; applyFilter() } } }
                primaryView?.let { it.viewModel.productMask.setValue(value) }
                // The map update is skipped in these cases: mapSessionCount already equals the
                // mask, the configuration or quick selections are missing, or the mobility map is
                // explicitly disabled. A null mobility configuration does not skip it.
                mapViewModel?.also map2@{ viewModel ->
                    if (viewModel.mapSessionCount != value) {
                        val conf = viewModel.mapConfiguration.value
                        val selectedQs = viewModel.selectedQuickSelectionsLive.value
                        if (conf == null || selectedQs == null) return@map2
                        if (conf.mobilityMapConfiguration?.enabled == false) return@map2
                        // This check runs only after the early returns above, so a disabled or
                        // missing configuration never reaches the throw.
                        if (!conf.isExternalProductFilterEnabled) {
                            throw UnsupportedOperationException("no valid configuration for externalProductFilterEnabled")
                        }

                        // The mask is stored before the rebuild, so a repeated call with the same
                        // mask exits at the check above.
                        viewModel.mapSessionCount = value

                        // derive the enabled state of all items from their product mask
                        val updatedSelectedQs = selectedQs.groups.map { qsGroup ->
                            val updatedQs = qsGroup.quickSelectionItem.map { item ->
                                val layerRef = item.layerRef ?: return@map item
                                val productMask = layerRef.productMask ?: return@map item

                                // A mask of 0 enables every item. Otherwise an item is enabled
                                // when its mask shares a bit with value: value 0b0101 with item
                                // 0b0100 gives true, and item 0b0010 gives false. Items without a
                                // layerRef or productMask keep their state.
                                val updatedEnabled = value == 0 || productMask.toInt() and value != 0

                                return@map item.copy(enabled = updatedEnabled)
                            }

                            return@map qsGroup.copy(quickSelectionItem = updatedQs)
                        }

                        val quickSelections = viewModel.selectedQuickSelections
                        // The groups are derived from selectedQuickSelectionsLive but written into
                        // selectedQuickSelections by copying its current value; if that value is
                        // null, null is set.
                        setOrPostValue(quickSelections, quickSelections.value?.copy(groups = updatedSelectedQs))
                    }
                }
                secondaryView?.let { it.viewModel.productMask.setValue(value) }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): r82<Any?> {
        return when (id) {
            0 -> (target as xk.c).run {
                val bool = input as Boolean
                return@run if (bool) {
                    val listener = xk.e(f, cl(this, 0))
                    c.d(listener)
                    listener.b
                } else x71.e(null)
            } as r82<Any?>
            else -> (target as androidx.camera.view.a).run {
                d.f()
            } as r82<Any?>
        }
    }

    override fun onResult(map: Any?) {
        (target as TakeMeThereEditFragment).run {
            @Suppress("UNCHECKED_CAST")
            val permissionMap = map as Map<String, Boolean>
            actions.onPermissionResult(permissionMap)
        }
    }

    override fun onGroupClick(optionUiGroup: OptionUiGroup) {
        (target as OptionsScreen).run {
            val wrapper = requestOptions
            // The nested options screen for the clicked group is built from the current
            // requestOptions.
            val screen = OptionsScreen.newInstance(wrapper, optionUiGroup, null)
            getViewNavigation(this).navigate(screen, 7)
        }
    }

    override fun run(): Boolean {
        // With id 2, run cancels any running search and calls applyResult(null, true). Any other
        // id publishes the arguments, or an empty Bundle, under resultKey. Both branches return
        // false.
        return when (id) {
            2 -> (target as SearchScreen).run {
                searchTask?.cancel()
                applyResult(null, true)
                return@run false
            }
            else -> (target as ResultScreen).run {
                FragmentResultManager.setResult(this.arguments ?: Bundle(), resultKey)
                return@run false
            }
        }
    }
}
