/*
 * Models installed packs as folders under files/assetpacks and answers every call at once, with no
 * Play store involved; fetch always ends in COMPLETED.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play asset delivery (store): a pack is installed when files/assetpacks/&lt;pack&gt;
 * exists; fetch creates its assets folder and reports DOWNLOADING then COMPLETED on the main looper
 * to every registered listener, and the pack is DOWNLOADING until then.
 */
public class AssetPackManager {
    private final File packsDir;
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<AssetPackStateUpdateListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<String> fetching = new ArrayList<String>();

    AssetPackManager(Context context) {
        this.packsDir = new File(context.getFilesDir(), "assetpacks");
    }

    public Task<AssetPackStates> getPackStates(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<String, AssetPackState>();
        for (String name : packNames) {
            File packDir = new File(packsDir, name);
            if (fetching.contains(name)) {
                states.put(name, new AssetPackState(name, AssetPackStatus.DOWNLOADING, 0, 0));
            } else if (packDir.exists()) {
                long size = sizeOf(packDir);
                states.put(name, new AssetPackState(name, AssetPackStatus.COMPLETED, size, size));
            } else {
                states.put(name, new AssetPackState(name, AssetPackStatus.NOT_INSTALLED, 0, 0));
            }
        }
        return Tasks.forResult(new AssetPackStates(states));
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    public void fetch(List<String> packNames) {
        for (final String name : packNames) {
            final File packDir = new File(packsDir, name);
            final long total = sizeOf(packDir);
            fetching.add(name);
            mainHandler.post(() -> notifyListeners(new AssetPackState(name, AssetPackStatus.DOWNLOADING, 0, total)));
            // Unlike Play, nothing is downloaded and nothing fails: an empty assets folder is
            // made, so COMPLETED often reports a size of 0.
            mainHandler.post(() -> {
                new File(packDir, "assets").mkdirs();
                fetching.remove(name);
                long size = sizeOf(packDir);
                notifyListeners(new AssetPackState(name, AssetPackStatus.COMPLETED, size, size));
            });
        }
    }

    public AssetPackLocation getPackLocation(String packName) {
        File packDir = new File(packsDir, packName);
        if (!packDir.exists()) {
            return null;
        }
        return new AssetPackLocation(new File(packDir, "assets").getAbsolutePath());
    }

    /** The user accepts downloading over cellular data. */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        // Unlike Play, no dialog is shown; the result is always RESULT_OK.
        return Tasks.forResult(Activity.RESULT_OK);
    }

    private void notifyListeners(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : new ArrayList<AssetPackStateUpdateListener>(listeners)) {
            listener.onStateUpdate(state);
        }
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
