/*
 * Binds each SearchItem in the base adapter's list to a list row, showing trimmed title and
 * description and a thumbnail loaded through ImageLoader. Each row is inflated once and its
 * ViewHolder is kept in the view tag for reuse. One lazily computed layout param sizes every
 * thumbnail. Tapping a row whose item has a non-empty id opens StoryDetailActivity with the item
 * as an extra.
 */
package com.selvator.pansearch.search.ui.adapter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.AppBaseAdapter
import com.velvatro.R
import com.velvatro.SearchItem
import com.velvatro.StoryDetailActivity
import com.nostra13.universalimageloader.core.ImageLoader

class SearchAdapter(val context: Context) : AppBaseAdapter<SearchItem>(context) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: ViewHolder
        var viewContent = convertView


        if (viewContent == null) {
            viewContent = inflater.inflate(R.layout.item_search_layout, parent, false)
            holder = ViewHolder(viewContent)
            viewContent.tag = holder
            // Layout params are applied only when a row is first inflated; recycled rows keep
            // them.
            holder.ivThumb.layoutParams = imgParam
        } else {
            holder = viewContent.tag as ViewHolder
        }

        val item = list[position]

        holder.tvTitle.text = item.title?.trim()
        holder.tvDes.text = item.desc?.trim()

        // The listener is set again on every bind so it captures the item now shown, not the one
        // the recycled view first held.
        holder.itemView.setOnClickListener {
            if (!TextUtils.isEmpty(item.id)) {
                val intent = Intent(context, StoryDetailActivity::class.java)
                intent.putExtra("item", item)
                context.startActivity(intent)
            }
        }

        holder.ivThumb.tag = item.img
        if (!TextUtils.isEmpty(item.img)) {
            ImageLoader.getInstance().displayImage(item.img, holder.ivThumb)
        } else {
            // Cancelling stops a pending load for the row's previous item from filling the image
            // after reuse.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivThumb)
            holder.ivThumb.setImageDrawable(null)
        }

        return viewContent
    }

    // Thumbnail spans the screen width minus margins, with a 128:86 aspect ratio
    val imgParam: LinearLayout.LayoutParams by lazy {
        val margin = (5 * mResource.displayMetrics.density).toInt()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val width = wm.defaultDisplay.width - margin - margin
        // At density 3 on a 1080px screen, margin is 15, width is 1050 and height is 1050*86/128 =
        // 705.47, truncated to 705.
        val height = (width * 86.0 / 128.0).toInt()
        val tmp = LinearLayout.LayoutParams(width, height)
        tmp.topMargin = margin
        tmp.bottomMargin = margin
        tmp
    }

    class ViewHolder(itemView: View) {
        val itemView: View
        val ivThumb: ImageView
        val tvTitle: TextView
        val tvDes: TextView

        init {
            this.tvTitle = itemView.findViewById(R.id.tvTitle) as TextView
            this.tvDes = itemView.findViewById(R.id.tvDes) as TextView
            this.itemView = itemView.findViewById(R.id.itemView)
            this.ivThumb = itemView.findViewById(R.id.ivThumb) as ImageView
        }
    }
}
