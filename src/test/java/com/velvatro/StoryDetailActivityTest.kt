/*
 * Opens StoryDetailActivity with a SearchItem in the item extra, with the local ShowAPI server as
 * the backend. The tests check the rendered story, the failure path, sharing and back handling.
 * Title bar children are reached by index in the order TitleBar adds them: 0 is the back text, 1
 * the title and 2 the right image. The shown HTML is read from Robolectric's record of the last
 * loadDataWithBaseURL call.
 */
package com.velvatro

import android.content.Intent
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import showapi.ShowApiServer

@RunWith(RobolectricTestRunner::class)
class StoryDetailActivityTest {

    private val server = ShowApiServer()

    private fun openStory(id: String): StoryDetailActivity {
        System.setProperty("showapi.url", server.url)
        val item = SearchItem().apply {
            this.id = id
            title = "午夜的电梯"
            desc = "加班到深夜"
            link = "http://example.com/dp1"
            img = server.url + "thumb.png"
        }
        // The item travels as a serializable extra under the key item, the same key that
        // HomeFragmentTest expects from a row tap.
        val intent = Intent(Intent.ACTION_VIEW).setClassName("com.velvatro", StoryDetailActivity::class.java.name).putExtra("item", item)
        return Robolectric.buildActivity(StoryDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Null until the activity has loaded any data into the web view, which is what the failure
     * test waits on.
     */
    private fun shownHtml(story: StoryDetailActivity) = shadowOf(story.webview).lastLoadDataWithBaseURL?.data

    @After
    fun stopServer() = server.stop()

    @Test
    fun showsTheStoryAsParagraphsAfterTheProgressBar() {
        val story = openStory("dp1")
        assertEquals("午夜的电梯", (story.mTitleBar.getChildAt(1) as android.widget.TextView).text)
        waitFor("the story") { story.webview.visibility == View.VISIBLE }
        assertEquals(View.GONE, story.myProgressBar.visibility)
        val html = shownHtml(story)!!
        // The page opens with a paragraph holding the thumbnail. Each line of the story text then
        // becomes its own paragraph, and angle brackets in the text come out escaped as &lt; and
        // &gt;.
        assertTrue(html, html.startsWith("<p><img src='${server.url}thumb.png' height="))
        assertTrue(html, html.endsWith("</p><p>那天我加班到午夜。</p><p>电梯的按钮只有十二层，它却停在了十三楼。</p><p>门外站着一个穿红衣服的人 &lt;没有脸&gt;。</p>"))

        // Child 0 is the back text; clicking it must finish the page.
        story.mTitleBar.getChildAt(0).performClick()
        assertTrue(story.isFinishing)
    }

    @Test
    fun unknownStoryShowsFailure() {
        val story = openStory("nope")
        waitFor("the failure") { shownHtml(story) != null }
        // An unknown id makes the server answer with a nonzero code. The web view then shows a
        // failure text, and the service's message is toasted.
        assertEquals("加载失败", shownHtml(story))
        assertEquals("没有找到该故事", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareIconSharesTitleDescriptionAndLink() {
        val story = openStory("dp1")
        // Child 2 is the share icon. The chooser must wrap an ACTION_SEND whose text joins the
        // title, a newline, the description, a tab and the link.
        story.mTitleBar.getChildAt(2).performClick()
        val chooser = shadowOf(story).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("鬼故事向你分享：午夜的电梯\n加班到深夜\thttp://example.com/dp1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun backGoesBackInTheWebViewThenClosesThePage() {
        val story = openStory("dp1")
        waitFor("the story") { story.webview.visibility == View.VISIBLE }
        shadowOf(story.webview).pushEntryToHistory("http://example.com/a")
        shadowOf(story.webview).pushEntryToHistory("http://example.com/b")
        // With two history entries, the first back calls goBack once and keeps the page open.
        // After that there is nothing to go back to, so the second back finishes the page.
        story.onBackPressed()
        assertEquals(1, shadowOf(story.webview).goBackInvocations)
        assertFalse(story.isFinishing)
        story.onBackPressed()
        assertTrue(story.isFinishing)
    }
}
