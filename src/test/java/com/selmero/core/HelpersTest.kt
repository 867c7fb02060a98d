/*
 * Robolectric tests of the core helpers: HttpResp success and message rules, the toast, click and
 * inflate extensions, the fast-click guard, screen and unit conversion, number trimming, image
 * loading from a local HTTP server, TimeUtils parsing and the Timer countdown. Tests that change
 * shared Environment fields put them back in a finally block or overwrite them themselves.
 */
package com.selmero.core

import android.content.ContextWrapper
import android.content.res.Resources
import android.view.*
import android.widget.*
import com.galmedor.core.http.HttpResp
import com.selmero.core.extension.*
import com.selmero.core.net.*
import com.selmero.core.utils.*
import com.yuna.catchdoll.TestHost
import com.sun.net.httpserver.HttpServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.*
import java.net.InetSocketAddress
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * success needs the transport flag, a body and code 0; messageWord takes the body's msg first,
     * then the exception message, then the default.
     */
    @Test fun successNeedsTransportAndCodeZeroAndMessagePrefersBody() {
        fun b(c: Int, m: String?) = NetBase().apply { code = c; msg = m }
        assertFalse(HttpResp(true, b(1, "m"), null).success())
        assertFalse(HttpResp(false, b(0, "m"), null).success())
        assertFalse(HttpResp<NetBase>(true, null, null).success())
        assertEquals("m", HttpResp(false, b(1, "m"), IOException("e")).messageWord("d"))
        assertEquals("e", HttpResp(false, b(1, null), IOException("e")).messageWord("d"))
        assertEquals("d", HttpResp<NetBase>(false, null, null).messageWord("d"))
    }

    @Test fun toasts() {
        "a".showToast(app)
        assertEquals("a", ShadowToast.getTextOfLatestToast())
        "b".showLongToast(app)
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
        R.string.update_agree.showToast(app)
        assertEquals(app.getString(R.string.update_agree), ShadowToast.getTextOfLatestToast())
        "c".showCustomToast(app)
        val t = ShadowToast.getLatestToast()
        assertEquals("c", t.view!!.findViewById<TextView>(R.id.textView).text)
        assertEquals(Gravity.CENTER, t.gravity)
    }

    @Test fun clickHelpersSkipNullsAndPassTheClickedView() {
        val a = View(app)
        val b = View(app)
        val seen = mutableListOf<View>()
        // Null entries are skipped, and each listener runs with the clicked view as its receiver.
        setOnClickListener(a, null, b) { seen += this }
        setOnClickListenerForAll(null) { seen += this }
        setOnLongClickListener(a, null) { seen += this; true }
        a.performClick()
        b.performClick()
        assertTrue(a.performLongClick())
        assertEquals(listOf(a, b, a), seen)
    }

    @Test fun fastClickBlocksWithinMaxOfLastAcceptedClick() {
        // App classes are not instrumented, so the helper reads the real clock.
        val t = System.currentTimeMillis() - 5000
        Environment.lastClickTime = t
        // The last click was 5 s ago: with max 10000 the click is blocked (true) and lastClickTime
        // is unchanged.
        assertTrue(fastClickDisable(10_000))
        assertEquals(t, Environment.lastClickTime)
        // With max 4000 the click is accepted (false) and lastClickTime moves to now, so the next
        // call with 10000 is blocked again.
        assertFalse(fastClickDisable(4_000))
        assertTrue(Environment.lastClickTime >= t + 5000)
        assertTrue(fastClickDisable(10_000))
    }

    @Test @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun screenStatusBarAndUnits() {
        // 360 by 640 dp at xhdpi (density 2) gives 720 by 1280 px.
        assertEquals(listOf(720, 1280), getScreenSize().toList())
        assertEquals(48, getStatusBarHeight())
        val r = app.resources
        // A context whose resources report 0 for every dimension makes getStatusBarHeight return
        // 40 instead of 48.
        Environment.APP_CONTEXT = object : ContextWrapper(app) {
            override fun getResources() = object : Resources(r.assets, r.displayMetrics, r.configuration) {
                override fun getDimensionPixelSize(id: Int) = 0
            }
        }
        try {
            assertEquals(40, getStatusBarHeight())
        } finally {
            Environment.APP_CONTEXT = app
        }
        // Conversions add 0.5 before truncating: 10.3 dp is 20.6 + 0.5 = 21; the float form keeps
        // it, 10 dp giving 20.5; 41 px is 20.5 + 0.5 = 21 dp, and 40.9 px is 20.95, so 20.
        assertEquals(21, dp2px(10.3f))
        assertEquals(20.5f, dp2pxFloat(10f))
        assertEquals(21, px2dp(41f))
        assertEquals(20, px2dp(40.9f))
    }

    @Test fun subZeroAndDotTrimsOnlyDecimals() {
        // Trailing zeros and a bare dot are removed only after a decimal point, so "100" stays
        // while "10.00" becomes "10".
        assertEquals(listOf("5.5", "5", "100", "10"), listOf("5.5000", "5.0", "100", "10.00").map { it.subZeroAndDot() })
    }

    @Test fun loadShowsPngFromUrl() {
        // A 4x4 PNG is served from a local server on a free port; the test passes once the
        // ImageView receives a drawable.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB), "png", it) }.toByteArray()
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/a.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { o -> o.write(png) } }
        s.start()
        try {
            val iv = ImageView(app).apply { layoutParams = ViewGroup.LayoutParams(10, 10) }
            iv.load("http://127.0.0.1:${s.address.port}/a.png", 4f)
            TestHost.idleUntil { iv.drawable != null }
        } finally {
            s.stop(0)
        }
    }

    @Test fun inflateAppliesParentParamsOnlyWithParent() {
        val p = FrameLayout(app)
        // With a parent but no attach, the view gets the parent's kind of layout params yet is not
        // added; attaching returns the parent itself, and without a parent there are no params.
        assertTrue(R.layout.toast_withdraw.inflate(p).layoutParams is FrameLayout.LayoutParams)
        assertEquals(0, p.childCount)
        assertSame(p, R.layout.toast_withdraw.inflate(p, true))
        assertEquals(1, p.childCount)
        assertNull(R.layout.toast_withdraw.inflate(app).layoutParams)
    }

    @Test fun timeUtilsParseOrFallBack() {
        val d = TimeUtils.parseDate("2021-03-04 05:06:07")!!
        assertEquals("2021-03-04 05:06:07", TimeUtils.formatTime(date = d))
        assertEquals(d.time, TimeUtils.getTimestamp("2021-03-04 05:06:07"))
        // Only the full date-and-time form parses; a date alone or an empty string gives null, and
        // getTimestamp returns the given default for text it cannot parse, blank included.
        assertNull(TimeUtils.parseDate("2021-03-04"))
        assertNull(TimeUtils.parseDate(""))
        assertEquals(7L, TimeUtils.getTimestamp("x", 7))
        assertEquals(7L, TimeUtils.getTimestamp(" ", 7))
    }

    @Test fun timerTicksEndsOnLastIntervalCancelsAndFinishesAtOnceWhenEmpty() {
        val ev = mutableListOf<Long>()
        Timer(2500, 1000) { onTick { ev += it }; onFinish { ev += -1 } }.start()
        TestHost.advance(2499)
        // 2500 ms at 1000 ms steps ticks with 2500, 1500 and 500 ms left, and finishes at exactly
        // 2500 ms.
        assertEquals(listOf(2500L, 1500L, 500L), ev)
        TestHost.advance(1)
        assertEquals(-1L, ev.last())
        ev.clear()
        val t = Timer(5000, 1000) { onTick { ev += it }; onFinish { ev += -1 } }.start()
        TestHost.advance(1500)
        // Cancelled after 1500 ms: only the ticks at 5000 and 4000 remain, and no finish follows.
        t.cancel()
        TestHost.advance(9000)
        assertEquals(listOf(5000L, 4000L), ev)
        Timer(0, 1000) { onTick { ev += it }; onFinish { ev += -2 } }.start()
        // A zero length finishes at once inside start(), without any tick.
        assertEquals(listOf(5000L, 4000L, -2L), ev)
    }
}
