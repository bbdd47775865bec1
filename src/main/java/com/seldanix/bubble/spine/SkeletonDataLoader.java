/*
 * Loads skeleton data in three calls that the asset manager makes in order. getDependencies names
 * the atlas, loadAsync reads the JSON against that atlas once it is loaded, and loadSync hands
 * back the result. The parsed data waits in a field between the last two calls.
 */
package com.seldanix.bubble.spine;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Loads a Spine JSON skeleton. Its regions come from the atlas named by the parameter's atlasfile
 * (a path in the assets); without one, from the atlas beside the skeleton with the same name
 * (spine/guodu.json uses spine/guodu.atlas). The atlas is loaded as a dependency.
 */
public class SkeletonDataLoader extends AsynchronousAssetLoader<SkeletonData, SkeletonDataLoader.SkeletonDataParameter> {
    /**
     * Set by loadAsync and cleared by loadSync once it is handed back.
     */
    private SkeletonData skeletonData;

    public SkeletonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    private static String getAtlasFile(FileHandle file, SkeletonDataParameter parameter) {
        // getDependencies and loadAsync both call this, so they always name the same atlas for a
        // file.
        if (parameter != null && parameter.atlasfile != null) {
            return parameter.atlasfile;
        }
        return file.pathWithoutExtension() + ".atlas";
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonDataParameter parameter) {
        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        // Declared as a dependency so the atlas is already loaded when loadAsync asks the manager
        // for it.
        dependencies.add(new AssetDescriptor<TextureAtlas>(getAtlasFile(file, parameter), TextureAtlas.class));
        return dependencies;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SkeletonDataParameter parameter) {
        TextureAtlas atlas = manager.get(getAtlasFile(file, parameter), TextureAtlas.class);
        SkeletonJson json = new SkeletonJson(atlas);
        // Without a parameter the skeleton is read at scale 1; otherwise the parameter's scale
        // multiplies the positions and sizes read from the JSON.
        json.setScale(parameter != null ? parameter.scale : 1f);
        skeletonData = json.readSkeletonData(file);
    }

    @Override
    public SkeletonData loadSync(AssetManager manager, String fileName, FileHandle file, SkeletonDataParameter parameter) {
        SkeletonData data = skeletonData;
        // Cleared so the loader holds no data once the asset is returned.
        skeletonData = null;
        return data;
    }

    public static class SkeletonDataParameter extends AssetLoaderParameters<SkeletonData> {
        public String atlasfile;
        public float scale;

        public SkeletonDataParameter(float scale) {
            this.scale = scale;
        }
    }
}
