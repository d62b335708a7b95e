// Stand-in for the support library's SwipeRefreshLayout (support-v4 r7 lacks it): calls
// OnRefreshListener.onRefresh() when the user pulls its list down from the top.
package android.support.v4.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

class SwipeRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface OnRefreshListener {
        fun onRefresh()
    }

    /**
     * Only a flag in this stub: unlike the support library's widget, setting it shows or hides no
     * progress spinner.
     */
    var isRefreshing = false
    private var listener: OnRefreshListener? = null
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val pullDistance = 64 * resources.displayMetrics.density

    fun setOnRefreshListener(listener: OnRefreshListener) {
        this.listener = listener
    }

    private fun atTop() = getChildAt(0)?.canScrollVertically(-1) != true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) downY = ev.y
        return ev.actionMasked == MotionEvent.ACTION_MOVE && atTop() && ev.y - downY > touchSlop
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_UP && !isRefreshing && ev.y - downY > pullDistance) {
            isRefreshing = true
            listener?.onRefresh()
        }
        return true
    }
}
