// Stand-in for the Cocos2d-x engine's game activity: a plain FragmentActivity that remembers the current instance; no GL surface or renderer.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

public class Cocos2dxActivity extends FragmentActivity {
    private static Cocos2dxActivity sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Log.d("Cocos2dxActivity", "engine would start here (no GL surface on this host)");
    }
}
