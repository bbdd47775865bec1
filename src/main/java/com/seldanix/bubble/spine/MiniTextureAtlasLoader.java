/*
 * Loads a texture atlas in two steps that share the parsed atlas data. getDependencies parses the
 * atlas file and asks the asset manager for one Texture per page, carrying over each page's
 * format, mipmap and filter settings. load runs once those textures exist: it attaches them to
 * their pages, rescales every region to the texture that was actually produced, and builds the
 * atlas. The two calls must come in that order for one file, since load reads the data that
 * getDependencies left behind.
 */
package com.seldanix.bubble.spine;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.utils.Array;

/**
 * Texture atlas loader for low-end phones. The page images are loaded as Texture dependencies, so
 * they go through the Texture loader registered with it (MiniTextureLoader with the same scale)
 * and come out shrunk; the region rectangles are shrunk by the same factor to match.
 */
public class MiniTextureAtlasLoader extends SynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter> {
    private final float scale;
    /**
     * Parsed atlas, set by getDependencies and cleared by load. A second atlas parsed before load
     * runs would replace it.
     */
    private TextureAtlasData data;

    public MiniTextureAtlasLoader(FileHandleResolver resolver, float scale) {
        super(resolver);
        this.scale = scale;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle atlasFile, TextureAtlasLoader.TextureAtlasParameter parameter) {
        // A missing parameter means no vertical flip.
        data = new TextureAtlasData(atlasFile, atlasFile.parent(), parameter != null && parameter.flip);
        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        for (TextureAtlasData.Page page : data.getPages()) {
            TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
            textureParameter.format = page.format;
            textureParameter.genMipMaps = page.useMipMaps;
            textureParameter.minFilter = page.minFilter;
            textureParameter.magFilter = page.magFilter;
            dependencies.add(new AssetDescriptor<Texture>(page.textureFile, Texture.class, textureParameter));
        }
        return dependencies;
    }

    @Override
    public TextureAtlas load(AssetManager manager, String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
        for (TextureAtlasData.Page page : data.getPages()) {
            page.texture = manager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
        }
        for (TextureAtlasData.Region region : data.getRegions()) {
            // The factor actually applied to the page; the atlas states the page's original size.
            float f = region.page.width > 0 ? region.page.texture.getWidth() / region.page.width : scale;
            // Example: a page listed as 1024 wide whose texture came out 512 wide gives f = 0.5,
            // so a region at left 100 and 64 wide becomes left 50 and width 32. A page width of 0
            // falls back to the loader's own scale.
            region.left = Math.round(region.left * f);
            region.top = Math.round(region.top * f);
            region.width = Math.round(region.width * f);
            region.height = Math.round(region.height * f);
            region.offsetX *= f;
            region.offsetY *= f;
            region.originalWidth = Math.round(region.originalWidth * f);
            region.originalHeight = Math.round(region.originalHeight * f);
            // Any extra integer values on a region are scaled too; regions without them have null
            // here.
            if (region.values != null) {
                for (int[] values : region.values) {
                    for (int i = 0; i < values.length; i++) {
                        values[i] = Math.round(values[i] * f);
                    }
                }
            }
        }
        TextureAtlas atlas = new TextureAtlas(data);
        // Cleared so the parsed data is not held after the atlas is built.
        data = null;
        return atlas;
    }
}
