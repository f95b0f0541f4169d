/*
 * Checks the tile layer that MapTileLayerManager builds for one MapMode, and the configurations
 * that MapConfigurationFactory hands out by name. layer() builds the manager, takes its only layer
 * (single() fails on none or several) and enables it. A disabled layer gives no tile address,
 * which the first test checks last.
 */
package de.talnolor.map

import org.robolectric.RuntimeEnvironment
import app.core.MapTileLayerManager
import de.talnolor.haconmap.component.HaconMapComponent
import de.talnolor.maps.data.MapConfigurationFactory
import de.talnolor.maps.pojo.MapMode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The tile addresses of a map mode's layers, and the map configurations they come from. */
@RunWith(RobolectricTestRunner::class)
class MapTileLayerManagerTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun layer(mode: MapMode) = MapTileLayerManager(context, mode, HaconMapComponent(), null).layers.single().apply { setEnabled(true) }

    @Test
    fun tilesAreAddressedByXYZoomAndSpreadOverTheHosts() {
        val layer = layer(MapMode("plain", urls = listOf("http://tiles.example:8095/tiles/{z}/{x}/{y}.png"), hosts = "a.example,b.example", minZoomlevel = 3))
        // getTileUrl takes x, y and zoom, so (3, 5, 4) fills {z}=4, {x}=3 and {y}=5; the host is
        // swapped for a.example while the port and path stay.
        assertEquals("http://a.example:8095/tiles/4/3/5.png", layer.getTileUrl(3, 5, 4).toString())
        // The same tile asked for again goes to the next host in the list.
        assertEquals("http://b.example:8095/tiles/4/3/5.png", layer.getTileUrl(3, 5, 4).toString())
        assertEquals(256, layer.tileWidth)
        assertEquals(3, layer.minZoomlevel)
        layer.setEnabled(false)
        assertNull(layer.getTileUrl(3, 5, 4))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun aDenseScreenTakesTheRetinaTilesOfTwiceTheSize() {
        val layer = layer(MapMode("retina", urls = listOf("http://h/tiles/{z}/{x}/{y}.png"), retinaUrls = listOf("http://h/tiles/{z}/{x}/{y}@2x.png")))
        assertEquals(512, layer.tileWidth)
        assertEquals("http://h/tiles/1/0/1@2x.png", layer.getTileUrl(0, 1, 1).toString())
    }

    @Test
    fun aMapWithoutItsOwnConfigurationTakesTheDefaultOne() {
        val mobility = MapConfigurationFactory.getConfiguration(context, "mobilitymap")
        assertEquals(25.05, mobility.boundingBox!!.minLatitude, 0.0)
        assertEquals("http://127.0.0.1:8095/tiles/{z}/{x}/{y}.png", mobility.mapModes.single().urls.single())
        val other = MapConfigurationFactory.getConfiguration(context, "elsewhere")
        assertEquals("elsewhere", other.name)
        assertEquals(false, other.isShowListFlyoutEnabled)
        // An unknown name keeps its own name but takes the default configuration's map modes.
        assertEquals(MapConfigurationFactory.getConfiguration(context, "default").mapModes, other.mapModes)
    }
}
