/** Stand-in for the LayaBox engine (game engine): logs and keeps every script sent to the JS side. */
package layaair.game.browser;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ConchJNI {

    /** Test-facing: every script run, in order. */
    public static final List<String> evaluatedScripts = new CopyOnWriteArrayList<>();

    private ConchJNI() {
    }

    public static void RunJS(String script) {
        Log.i("ConchJNI", "RunJS " + script);
        // Records only; runs nothing.
        evaluatedScripts.add(script);
    }
}
