package com.selmero.core.extension

import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions

import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation.CornerType

/**
 * Load images.
 *
 * @param url   Network URL.
 * @param round Rounded size, 0 is not rounded.
 * @param cornerType Which corners to round.
 */
fun ImageView.load(
        url: String,
        round: Float = 0f,
        cornerType: CornerType = CornerType.ALL
) {
    // Exactly 0 skips the transformation; otherwise round is in dp, converted to px with no
    // margin.
    if (round == 0f) {
        Glide.with(context)
                .load(url)
                .into(this)
    } else {
        // The transformation gives the bitmap rounded corners on the chosen corners only.
        val options: RequestOptions = RequestOptions.bitmapTransform(
                RoundedCornersTransformation(dp2px(round), 0, cornerType)
        )
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(this)
    }
}

/**
 * Load images.
 *
 * @param url   Network URL.
 */
fun ImageView.load(
        url: String,
        options: RequestOptions.() -> RequestOptions
) {
    // The lambda gets a fresh RequestOptions and must return the options to apply.
    Glide.with(context)
        .load(url)
        .apply(options(RequestOptions()))
        .into(this)
}

/**
 * Load images.
 *
 * @param url   Network URL.
 */
fun ImageView.load(
    url: String,
    block: RequestListener<Drawable>,
    options: RequestOptions.() -> RequestOptions
) {
    // block is notified of load success and failure for this request.
    Glide.with(context)
        .load(url)
        .apply(options(RequestOptions()))
        .listener(block)
        .into(this)
}
