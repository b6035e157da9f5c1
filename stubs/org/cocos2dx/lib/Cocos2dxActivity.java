/** Stand-in for the Cocos Creator 2 engine (game engine): base game activity; runs GL-thread work on the calling thread. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        // Inline; Cocos queues.
        runnable.run();
    }
}
