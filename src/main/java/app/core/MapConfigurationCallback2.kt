/*
 * One-argument callback that casts its argument to MapConfiguration, stores it on the map screen,
 * sets the screen up with it and returns Unit.
 */
package app.core

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapConfiguration
import kotlin.jvm.internal.Lambda

class MapConfigurationCallback2(
  val mapScreen: MapScreen,
) : Lambda<Any>(1), OneArgFunction<Any?, Any> {
  override fun invoke(p1: Any?): Any {
    p1 as MapConfiguration
    mapScreen.configuration = p1
    mapScreen.setupMapScreen(p1)
    return Unit
  }
}
