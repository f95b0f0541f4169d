/*
 * Holds one map layer option with mutable selection state.
 */
package app.core

data class MapLayerSettingModel(
  val id: String,
  val title: Int,
  val icon: Int,
  var selected: Boolean
)
