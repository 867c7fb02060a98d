// Stand-in for the WN ad SDK's init config and its builder.
package com.wannuosili.sdk;

import android.content.Context;

public class WNAdConfig {
    final String appId;
    final boolean debug;
    final Context context;

    private WNAdConfig(Builder b) {
        appId = b.appId;
        debug = b.debug;
        context = b.context;
    }

    public static class Builder {
        private String appId;
        private boolean debug;
        private Context context;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public WNAdConfig build() {
            return new WNAdConfig(this);
        }
    }
}
