/*
 * Builds a horizontal title bar in code, with no layout file: a back text, a title that takes all
 * leftover width through weight 1, and an image on the right. The back text starts invisible
 * rather than gone, so it keeps its width and the title does not shift when back is shown. After
 * init, the setters only change text, visibility, the image or click listeners.
 */
package com.base

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** The pages' title bar: a back button, the centred title and an icon on the right. */
class TitleBar(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val backView = TextView(context)
    private val centerTitle = TextView(context)
    private val rightImageView = ImageView(context)

    init {
        setBackgroundColor(Color.rgb(0x3a, 0x10, 0x40))
        gravity = Gravity.CENTER_VERTICAL
        // 12 dp converted to pixels, used as side padding for the back text and the right image;
        // at density 2 this is 24 px.
        val padding = (12 * resources.displayMetrics.density).toInt()
        backView.text = "返回"
        backView.setPadding(padding, 0, padding, 0)
        backView.visibility = View.INVISIBLE
        centerTitle.textSize = 18f
        for (text in arrayOf(backView, centerTitle)) {
            text.gravity = Gravity.CENTER
            text.setTextColor(Color.WHITE)
        }
        rightImageView.setPadding(padding, 0, padding, 0)
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        addView(centerTitle, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(rightImageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setCenterTitle(title: String?) {
        centerTitle.text = title
    }

    /**
     * Hiding uses INVISIBLE, not GONE, so the layout keeps the same widths either way.
     */
    fun setBackViewVisiable(visible: Boolean) {
        backView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun setBackListener(listener: View.OnClickListener) = backView.setOnClickListener(listener)

    fun setRightImageView(resId: Int) = rightImageView.setImageResource(resId)

    fun setRightImageViewListener(listener: View.OnClickListener) = rightImageView.setOnClickListener(listener)
}
