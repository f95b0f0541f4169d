package app.core

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen

/**
 * Shows the details' fares: the fare list gets the tariff state's fares and the quick actions
 * are bound again (the external content may have changed). Stands for kind 6 of ChangeDispatcher
 * while that dispatcher is out of the build, and for its kind 0 on the stop screen's fare list.
 */
class TariffStateObserver(private val screen: androidx.fragment.app.Fragment, private val list: RecyclerView?) : Observer<TariffState?> {
    override fun onChanged(value: TariffState?) {
        val recyclerView = list ?: return
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = FareAdapter(value?.tariffs.orEmpty())
        if (screen is ConnectionDetailsScreen) screen.quickActions?.bind(screen.quickActionHandler)
    }

    private class FareAdapter(private val fares: List<TariffProvider.Fare>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = fares.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val fare = fares[position]
            holder.itemView.findViewById<TextView>(android.R.id.text1)?.text = fare.name
            holder.itemView.findViewById<TextView>(android.R.id.text2)?.text = fare.priceText
        }
    }
}
