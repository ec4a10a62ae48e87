/*
 * Shows a fixed list of string pairs as RecyclerView rows. Each holder inflates one row layout,
 * and binding writes the pair's first value into one TextView and its second into another. The row
 * count is the list's size.
 */
package com.evrelix.truelocation.callerid.DashBoard.History

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrelix.truelocation.callerid.R

class CustomBottomSheet (private val items: List<Pair<String, String>>) : RecyclerView.Adapter<CustomBottomSheet.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The parent is passed so the layout params from the XML apply. attachToRoot is false
        // because RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.custom_bottom_sheet, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position comes from RecyclerView and stays below getItemCount.
        val item = items[position]
        holder.location_text.text = item.first
        holder.sub_text.text = item.second
    }

    override fun getItemCount() = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These lookups run once per holder, so rebinding a recycled row reuses them.
         */
        val location_text: TextView = view.findViewById(R.id.loc_text)
        val sub_text: TextView = view.findViewById(R.id.sub_area_text)
    }
}
