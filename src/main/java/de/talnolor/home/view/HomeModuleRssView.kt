package de.talnolor.home.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.BoundListener
import app.core.ScreenNavigator

/**
 * The newest items of one news channel on the home screen. A tap opens the item (see
 * [BoundListener]).
 */
class HomeModuleRssView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** The channel whose items show. */
    var channelId: String = ""

    /** The module this view shows in; a tap on an item counts as one on the module. */
    var module: HomeModuleView? = null

    private val list = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        isNestedScrollingEnabled = false
    }

    init {
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the items of [adapter]; a tapped one opens through [navigation]. */
    fun setAdapter(adapter: RssItemAdapter, navigation: ScreenNavigator) {
        adapter.itemClickListener = BoundListener(this, navigation)
        list.adapter = adapter
    }

    fun onItemOpened() {
        module?.trackModuleClick()
    }
}
