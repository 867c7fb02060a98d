// Stand-in for the TopOn ad SDK's splash listener (obfuscated name com.anythink.c.b.b).
package com.anythink.c.b;

import com.anythink.core.b.p;

public abstract class b {

    public abstract void onAdLoaded();

    public abstract void onNoAdError(p error);

    public abstract void onAdShow(com.anythink.core.b.b info);

    public abstract void onAdClick(com.anythink.core.b.b info);

    public abstract void onAdDismiss(com.anythink.core.b.b info, h dismissInfo);
}
