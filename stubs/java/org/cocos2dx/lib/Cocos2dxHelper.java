/* Stand-in for Cocos2d-x's Cocos2dxHelper (the engine is not rebuilt here):
   there is no GL thread, so runnables run at once on the calling thread. */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
