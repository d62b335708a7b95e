/*
 * Shows a paged list of stories of a chosen type, with pull-to-refresh and loading more when the
 * user scrolls to the bottom. start() wires the list, adapter and refresh layout, then loads page
 * one. Each request goes through loadData, which cancels any pending request and subscribes to
 * service.apiHomeList for the current type and page. Page one replaces the adapter's data, and
 * later pages are appended. The options menu opens a type picker that reloads from page one, or a
 * disclaimer dialog.
 */
package com.velvatro

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import com.base.BaseFragment
import com.common.CommonSub
import com.common.SearchService
import com.selvator.pansearch.search.ui.adapter.SearchAdapter
import org.jetbrains.anko.alert
import org.jetbrains.anko.selector
import org.jetbrains.anko.toast
import rx.Subscription

class HomeFragment : BaseFragment<MainActivity>(), SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    var service: SearchService = SearchService()
    /**
     * The page of the latest request; onError steps it back after a failed load-more.
     */
    var page = DEFAULT_PAGE
    var type: String = "dp";
    /**
     * Subscription of the latest request; onLoadMore skips while it still reports as not
     * unsubscribed.
     */
    var loading: Subscription? = null


    /**
     * Resolved once on first access and cached; if rootView is null at that moment, the property
     * stays null.
     */
    val homeList: ListView? by lazy {
        rootView?.let { it.findViewById(R.id.homeList) as ListView }
    }

    val homeRefresh: SwipeRefreshLayout? by lazy {
        rootView?.let { it.findViewById(R.id.homeRefresh) as SwipeRefreshLayout }
    }
    val emptyView: TextView? by lazy {
        rootView?.let { it.findViewById(R.id.emptyView) as TextView }
    }
    /**
     * Needs mParent to be non-null when first read in start().
     */
    val adaper: SearchAdapter by lazy {
        SearchAdapter(mParent!!)
    }

    companion object {
        var DEFAULT_PAGE = 1
            private set

        val searchType = mapOf(
                "短篇" to "dp",
                "长篇" to "cp",
                "校园" to "xy",
                "医院" to "yy",
                "家里" to "jl",
                "民间" to "mj",
                "灵异" to "ly",
                "原创" to "yc",
                "内涵" to "neihanguigushi"
        )

        /**
         * With null args no arguments Bundle is set on the fragment.
         */
        fun getInstance(args: Bundle?): BaseFragment<MainActivity> {
            val f = HomeFragment()
            if (args != null) {
                f.arguments = args
            }
            return f
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_home
    }

    override fun start() {
        setHasOptionsMenu(true)
        // The empty header counts as one row, so totalItemCount in onScroll is the adapter count
        // plus one.
        homeList?.addHeaderView(ViewStub(mParent))
        homeList?.setOnScrollListener(this)
        homeList?.adapter = adaper
        homeRefresh?.setOnRefreshListener(this)
        onRefresh()
    }

    override fun onRefresh() {
        page = DEFAULT_PAGE
        loadData()
    }

    fun onLoadMore() {
        // Prevents the repeated onScroll calls at the bottom from asking for the same page several
        // times.
        if (loading?.isUnsubscribed == false) return
        page++
        loadData()
    }


    fun loadData() {
        // Only the newest load answers: a refresh or a type change drops a pending load-more.
        loading?.unsubscribe()
        // onStart shows the spinner before the request, and both onNext and onError hide it.
        loading = service.apiHomeList(type, page.toString()).subscribe(object : CommonSub<List<SearchItem>>() {
            override fun onNext(searchList: List<SearchItem>) {
                homeRefresh?.isRefreshing = false
                // page still matches this request because any newer loadData unsubscribed this
                // subscriber first.
                if (page == DEFAULT_PAGE) {
                    adaper.addNewDate(searchList)
                    homeList?.smoothScrollToPosition(0)
                } else {
                    adaper.addMoreData(searchList)
                }
                // Checks the whole adapter, so an empty later page leaves the earlier rows showing
                // without the empty message.
                if (adaper.count == 0) {
                    emptyView?.text = "暂无数据"
                    emptyView?.visibility = View.VISIBLE
                } else {
                    emptyView?.visibility = View.GONE
                }

            }

            override fun onError(e: Throwable) {
                homeRefresh?.isRefreshing = false
                mParent?.toast("" + e.message)
                // A failed load-more is asked for again by the next scroll to the bottom.
                if (page > DEFAULT_PAGE) page--
                if (adaper.count == 0) {
                    emptyView?.text = "数据失败"
                    emptyView?.visibility = View.VISIBLE
                }
            }

            override fun onStart() {
                homeRefresh?.isRefreshing = true

            }
        })
    }


    private fun showType() {
        mParent?.apply {
            // The labels are listed in map order, and mapOf keeps insertion order, so the index
            // picked maps to the same entry's code. For example, picking the third label 校园 sets
            // type to xy and reloads from page one.
            selector("故事类型", searchType.map { it.key }, { i ->
                type = searchType.values.elementAt(i)
                onRefresh()
            })
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {

        mParent?.menuInflater?.inflate(R.menu.seach_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuType -> showType()

            R.id.menuAbout -> showAbout()

        }
        // Handled items still fall through to super, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    private fun showAbout() {
        mParent?.alert("本站只负责技术收集和整理,均不承担任何法律责任，如有侵权违规等其它行为请联系我们.", "免责声明") {
            positiveButton("我知道了") {
                dismiss()
            }
        }?.show()
    }

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {

    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // True when the last row is on screen. The second check also requires its bottom edge to
        // be flush with the list's height. For example, first 5, visible 6 and total 11 means the
        // last row is visible.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            val lastVisibleItemView = homeList!!.getChildAt(homeList!!.childCount - 1)
            if (lastVisibleItemView != null && lastVisibleItemView.bottom == homeList!!.height) {
                onLoadMore()

            }
        }
    }

}
