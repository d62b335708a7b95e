/*
 * Drives MainActivity's HomeFragment under Robolectric against a local ShowAPI server. The tests
 * check the first load, paging, pull to refresh, the type menu, failure display, the about dialog,
 * row taps and double-back exit. Each test sets showapi.url before building the activity, because
 * SearchService reads it only when it is constructed. Each test then uses waitFor until the
 * refresh flag or the list reflects the answer. The server pages three stories at a time, and the
 * counts below depend on that.
 */
package com.velvatro

import android.app.AlertDialog
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import showapi.ShowApiServer

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own server;
     * stopServer shuts it down afterwards.
     */
    private val server = ShowApiServer()
    private lateinit var activity: MainActivity

    private fun openHome(): HomeFragment {
        System.setProperty("showapi.url", server.url)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity.supportFragmentManager.findFragmentById(R.id.contentFrame) as HomeFragment
    }

    private fun titles(home: HomeFragment) = home.adaper.list.map { it.title }

    private fun firstPage(home: HomeFragment) {
        // The refresh flag dropping marks the end of the load; the page must then hold exactly the
        // first three titles of the default type.
        waitFor("page 1") { !home.homeRefresh!!.isRefreshing }
        assertEquals(listOf("午夜的电梯", "镜子里的人", "老宅的敲门声"), titles(home))
    }

    private fun scrollToBottom(home: HomeFragment) {
        // Selecting the last row puts the list at its bottom; idling the looper lets the resulting
        // layout and scroll callbacks run.
        home.homeList!!.setSelection(home.homeList!!.count - 1)
        shadowOf(Looper.getMainLooper()).idle()
        // The second bottom scroll arrives while page 2 is still loading and must not request it
        // again; otherwise the paging test would see 7 rows instead of 5.
        home.homeList!!.run { home.onScroll(this, firstVisiblePosition, childCount, count) } // again while the page loads
        waitFor("the next page") { !home.homeRefresh!!.isRefreshing }
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun showsFirstPageOfShortStoriesWithTitleDescriptionAndThumbnail() {
        val home = openHome()
        firstPage(home)
        // Child 0 is not a story row; the first story in titles sits at child 1.
        val row = home.homeList!!.getChildAt(1)
        assertEquals("午夜的电梯", (row.findViewById(R.id.tvTitle) as TextView).text)
        assertEquals("加班到深夜，电梯停在了不存在的十三楼。", (row.findViewById(R.id.tvDes) as TextView).text)
        // The image URL is read from the view's tag, not from any drawn pixels.
        assertEquals(server.url + "thumb.png", row.findViewById<View>(R.id.ivThumb).tag)
        assertEquals(View.GONE, home.emptyView!!.visibility)
    }

    @Test
    fun scrollingToTheBottomAppendsTheNextPage() {
        val home = openHome()
        firstPage(home)
        scrollToBottom(home)
        assertEquals(2, home.page)
        // Page 1 held 3 stories and page 2 the remaining 2, so there are 5 rows and the fifth
        // comes from page 2.
        assertEquals(5, home.adaper.count)
        assertEquals("楼上的弹珠声", home.adaper.list[4].title)
    }

    @Test
    fun pullingDownReloadsFromPageOne() {
        val home = openHome()
        firstPage(home)
        scrollToBottom(home)
        // Back to the top first, because the pull only counts when the list cannot scroll further
        // up.
        home.homeList!!.setSelection(0)
        shadowOf(Looper.getMainLooper()).idle()
        val time = SystemClock.uptimeMillis()
        // The first move, from 10 to 60, passes the touch slop so the layout takes over the
        // gesture. The release at 300 is 290 px below the down point, past the refresh distance,
        // so the refresh listener fires.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_UP to 300f)) {
            home.homeRefresh!!.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100f, y, 0))
        }
        firstPage(home)
        assertEquals(1, home.page)
    }

    @Test
    fun choosingAStoryTypeReloadsTheListOfThatType() {
        val home = openHome()
        firstPage(home)
        shadowOf(activity).clickMenuItem(R.id.menuType)
        val selector = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("故事类型", selector.title)
        assertEquals(9, selector.items.size)
        // Item 1 should list the two long stories. Item 2, chosen next, is a type with no stories,
        // which must empty the list and show the empty text.
        selector.clickOnItem(1)
        waitFor("the long stories") { titles(home) == listOf("山村纪事", "守夜人") }

        shadowOf(activity).clickMenuItem(R.id.menuType)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        waitFor("an empty list") { home.adaper.count == 0 }
        assertEquals("暂无数据", home.emptyView!!.text)
        assertEquals(View.VISIBLE, home.emptyView!!.visibility)
    }

    @Test
    fun failingServiceToastsAndShowsFailureOnEmptyList() {
        // With the server stopped before the first load, the connection fails; the toast is
        // expected to carry the error message, which names the local address.
        server.stop()
        val home = openHome()
        waitFor("the failure") { home.emptyView!!.visibility == View.VISIBLE }
        assertEquals("数据失败", home.emptyView!!.text)
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"))
    }

    @Test
    fun aboutShowsTheDisclaimer() {
        openHome()
        shadowOf(activity).clickMenuItem(R.id.menuAbout)
        val about = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("免责声明", shadowOf(about).title)
        val ok = about.getButton(AlertDialog.BUTTON_POSITIVE)
        assertEquals("我知道了", ok.text)
        ok.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(about.isShowing)
    }

    @Test
    fun tappingARowOpensItsStoryAndARowWithoutIdDoesNothing() {
        val home = openHome()
        firstPage(home)
        // The first story row, id dp1, must start the detail page with that item as a serializable
        // extra.
        home.homeList!!.getChildAt(1).performClick()
        val story = shadowOf(activity).nextStartedActivity
        assertEquals(StoryDetailActivity::class.java.name, story.component!!.className)
        assertEquals("dp1", (story.getSerializableExtra("item") as SearchItem).id)

        // A row built from a SearchItem with no fields set must start nothing when tapped.
        home.adaper.addNewDate(listOf(SearchItem()))
        shadowOf(Looper.getMainLooper()).idle()
        home.homeList!!.getChildAt(1).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        openHome()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back only toasts and returns true without finishing; the second, within two
        // seconds, finishes the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertEquals("再次点击，退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back))
        assertTrue(activity.isFinishing)
    }
}
