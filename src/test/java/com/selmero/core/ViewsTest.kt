/*
 * Robolectric tests of the dialogs and views: UpdateDialog, Loding, UIAlertView, RoundImageView
 * and StrokeText. The canvas records drawRoundRect and drawText calls as strings in calls, so
 * tests check what was drawn without reading pixels. act is an empty activity built on first use,
 * giving the views and dialogs a window.
 */
package com.selmero.core

import android.app.Activity
import android.content.DialogInterface
import android.graphics.*
import android.os.Looper
import android.view.*
import android.view.View.MeasureSpec.*
import android.view.animation.*
import android.widget.TextView
import com.selmero.core.bean.UpdateData
import com.selmero.core.dialogs.*
import com.selmero.core.views.*
import com.yuna.catchdoll.TestHost
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    private val act by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }
    private val calls = mutableListOf<String>()
    // Only these two draw calls are recorded; the others draw onto the 200x100 bitmap as usual.
    private val canvas = object : Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)) {
        override fun drawRoundRect(r: RectF, rx: Float, ry: Float, p: Paint) { calls += "$r $rx ${p.color} ${p.strokeWidth} ${p.style}" }
        override fun drawText(t: CharSequence, s: Int, e: Int, x: Float, y: Float, p: Paint) { calls += "${t.subSequence(s, e)}" }
    }

    @Test fun forcedUpdateHidesDeclineIgnoresBackAndCallsBlockBeforeDismiss() {
        // force = 1 makes the update mandatory: the decline button is hidden and back does
        // nothing.
        val d = UpdateDialog(act, UpdateData.Bean().apply { force = 1 })
        d.block = { calls += "$it ${d.isShowing}" }
        d.show()
        assertEquals(View.GONE, d.findViewById<View>(R.id.dialog_disagree).visibility)
        d.onBackPressed()
        assertTrue(d.isShowing)
        d.findViewById<View>(R.id.dialog_update_agree).performClick()
        // The block gets true while the dialog is still showing, so it runs before the dismiss.
        assertEquals(listOf("true true"), calls)
        assertFalse(d.isShowing)
    }

    @Test fun lodingSpinsShowsMessageAndDismissesBeforeRunnable() {
        val l = Loding(act).setMessage("a")
        l.show()
        val msg = l.findViewById<TextView>(R.id.detail_tv)
        assertEquals("a", msg.text.toString())
        l.setMessage("b")
        assertEquals("b", msg.text.toString())
        // Half a turn around the 32x32 spinner's centre maps (0,0) to (32,32).
        val a = l.findViewById<View>(R.id.progress).animation as RotateAnimation
        assertEquals(Animation.INFINITE, a.repeatCount)
        a.initialize(32, 32, 32, 32)
        val t = Transformation()
        a.getTransformation(0, t)
        a.getTransformation(500, t)
        val p = floatArrayOf(0f, 0f)
        t.matrix.mapPoints(p)
        assertArrayEquals(floatArrayOf(32f, 32f), p, 0.01f)
        // delayDismiss(500) keeps the dialog up at 499 ms and closes it at 500.
        l.delayDismiss(500)
        TestHost.advance(499)
        assertTrue(l.isShowing)
        TestHost.advance(1)
        assertFalse(l.isShowing)
        l.show()
        l.delayDismiss(Runnable { calls += "${l.isShowing}" }, 100)
        TestHost.advance(100)
        // The runnable sees isShowing as false, so the dismiss happens before it runs.
        assertEquals(listOf("false"), calls)
    }

    @Test fun alertActionIsIndexOneAndCancelCallsCancel() {
        val v = UIAlertView(act).setButtonWord("c", "a").setMessage("m").setClickListener(object : UIAlertView.UIAlertDelegate {
            override fun onAlertViewButtonClick(alertView: UIAlertView, buttonIndex: Int) { calls += "click $buttonIndex" }
            override fun onAlertViewCancel(alertView: UIAlertView) { calls += "cancel" }
        })
        // The positive button reports index 1 to onAlertViewButtonClick and the negative one calls
        // onAlertViewCancel; idling after each click runs the posted handlers.
        for (b in intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            v.show()
            ShadowAlertDialog.getLatestAlertDialog().getButton(b).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("click 1", "cancel"), calls)
    }

    @Test fun roundImageDrawsStrokeOnlyWithLineColor() {
        for (c in listOf(null, "#FF0000")) {
            val b = Robolectric.buildAttributeSet().addAttribute(R.attr.radius, "8px").addAttribute(R.attr.lineWidth, "4px")
            if (c != null) b.addAttribute(R.attr.line_color, c)
            RoundImageView(act, b.build()).run { layout(0, 0, 100, 100); draw(canvas) }
        }
        // Without line_color nothing is stroked; with red, one rect is inset by half of the 4 px
        // line, 2 to 98 on a 100 px view, with radius 8.
        assertEquals(listOf("RectF(2.0, 2.0, 98.0, 98.0) 8.0 ${Color.RED} 4.0 STROKE"), calls)
    }

    @Test fun roundImageClipsToANewRadiusOnceLaidOut() {
        val v = RoundImageView(act)
        act.setContentView(v)
        v.layout(0, 0, 100, 100)
        val own = v.outlineProvider
        v.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) { own.getOutline(view, outline); calls += "${outline.radius}" }
        }
        calls.clear()
        // setRadius on a laid-out view makes the outline be queried again, and it reports the new
        // radius, 12.
        v.setRadius(12f)
        assertEquals(listOf("12.0"), calls)
    }

    @Test fun strokeTextFromXmlDrawsOutlineOfNewText() {
        // Inflating the dialog layout applies the StrokeText's XML attributes, which the border
        // checks below depend on.
        val v = LayoutInflater.from(act).inflate(R.layout.dialog_update, null).findViewById<StrokeText>(R.id.dialog_disagree)
        v.text = "Go"
        v.measure(makeMeasureSpec(200, EXACTLY), makeMeasureSpec(40, EXACTLY))
        v.layout(0, 0, 200, 40)
        v.draw(canvas)
        // Legacy graphics loses paint state in Layout's copy, so the border paint is read off the outline view.
        assertEquals(listOf("Go", "Go"), calls.takeLast(2))
        // Reflection reads the private outline view, whose paint carries the stroke style, a width
        // of 1 and the button_border colour.
        val o = StrokeText::class.java.getDeclaredField("outlineTextView").apply { isAccessible = true }.get(v) as TextView
        assertEquals(Paint.Style.STROKE, o.paint.style)
        assertEquals(1f, o.paint.strokeWidth)
        assertEquals(act.getColor(R.color.button_border), o.currentTextColor)
    }
}
