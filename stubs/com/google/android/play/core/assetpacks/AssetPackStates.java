package com.google.android.play.core.assetpacks;

import java.util.Map;

/** Stand-in for Play asset delivery (store): the states of the requested packs by name. */
public class AssetPackStates {
    private final Map<String, AssetPackState> packStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        this.packStates = packStates;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }
}
