package com.yuna.catchdoll

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import java.time.Duration
import java.util.Properties

/**
 * The host's side of a run: the server stand-in the app is pointed at, and waiting for the app's
 * background work to reach the main thread.
 */
object TestHost {
    val data = Properties()
    val server: StubServer by lazy {
        StubServer.start(0, data).also {
            System.setProperty("api.host", it.url())
            System.setProperty("ad.home.url", it.url() + "/")
        }
    }

    /**
     * Runs the main looper until [done] holds, for at most [seconds]; a [clockStep] also moves the
     * looper's clock on, for work posted with a delay.
     */
    fun idleUntil(seconds: Long = 10, clockStep: Long = 0, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStep))
            Thread.sleep(20)
        }
    }

    fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
