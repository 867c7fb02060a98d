// Stand-in for the Cocos2d-x Java-to-JavaScript bridge: there is no JS engine here, so evalString only logs the script.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String js) {
        Log.d("Cocos2dxJS", "evalString: " + js);
    }
}
