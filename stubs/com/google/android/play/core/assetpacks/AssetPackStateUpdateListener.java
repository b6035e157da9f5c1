package com.google.android.play.core.assetpacks;

/** Stand-in for Play asset delivery (store): receives asset pack state updates. */
public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
