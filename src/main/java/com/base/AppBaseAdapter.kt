/*
 * Keeps an adapter's rows in one ArrayList that subclasses draw from. addNewDate clears the list
 * and then hands off to addMoreData, so both paths end in a single notifyDataSetChanged.
 */
package com.base

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.widget.BaseAdapter

abstract class AppBaseAdapter<T>(context: Context) : BaseAdapter() {

    val list = ArrayList<T>()
    val inflater: LayoutInflater = LayoutInflater.from(context)
    val mResource: Resources = context.resources

    /** Replaces the rows with [data]. */
    fun addNewDate(data: List<T>) {
        list.clear()
        addMoreData(data)
    }

    /** Appends [data] to the rows. */
    fun addMoreData(data: List<T>) {
        list.addAll(data)
        notifyDataSetChanged()
    }

    override fun getCount() = list.size

    override fun getItem(position: Int) = list[position]

    /**
     * Ids are just positions, so a row's id changes whenever rows are replaced or reordered.
     */
    override fun getItemId(position: Int) = position.toLong()
}
