/*
 * Shows an image clipped to a rounded rectangle inside the padding, with an optional rounded
 * border stroked on top. On Lollipop and later the clipping comes from a view outline built from
 * mRadius; on older versions draw paints the image into a layer and masks it with mMaskDrawable.
 * resetMaskPath has to run after any change to radius, border width or size, because it sets both
 * the mask bounds and rectf, the rectangle the border is stroked along.
 */
package com.selmero.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.PaintDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView
import com.selmero.core.R
import com.selmero.core.extension.dp2px

class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    //外边描边的宽度
    private var outerLineWidth = dp2px(1f)
    private var lineColor = 0
    private val mMaskDrawable: PaintDrawable
    private var mRadius = 0f

    init {
        // The initializer value is replaced here and then again by the lineWidth attribute, which
        // defaults to 0, so there is no border width unless the layout gives one.
        outerLineWidth = 0
        initStyleable(attrs)
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        mMaskDrawable = PaintDrawable(Color.BLACK)
        with(mMaskDrawable.paint) {
            color = Color.BLACK
            style = Paint.Style.FILL
            // DST_IN keeps the already drawn image only where the mask is opaque, so pixels
            // outside the rounded shape become transparent.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        paddingLeft, paddingTop, width - paddingRight, height - paddingBottom,
                        mRadius
                    )
                }
            }
        }
    }

    fun setOuterLineWidth(outerLineWidth: Int) {
        this.outerLineWidth = outerLineWidth
        resetMaskPath()
        invalidate()
    }

    private fun initStyleable(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView)
        this.mRadius = array.getDimension(R.styleable.RoundImageView_radius, 0f)
        lineColor = array.getColor(R.styleable.RoundImageView_line_color, 0)
        outerLineWidth = array.getDimensionPixelSize(R.styleable.RoundImageView_lineWidth, 0)
        array.recycle()
    }

    fun setRadius(radius: Float){
        this.mRadius = radius
        resetMaskPath()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            invalidateOutline()
        }
        requestLayout()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero width or height would give an empty mask and border rectangle, so the previous
        // ones are kept.
        if (w == 0 || h == 0) return
        resetMaskPath()
    }

    override fun draw(canvas: Canvas) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.draw(canvas)
        } else {
            // Before Lollipop the image and the mask share an offscreen layer, so the DST_IN mask
            // affects only this view's pixels.
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            super.draw(canvas)
            mMaskDrawable.draw(canvas)
            canvas.restore()
        }
        // A color of 0 is the attribute default and means no border; a fully transparent black
        // color also returns here.
        if (lineColor == 0) {
            return
        }
        if (paint == null) {
            paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
                it.style = Paint.Style.STROKE
            }
        }
        paint?.strokeWidth = outerLineWidth.toFloat()
        paint?.color = lineColor
        canvas.drawRoundRect(rectf, mRadius, mRadius, paint!!)
    }

    private var paint: Paint? = null
    protected var rect = Rect()
    protected var rectf = RectF()
    protected fun resetMaskPath() {
        mMaskDrawable.setCornerRadii(
            floatArrayOf(
                mRadius, mRadius, mRadius, mRadius, mRadius, mRadius,
                mRadius, mRadius
            )
        )
        // Kotlin index-set syntax for Rect.set(left, top, right, bottom), giving the padded
        // content area.
        rect[paddingLeft, paddingTop, width - paddingRight] = height - paddingBottom
        mMaskDrawable.bounds = rect
        mMaskDrawable.intrinsicHeight = rect.height()
        mMaskDrawable.intrinsicWidth = rect.width()
        rectf.set(rect)
        // A stroke is centered on its path, so insetting by half the width keeps the whole stroke
        // inside rect; for a 4 px border the path sits 2 px in and the stroke covers 0 to 4 px
        // from the edge.
        rectf.inset(outerLineWidth / 2f, outerLineWidth / 2f)
    }
}
