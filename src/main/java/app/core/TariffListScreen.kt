/*
 * Shows a trip's fares as a vertical list of text rows, one for each name in the arguments that
 * TariffListArgs fills, with the price at the same index beside it.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/** The list of a trip's fares: each fare's name and price. */
open class TariffListScreen : Screen() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(de.talnolor.android.R.string.haf_tariff_list_show)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        val args = arguments ?: Bundle()
        // Missing arrays become empty, so a screen without arguments shows an empty list. The
        // names set the row count, and a name without a price shows alone.
        val names = args.getStringArray(TariffListArgs.EXTRA_NAMES).orEmpty()
        val prices = args.getStringArray(TariffListArgs.EXTRA_PRICES).orEmpty()
        for (i in names.indices) {
            list.addView(TextView(inflater.context).apply {
                text = "${names[i]}  ${prices.getOrNull(i) ?: ""}"
                setPadding(32, 24, 32, 24)
            })
        }
        return list
    }
}
