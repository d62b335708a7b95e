package com.velvatro

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import showapi.ShowApiServer
import java.io.File

/**
 * The start of the app, with Robolectric as its host: launches AppStartActivity, follows each
 * activity that it starts, prints the texts that the screen then shows and saves it to
 * target/screen.png. The app reads its stories from the ShowAPI stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartExample {

    @Test
    fun start() {
        val server = ShowApiServer()
        System.setProperty("showapi.url", server.url)
        var activity: Activity = Robolectric.buildActivity(AppStartActivity::class.java).setup().get()
        // Follows each started activity, building it with the intent it was started with, until
        // one starts nothing.
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
        var turns = 0
        // Exactly 100 turns: about 2 s of looper time plus 2 s of sleep, so the list has loaded
        // before the screen is read.
        waitFor("the main looper to run for a while") { ++turns == 100 }
        val screen = activity.window.decorView
        println("Screen of ${activity.javaClass.simpleName}:")
        printTexts(screen)
        // GraphicsMode NATIVE is what makes draw() give real pixels here.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // Relative to the working directory; throws if target does not exist there.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        server.stop()
    }

    private fun printTexts(view: View) {
        // Hidden views are skipped with all their children.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
