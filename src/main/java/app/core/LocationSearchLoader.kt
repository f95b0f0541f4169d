/*
 * Runs one location search per loadName call and turns its results into LocationListItems, which
 * it posts to results, and an optional text, which it posts to message. A subclass supplies the
 * request through createRequest. The task builds a LocationBuilder from the typed name, the
 * optional position and the loader's origin fields, then keeps the request in currentRequest and
 * attaches a ResultCallback. The callback posts only while loading is true, and onError,
 * onComplete and onCancel each clear loading. cancel stops both the task and the stored request.
 */
package app.core

import android.content.Context
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.LocationUtils

/**
 * Loads location search results and publishes them as list items.
 *
 * @property originName Passed to every request as its category name
 * @property originId Passed to every request as its category id
 */
abstract class LocationSearchLoader(
    context: Context,
    locationType: Int,
    hasExactMatch: Boolean,
    showEmptyMessage: Boolean,
    val originName: String,
    val originId: String
) : LocationLoader(context, locationType, 1, hasExactMatch, showEmptyMessage) {

    /**
     * The locationType and showEmptyMessage given here belong to the task and are kept apart from
     * the values passed to the loader's constructor.
     */
    abstract inner class LocationSearchTask(
        val itemCallback: LocationListItem.ClickListener,
        val locationType: Int,
        val showEmptyMessage: Boolean
    ) : LoaderTask() {

        /**
         * Holds the most recently started request so that cancel can stop it. It is null until the
         * first loadName call and is replaced by each later call.
         */
        var currentRequest: LocationRequest? = null

        final override fun loadName(name: String, positioning: GeoPositioning?) {

            // Loading is set first so that the check below and the later callbacks see the new
            // load. When loading holds, a message left from an earlier load is cleared with null.
            setLoading(true)

            if (this.loading) {
                message.postValue(null)
            }

            // The query starts with type 0, so without exactMatch the request location also has
            // type 0.
            val query = Location(name, 0)

            val builder = LocationBuilder().apply {
                // copy of the query; with exactMatch set the type becomes 1
                location = Location(
                    query.name,
                    if (this@LocationSearchLoader.exactMatch) 1 else query.type,
                    query.geoPoint,
                    query.altitude,
                    query.stationNumber,
                    query.provider,
                    query.distance,
                    query.remoteId,
                    query.isToRefine,
                    query.icon,
                    query.iconResource,
                    query.productMask,
                    query.wasCurrentPosition,
                    query.accuracyInMeters,
                    query.infotexts,
                    query.interAppUrl,
                    query.websiteURL,
                    query.dataGrids,
                    query.extraItems,
                    query.mainMast,
                    query.isMapSelectable,
                    query.tariff,
                    query.extCont,
                    query.description,
                    query.contentStyle,
                    query.mapDisplayMode,
                    query.mapMarkerContentStyleTemplateId,
                    query.isFavorable,
                    query.isMarked,
                    query.products,
                    query.childLocations,
                    query.floorInfo,
                    null,
                    query.attributes
                )
                // The origin stays null without positioning, and positioning is handed to the
                // accuracy helper even when it is null.
                origin = positioning?.point
                originAccuracy = LocationUtils.getAccuracyInMeters(positioning)
                // The sorting mode comes from the task's own locationType and not from the
                // loader's constructor argument.
                sortingMode = this@LocationSearchTask.locationType
                // The origin id and name are sent as the request's category fields.
                categoryId = this@LocationSearchLoader.originId
                categoryName = this@LocationSearchLoader.originName
            }

            val request = createRequest(builder)
            currentRequest = request

            // The listener is attached before start so that the callback is in place once the
            // request runs.
            request.setListener(ResultCallback())
            request.start()
        }

        abstract fun createRequest(query: LocationBuilder): LocationRequest

        final override fun cancel(): Boolean {
            // The task is cancelled before the request, and the return value reports only the
            // task's own cancel result.
            val canceled = super.cancel()

            val request = currentRequest
            if (request != null) {
                request.cancel()
            }

            return canceled
        }

        inner class ResultCallback : LocationSearchListener {

            override fun onResult(list: List<Location>) {
                val locations = LocationListItems()

                // index counts only the items that are kept, so positions stay contiguous. For
                // example, with exactMatch set and result types [1, 0, 1], two items are created
                // with indices 0 and 1.
                var index = 0
                for (i in list.indices) {
                    val location: Location = list[i]

                    // With exactMatch set, only locations of type 1 are listed
                    if (this@LocationSearchLoader.exactMatch && location.type != 1) {
                        continue
                    }
                    locations.add(LocationListItem(location, itemCallback, index++))
                }

                // Results are posted only while the load runs: a cancelled load posts nothing.
                if (loading) results.postValue(locations)

                // The empty text depends on the size of the received list, not on the filtered
                // items. If every location is filtered out, an empty item list is posted with a
                // null message.
                val emptyMessage = (
                    if (showEmptyMessage && list.isEmpty())
                        this@LocationSearchLoader.context.getString(R.string.haf_locationadapter_empty)
                    else null
                )

                if (loading) message.postValue(emptyMessage)
            }

            override fun onError(error: HciErrorInfo) {
                val errorMessage: CharSequence =
                    ErrorMessageFormatter.formatErrorForOutput(
                        this@LocationSearchLoader.context, error
                    )
                // The error is posted before setLoading(false), because once loading is false the
                // guard would suppress it.
                if (loading) message.postValue(errorMessage)
                setLoading(false)
            }

            override fun onComplete() {
                setLoading(false)
            }

            override fun onCancel() {
                setLoading(false)
            }
        }

    }
}
