/*
 * Forwards a selected location's coordinates to the fragment's tracking view model as a tracking
 * event. A null location or one without a geo point posts nothing, and the index is ignored.
 */
package app.core

import de.talnolor.data.Location

class LocationSelectionListener(private val mapinfoFragment: NextBikeBookingDetailsFragment) : LocationSelectionCallback {

        override fun onLocationSelected(poi: Location?, index: Int) {
            poi?.geoPoint?.run {
                mapinfoFragment.trackingViewModel.postEvent(
                    TrackingEvent(
                        TrackedLocation(
                            latitude,
                            longitude
                        )
                    )
                )
            }

        }
    }
