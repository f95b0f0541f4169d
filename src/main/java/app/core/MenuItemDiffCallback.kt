package app.core

import androidx.recyclerview.widget.DiffUtil

/**
 * Items are identified by their layer id. Any other changed field counts as a content change and rebinds
 * the row.
 */
object MenuItemDiffCallback : DiffUtil.ItemCallback<MapLayerSettingModel>() {
    override fun areContentsTheSame(
        oldItem: MapLayerSettingModel,
        newItem: MapLayerSettingModel
    ): Boolean = oldItem == newItem


    override fun areItemsTheSame(
        oldItem: MapLayerSettingModel,
        newItem: MapLayerSettingModel
    ): Boolean =
        oldItem.id == newItem.id
}
