package app.core

// Members of ConfigFlags (haf/ConfigFlags.kt), moved here unchanged while what they call is not
// written; this file is out of the build. Each moves back into ConfigFlags when that compiles:
// - openDimpShortcutMap: LifecycleHost, GroupSelectionState, SelectionObserver, StateObserver and
//   MapViewModel.locationEvents/flagEvents, which no other first-commit file names; nothing calls it.
// - addLocationMarker: the location search service ObjectUtils.locationService (HCI, trip),
//   DimpMapData (bookings), Location.copy/iconName, MapViewModel.zoomTo/focusEvents (maps).
class ConfigFlagsPending {

    companion object {

        /**
         * Creates the map screen used for the dimp shortcut.
         */
        @JvmStatic
        fun openDimpShortcutMap(
            activity: ComponentActivity,
            lifecycleOwner: LifecycleHost,
            selectionState: GroupSelectionState
        ): ExpandableMapScreen {
            // With location search open, the screen is created with the minimum container hidden
            // and the search opened; otherwise the default factory is used.
            val expandableMapScreen = if (selectionState.openLocationSearch) {
                ExpandableMapScreen().apply {
                    arguments = MapScreen.createArguments("mobilitymap_dimpshortcut").apply {
                        putBoolean("de.talnolor.maps.screen.ARG_SHOW_MIN_CONTAINER", false)
                        putBoolean("de.talnolor.maps.screen.ARG_OPEN_LOCATION_SEARCH", true)
                    }
                }
            } else {
                ExpandableMapScreen.newInstance("mobilitymap_dimpshortcut", false)
            }

            // Both observers are bound to lifecycleOwner. The flag observer is added only when
            // option is a non-null Boolean, and a non-Boolean option fails the cast.
            MapViewModel.forScreen(activity, expandableMapScreen, lifecycleOwner).apply {

                locationEvents.observe(lifecycleOwner, SelectionObserver(
                    selectionState, this
                ))

                (selectionState.option as Boolean?)?.let { on ->
                    flagEvents.observe(lifecycleOwner, StateObserver(
                        this, on
                    ))
                }
            }

            return expandableMapScreen
        }

        /**
         * Add Location Marker on map and return the found Location
         *
         * @param previous location of a marker to remove first
         * @param mapData DimpMapData
         * @param application Application
         * @param viewModel MapViewModel
         */
        @JvmStatic
        suspend fun addLocationMarker(previous: Location?, mapData: DimpMapData, application: Application, viewModel: MapViewModel): Location? {
            val pf = LocationQuery()
            pf.type = 2
            val lineMarkers = (mapData.additionalIds ?: emptyArray()).toList()
            val lines = mapData.ids + lineMarkers
            val main = mapData.extraIds ?: emptyArray()
            // Restrictions are joined with "|" in the order ids, additionalIds, extraIds.
            val arrayList = ArrayList<String>(lines.size + main.size).apply {
                addAll(lines)
                addAll(main.asList())
            }
            val string = arrayList.joinToString("|")
            pf.restrictions.add(string)

            pf.location = Location(geoPoint = GeoPoint(0, 0))

            // Returns null when the search fails or finds nothing.
            val searchLocationsResponse = ObjectUtils.locationService(application).search(arrayOf(pf)).getOrNull()
                ?: return null

            val firstItem = searchLocationsResponse.firstOrNull() ?: return null

            // The marker uses a copy that is not the current position, while the caller gets the
            // unmodified first result.
            val standartLocation = firstItem.copy(isCurrentPosition = false)

            val size = application.resources.getDimensionPixelSize(de.talnolor.android.map.R.dimen.haf_map_marker_livedata_diameter)
            // A location without an icon throws.
            val icon = ProductResourceProvider(application, standartLocation.iconName).getBitmap(size)
                ?: throw IllegalArgumentException("Location has no icon!")

            val pic = Bitmap.createScaledBitmap(icon, size, size, true)

            LocationParams(
                standartLocation,
                type = LocationParamsType.NORMAL,
                bitmap = pic,
            ).setZIndexOffset(2147483647f)

            // The previous marker is removed before zooming to the new location.
            previous?.let { viewModel.removeFromMap(it) }

            val zoomPositionBuilder = ZoomPositionBuilder().apply {
                setBounds(arrayOf(standartLocation.geoPoint))
                setZoom(ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL)
                setIsAnimated(true)
            }
            viewModel.zoomTo(zoomPositionBuilder)
            viewModel.focusEvents.postValue(
                MapFocusEvent(
                    ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL,
                    standartLocation,
                    null,
                    true,
                    true,
                )
            )

            viewModel.addToMapAsync(standartLocation).await()

            return firstItem
        }
    }
}
