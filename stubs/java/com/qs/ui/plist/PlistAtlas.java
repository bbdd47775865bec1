/*
 * Stand-in for the UI-editor runtime (com.qs.ui), written for this project.
 */
package com.qs.ui.plist;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The frames of a sprite-sheet .plist, as regions of its texture. The texture belongs to the
 * AssetManager, which loaded it as a dependency of the .plist.
 */
public class PlistAtlas {
    private final ObjectMap<String, TextureRegion> regions;

    public PlistAtlas(ObjectMap<String, TextureRegion> regions) {
        this.regions = regions;
    }

    /**
     * Frame names are matched with or without their ".png" ending; null when there is none.
     */
    public TextureRegion findRegion(String name) {
        return regions.get(PlistAtlasLoader.stripExtension(name));
    }
}
