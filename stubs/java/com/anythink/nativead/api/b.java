// Stand-in for the TopOn ad SDK's native ad renderer (obfuscated name com.anythink.nativead.api.b): the app builds and fills the ad view.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface b<T extends com.anythink.nativead.b.a.a> {

    View createView(Context context, int networkType);

    void renderAdView(View view, T material);
}
