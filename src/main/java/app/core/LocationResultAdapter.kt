package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.utils.GeoUtils

/**
 * The rows of a location search: its hints ([items]), the current position while no name is
 * typed (where the search offers it), then the locations found for the name, each with its
 * distance once the device's position is known, and the search's message (no result, an error).
 * Only locations of the filtered type show (all with filter 0).
 */
class LocationResultAdapter(
    private val context: Context,
    private val configuration: LocationSearchConfiguration?,
) : RecyclerView.Adapter<LocationResultAdapter.ResultHolder>() {

    /** Told that the user asked for something that needs the device's position. */
    interface ResultAdapterListener {
        fun onPositionRequested(positionRequestId: Int)

        /** The location found at the position resolved for the request. */
        fun onPositionFound(positionRequestId: Int, location: Location) {
        }
    }

    var positionRequestCallback: ResultAdapterListener? = null

    /** The hints above the results; [rebuild] shows changes. */
    val items = ArrayList<LocationResultItem>()

    /** The typed name. */
    var query: String = ""
        set(value) {
            field = value
            rebuild()
            notifyDataSetChanged()
        }

    private var data: LocationListItems? = null
    private var typeFilter = 0
    private var devicePosition: GeoPoint? = null
    private val rows = ArrayList<Any>()

    private val currentPosition = LocationListItem(
        Location(context.getString(R.string.haf_current_position), 98),
        LocationListItem.ClickListener { view, item ->
            BaseFragment.findScreenCallback(view, LocationListItem.ClickListener::class.java)?.onClick(view, item)
        },
        -1,
    )

    fun setData(data: LocationListItems?) {
        this.data = data
        rebuild()
        notifyDataSetChanged()
    }

    fun setFilterConfiguration(filter: Int?) {
        typeFilter = filter ?: 0
        rebuild()
        notifyDataSetChanged()
    }

    fun setPosition(point: GeoPoint?) {
        devicePosition = point
        notifyDataSetChanged()
    }

    /** Puts the rows together again from the hints, the query and the results. */
    fun rebuild() {
        rows.clear()
        rows.addAll(items)
        if (configuration?.showCurrentPosition == true && query.isBlank()) {
            rows.add(currentPosition)
        }
        data?.let { found ->
            rows.addAll(found.filter { typeFilter == 0 || it.location.type == typeFilter })
            found.message?.let { rows.add(it) }
        }
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder =
        ResultHolder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_location_result, parent, false))

    override fun onBindViewHolder(holder: ResultHolder, position: Int) {
        holder.bind(rows[position])
    }

    inner class ResultHolder(view: View) : RecyclerView.ViewHolder(view) {
        val adapter: LocationResultAdapter
            get() = this@LocationResultAdapter

        private val icon: ImageView = view.findViewById<ImageView>(R.id.image_location_result_icon)!!
        private val name: TextView = view.findViewById<TextView>(R.id.text_location_result_name)!!
        private val detail: TextView = view.findViewById<TextView>(R.id.text_location_result_detail)!!
        private val action: TextView = view.findViewById<TextView>(R.id.text_location_result_action)!!

        fun bind(row: Any) {
            icon.visibility = View.GONE
            detail.visibility = View.GONE
            action.visibility = View.GONE
            itemView.setOnClickListener(null)
            itemView.isClickable = false
            when (row) {
                is LocationResultItem -> {
                    icon.setImageResource(row.iconResId)
                    icon.visibility = View.VISIBLE
                    name.setText(row.textResId)
                    if (row.hasAction) {
                        action.setText(row.actionTextResId)
                        action.visibility = View.VISIBLE
                        action.setOnClickListener(row.onAction)
                    }
                    itemView.setOnClickListener(row.onClick)
                }
                is LocationListItem -> {
                    name.text = row.location.name
                    val from = devicePosition
                    val to = row.location.geoPoint
                    if (from != null && to != null) {
                        val meters = GeoUtils.distance(from, to)
                        detail.text = if (meters < 1000) context.getString(R.string.haf_distance_meters, meters)
                        else context.getString(R.string.haf_distance_kilometers, String.format("%.1f", meters / 1000.0))
                        detail.visibility = View.VISIBLE
                    }
                    itemView.setOnClickListener { row.itemCallback.onClick(it, row) }
                }
                else -> name.text = row as CharSequence
            }
        }
    }
}
