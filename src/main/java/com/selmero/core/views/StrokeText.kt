/*
 * Draws text with an outline by keeping a second TextView, built from the same attributes but
 * painted as a stroke in borderColor and borderSize, in step with this one. Layout params, text,
 * measurement and layout are copied to it, and onDraw paints it before the normal fill so the fill
 * sits on top of the stroke.
 */
package com.selmero.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.selmero.core.R

class StrokeText(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private val outlineTextView = TextView(context, attrs)

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.StrokeText)
        val color = array.getColor(R.styleable.StrokeText_borderColor, 0)
        val borderSize = array.getDimensionPixelSize(R.styleable.StrokeText_borderSize, 0)
        array.recycle()

        outlineTextView.apply {
            paint.strokeWidth = borderSize.toFloat()
            paint.style = Paint.Style.STROKE
            setTextColor(color)
            // Gravity is copied only once, so later gravity changes reach this view but not the
            // outline.
            gravity = this@StrokeText.gravity
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        outlineTextView.layoutParams = params
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The text is copied while measuring, so new text shows in the outline only after the next
        // measure pass.
        val text = outlineTextView.text
        if (text == null || text != this.text) {
            outlineTextView.text = this.text
            postInvalidate()
        }

        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        outlineTextView.layout(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas?) {
        outlineTextView.draw(canvas)
        super.onDraw(canvas)
    }
}
