/*
 * Stand-in for the UI-editor runtime (com.qs.ui), written for this project.
 */
package com.qs.ui.plist;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;

/**
 * Loads a sprite-sheet .plist (the XML "frames" / "metadata" layout, formats 2 and 3). The texture
 * named in metadata, next to the .plist, is loaded first as a dependency. Rotated frames are not
 * supported.
 */
public class PlistAtlasLoader extends SynchronousAssetLoader<PlistAtlas, PlistAtlasLoader.PlistAtlasParameter> {

    public PlistAtlasLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, PlistAtlasParameter parameter) {
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        if (parameter != null) {
            textureParameter.minFilter = parameter.minFilter;
            textureParameter.magFilter = parameter.magFilter;
            textureParameter.genMipMaps = parameter.genMipMaps;
        }
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        deps.add(new AssetDescriptor<Texture>(texturePath(fileName, file), Texture.class, textureParameter));
        return deps;
    }

    @Override
    public PlistAtlas load(AssetManager assetManager, String fileName, FileHandle file, PlistAtlasParameter parameter) {
        Texture texture = assetManager.get(texturePath(fileName, file), Texture.class);
        ObjectMap<String, XmlReader.Element> frames = dict(root(file).get("frames"));
        ObjectMap<String, TextureRegion> regions = new ObjectMap<String, TextureRegion>();
        for (ObjectMap.Entry<String, XmlReader.Element> entry : frames) {
            ObjectMap<String, XmlReader.Element> frame = dict(entry.value);
            XmlReader.Element rect = frame.containsKey("frame") ? frame.get("frame") : frame.get("textureRect");
            XmlReader.Element rotated = frame.containsKey("rotated") ? frame.get("rotated") : frame.get("textureRotated");
            if (rotated != null && "true".equals(rotated.getName())) {
                throw new GdxRuntimeException("Rotated frame " + entry.key + " in " + fileName + " is not supported");
            }
            // "{{x,y},{w,h}}"
            String[] v = rect.getText().replaceAll("[{}\\s]", "").split(",");
            regions.put(stripExtension(entry.key), new TextureRegion(texture, Integer.parseInt(v[0]), Integer.parseInt(v[1]),
                    Integer.parseInt(v[2]), Integer.parseInt(v[3])));
        }
        return new PlistAtlas(regions);
    }

    static String stripExtension(String name) {
        return name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
    }

    private String texturePath(String fileName, FileHandle file) {
        ObjectMap<String, XmlReader.Element> metadata = dict(root(file).get("metadata"));
        XmlReader.Element name = metadata.containsKey("realTextureFileName")
                ? metadata.get("realTextureFileName") : metadata.get("textureFileName");
        return fileName.substring(0, fileName.lastIndexOf('/') + 1) + name.getText();
    }

    private static ObjectMap<String, XmlReader.Element> root(FileHandle file) {
        return dict(new XmlReader().parse(file).getChildByName("dict"));
    }

    /**
     * A plist &lt;dict&gt; holds &lt;key&gt; elements, each followed by its value element.
     */
    private static ObjectMap<String, XmlReader.Element> dict(XmlReader.Element element) {
        ObjectMap<String, XmlReader.Element> map = new ObjectMap<String, XmlReader.Element>();
        for (int i = 0; i + 1 < element.getChildCount(); i += 2) {
            map.put(element.getChild(i).getText(), element.getChild(i + 1));
        }
        return map;
    }

    public static class PlistAtlasParameter extends AssetLoaderParameters<PlistAtlas> {
        public Texture.TextureFilter minFilter = Texture.TextureFilter.Nearest;
        public Texture.TextureFilter magFilter = Texture.TextureFilter.Nearest;
        public boolean genMipMaps = false;
    }
}
