package com.google.android.play.core.assetpacks;

/** Stand-in for Play asset delivery (store): where an installed pack's assets are on disk. */
public class AssetPackLocation {
    private final String assetsPath;

    AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    public String assetsPath() {
        return assetsPath;
    }
}
