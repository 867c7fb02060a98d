// Stand-in for the Umeng share SDK's share settings.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public boolean isNeedAuthOnGetUserInfo() {
        return needAuthOnGetUserInfo;
    }

    public void setNeedAuthOnGetUserInfo(boolean needAuthOnGetUserInfo) {
        this.needAuthOnGetUserInfo = needAuthOnGetUserInfo;
    }
}
