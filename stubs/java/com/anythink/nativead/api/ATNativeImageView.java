// Stand-in for the TopOn ad SDK's native image view: an ImageView that downloads and shows an image URL.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.anythink.core.api.StubAds;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ATNativeImageView extends ImageView {

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Downloads on a background thread and sets the bitmap on the UI thread; null or empty does nothing.
    public void setImage(final String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = conn.getInputStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    post(() -> setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                StubAds.log("image " + url + " failed: " + e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }
}
