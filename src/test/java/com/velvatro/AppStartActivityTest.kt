/*
 * Checks the splash screen when every ad load answers no ad. Back is swallowed, and the splash
 * then finishes and starts MainActivity.
 */
package com.velvatro

import android.view.KeyEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartActivityTest {

    @Test
    fun splashConsumesBackThenOpensHomeWhenNoAd() {
        val splash = Robolectric.buildActivity(AppStartActivity::class.java).setup().get()
        // A true result means back was consumed instead of closing the splash.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))

        waitFor("the splash to finish") { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
