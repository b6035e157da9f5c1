/** Stand-in for the Cocos Creator 3 engine (game engine): runs game-thread work on the calling thread. */
package com.cocos.lib;

public final class CocosHelper {

    private CocosHelper() {
    }

    /**
     * Runs at once on the caller's thread, unlike the engine, which queues it for the game thread.
     */
    public static void runOnGameThread(Runnable runnable) {
        runnable.run();
    }
}
