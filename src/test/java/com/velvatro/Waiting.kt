package com.velvatro

import android.os.Looper
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Lets the main looper run, with the service's answers coming in, until [condition] holds. */
fun waitFor(what: String, condition: () -> Boolean) {
    // 500 turns of 20 ms looper time plus 20 ms sleep, about 10 s.
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}
