/*
 * Loads a Texture in two phases. loadAsync reads the image file and draws it into a smaller pixmap
 * off the GL thread. loadSync turns that pixmap into a Texture on the GL thread and applies the
 * parameter's filter and wrap settings. ScaledTextureData carries the shrunk pixmap from one phase
 * to the other and hands it over once to the texture upload. The loader keeps it in a single
 * field, so the two calls must pair up for one file at a time.
 */
package com.seldanix.bubble.spine;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Texture loader for low-end phones: the image is shrunk by scale (0.5 gives half the width and
 * height) before it is uploaded. The texture is managed and is shrunk again from the file when the
 * GL context is restored.
 */
public class MiniTextureLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
    private final float scale;
    private ScaledTextureData data;

    public MiniTextureLoader(FileHandleResolver resolver, float scale) {
        super(resolver);
        this.scale = scale;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
        // With no parameter the source image's own format is kept and no mipmaps are made.
        Pixmap.Format format = parameter != null ? parameter.format : null;
        boolean genMipMaps = parameter != null && parameter.genMipMaps;
        data = new ScaledTextureData(file, scale, format, genMipMaps);
        // prepare decodes and shrinks the image here, so loadSync only has to upload.
        data.prepare();
    }

    @Override
    public Texture loadSync(AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
        // The Texture constructor uploads the prepared pixmap, taking it through consumePixmap.
        Texture texture = new Texture(data);
        data = null;
        // Without a parameter the texture keeps its default filter and wrap.
        if (parameter != null) {
            texture.setFilter(parameter.minFilter, parameter.magFilter);
            texture.setWrap(parameter.wrapU, parameter.wrapV);
        }
        return texture;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
        // A plain image file needs no other asset.
        return null;
    }

    /**
     * Reads the image file and shrinks it with bilinear filtering.
     */
    static class ScaledTextureData implements TextureData {
        private final FileHandle file;
        private final float scale;
        private final Pixmap.Format format;
        private final boolean useMipMaps;
        private Pixmap pixmap;
        private int width, height;
        private Pixmap.Format pixmapFormat;

        ScaledTextureData(FileHandle file, float scale, Pixmap.Format format, boolean useMipMaps) {
            this.file = file;
            this.scale = scale;
            this.format = format;
            this.useMipMaps = useMipMaps;
        }

        @Override
        public TextureDataType getType() {
            return TextureDataType.Pixmap;
        }

        @Override
        public boolean isPrepared() {
            return pixmap != null;
        }

        @Override
        public void prepare() {
            Pixmap source = new Pixmap(file);
            // Example: a 1000 x 750 image at scale 0.5 becomes 500 x 375. A 1-pixel side at scale
            // 0.3 would round to 0, so it is kept at 1 and the pixmap is never empty.
            width = Math.max(1, Math.round(source.getWidth() * scale));
            height = Math.max(1, Math.round(source.getHeight() * scale));
            pixmapFormat = format != null ? format : source.getFormat();
            pixmap = new Pixmap(width, height, pixmapFormat);
            // No blending, so source pixels and their alpha are copied rather than mixed with the
            // empty target.
            pixmap.setBlending(Pixmap.Blending.None);
            pixmap.setFilter(Pixmap.Filter.BiLinear);
            pixmap.drawPixmap(source, 0, 0, source.getWidth(), source.getHeight(), 0, 0, width, height);
            // The full-size source is freed at once; only the shrunk copy is kept.
            source.dispose();
        }

        @Override
        public Pixmap consumePixmap() {
            // Hands the pixmap over and forgets it, so isPrepared turns false until prepare runs
            // again, as it does when a managed texture is reloaded.
            Pixmap result = pixmap;
            pixmap = null;
            return result;
        }

        @Override
        public boolean disposePixmap() {
            // Tells the texture to dispose the pixmap after uploading it.
            return true;
        }

        @Override
        public void consumeCustomData(int target) {
            // getType reports Pixmap, so uploads go through consumePixmap instead.
            throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public Pixmap.Format getFormat() {
            return pixmapFormat;
        }

        @Override
        public boolean useMipMaps() {
            return useMipMaps;
        }

        @Override
        public boolean isManaged() {
            return true;
        }
    }
}
