// Stand-in for the TopOn ad SDK's Toutiao network init manager: a singleton holding the direct-download flag.
package com.anythink.network.toutiao;

import com.anythink.core.api.StubAds;

public class TTATInitManager {

    private static final TTATInitManager INSTANCE = new TTATInitManager();
    private boolean openDirectDownload;

    public static TTATInitManager getInstance() {
        return INSTANCE;
    }

    public void setIsOpenDirectDownload(boolean open) {
        openDirectDownload = open;
        StubAds.log("TTATInitManager setIsOpenDirectDownload " + openDirectDownload);
    }
}
