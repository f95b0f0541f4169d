@file:JvmName("BoundingBoxUtils")

package de.talnolor.maps.utils

import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.maps.pojo.BoundingBox

/** The box as a [GeoRect]; null for no box. */
fun BoundingBox?.getGeoRect(): GeoRect? =
    this?.let { GeoRect(GeoPoint(it.minLatitude, it.minLongitude), GeoPoint(it.maxLatitude, it.maxLongitude)) }
