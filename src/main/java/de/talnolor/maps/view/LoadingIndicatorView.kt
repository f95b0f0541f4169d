package de.talnolor.maps.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The map's loading indicator: it shows while the map loads. */
class LoadingIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {
    fun setLoading(loading: Boolean) {
        visibility = if (loading) VISIBLE else GONE
    }
}
