// Stand-in for the Cocos2d-x engine helper: runOnGLThread queues work on a lazily started "GLThread" HandlerThread.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxHelper {
    private static Handler sGLHandler;

    public static void runOnGLThread(Runnable runnable) {
        glHandler().post(runnable);
    }

    private static synchronized Handler glHandler() {
        if (sGLHandler == null) {
            HandlerThread thread = new HandlerThread("GLThread");
            thread.start();
            sGLHandler = new Handler(thread.getLooper());
        }
        return sGLHandler;
    }
}
