/*
 * Lists countries in a recycler view, one inflated row each, showing the country's name and, when
 * asked for, its dialling prefix. Each time a row is bound it gets a new CountrySelectListener
 * holding this adapter and that row's country, so a recycled row points at the country it now
 * shows.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.cloud.model.DimpCountry

/**
 * The countries of the country code sheet: name and, where asked, the dialling prefix; a tap tells
 * the listener.
 */
class CountryAdapter(
    val context: Context,
    var countries: List<DimpCountry>,
    val listener: CountryCallback?,
    val showPrefix: Boolean
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    class CountryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(de.talnolor.android.R.id.text_country_name)!!
        val prefix: TextView = view.findViewById(de.talnolor.android.R.id.text_country_prefix)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CountryViewHolder(LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_country_code_item, parent, false))

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = countries[position]
        holder.name.text = country.name
        // The prefix shows with a leading plus only when prefixes are asked for and the country
        // has one, e.g. prefix "1" reads "+1". Otherwise the text is cleared, so a recycled row
        // keeps no old prefix.
        holder.prefix.text = if (showPrefix && !country.prefix.isNullOrEmpty()) "+" + country.prefix else ""
        holder.itemView.setOnClickListener(CountrySelectListener(this, country))
    }

    override fun getItemCount() = countries.size
}
