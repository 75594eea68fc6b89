/*
 * Backs a list of countries in which each row shows a name and a radio button mirroring the item's
 * isSelected flag. Selection is kept in the data objects, not in the views, so recycled rows show
 * the right state when they are bound again.
 */
package com.app.velvifen.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton
import android.widget.TextView
import com.app.velvifen.R
import com.app.velvifen.viewObjects.response.CountryResponseVo

/**
 * Country rows with a radio button; a tap selects that country only.
 */
class CountryListAdapter(
    context: Context,
    private val countries: ArrayList<CountryResponseVo.Data>
) : BaseAdapter() {

    override fun getCount(): Int = countries.size

    override fun getItem(position: Int): Any = countries[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused. Its click listener is replaced on every bind, so it always
        // points at this position's country.
        val row = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_country, parent, false)
        val country = countries[position]
        row.findViewById<TextView>(R.id.countryName).text = country.name
        row.findViewById<RadioButton>(R.id.countryRadio).isChecked = country.isSelected
        row.setOnClickListener {
            // Clearing every flag before setting one keeps the selection single. Tapping row 2
            // while row 0 is set leaves only row 2 true, and notifyDataSetChanged redraws every
            // radio.
            for (item in countries) item.isSelected = false
            country.isSelected = true
            notifyDataSetChanged()
        }
        return row
    }
}
