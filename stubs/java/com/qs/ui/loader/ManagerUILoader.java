/*
 * Stand-in for the UI-editor runtime (com.qs.ui), written for this project.
 */
package com.qs.ui.loader;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.plist.PlistAtlas;
import com.qs.ui.plist.PlistAtlasLoader;

/**
 * Loads a view file (ui/&lt;name&gt;.json) into a {@link ManagerUIEditor}.
 * <p>
 * View format: a root object with "width", "height" and "children". Each child has "type"
 * (Group, Image or Label), "name", "x", "y", "width", "height" and optional "visible",
 * "touchable" (enabled, disabled, childrenOnly), "originX", "originY". An Image names its
 * picture with "atlas" (a .atlas or .plist asset path) and "region", or with "texture" (a file in
 * the parameter's dir). A Label has "font" (a .fnt asset path), "text", "color" (RRGGBBAA),
 * "align" (left, center, right) and "fontScale". A Group has "children". Missing sizes fall back
 * to the region size or the label's preferred size.
 * <p>
 * Every atlas, texture and font a view names is declared as a dependency, so the AssetManager
 * loads them first and the built actors draw with the managed assets.
 */
public class ManagerUILoader extends SynchronousAssetLoader<ManagerUIEditor, ManagerUILoader.ManagerUIParameter> {

    /**
     * Used for the view textures. Defaults are mipmapped; weak devices switch them to plain linear.
     */
    public static final TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
    /**
     * Used for the .plist atlases a view names.
     */
    public static final PlistAtlasLoader.PlistAtlasParameter plistAtlasParameter = new PlistAtlasLoader.PlistAtlasParameter();
    /**
     * Used for the view fonts, and by the game for every .fnt it loads.
     */
    public static final BitmapFontLoader.BitmapFontParameter bitmapFontParameter = new BitmapFontLoader.BitmapFontParameter();

    static {
        textureParameter.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;
        textureParameter.genMipMaps = true;
        plistAtlasParameter.minFilter = Texture.TextureFilter.MipMapLinearLinear;
        plistAtlasParameter.magFilter = Texture.TextureFilter.Linear;
        plistAtlasParameter.genMipMaps = true;
        bitmapFontParameter.minFilter = Texture.TextureFilter.Linear;
        bitmapFontParameter.magFilter = Texture.TextureFilter.Linear;
    }

    public ManagerUILoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ManagerUIParameter parameter) {
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        collect(new JsonReader().parse(file), dir(file, parameter), deps, new ObjectSet<String>());
        return deps;
    }

    @Override
    public ManagerUIEditor load(AssetManager assetManager, String fileName, FileHandle file, ManagerUIParameter parameter) {
        JsonValue root = new JsonReader().parse(file);
        ObjectMap<String, TextureRegion> regions = new ObjectMap<String, TextureRegion>();
        ObjectMap<String, BitmapFont> fonts = new ObjectMap<String, BitmapFont>();
        resolve(assetManager, root, dir(file, parameter), regions, fonts);
        return new ManagerUIEditor(root, regions, fonts);
    }

    private static String dir(FileHandle file, ManagerUIParameter parameter) {
        if (parameter != null) {
            return parameter.dir;
        }
        String path = file.path();
        return path.substring(0, path.lastIndexOf('/') + 1);
    }

    private void collect(JsonValue node, String dir, Array<AssetDescriptor> deps, ObjectSet<String> seen) {
        if (node.has("texture")) {
            String path = dir + node.getString("texture");
            if (seen.add(path)) {
                deps.add(new AssetDescriptor<Texture>(path, Texture.class, textureParameter));
            }
        } else if (node.has("atlas")) {
            String path = node.getString("atlas");
            if (seen.add(path)) {
                if (path.endsWith(".plist")) {
                    deps.add(new AssetDescriptor<PlistAtlas>(path, PlistAtlas.class, plistAtlasParameter));
                } else {
                    deps.add(new AssetDescriptor<TextureAtlas>(path, TextureAtlas.class));
                }
            }
        }
        if (node.has("font")) {
            String path = node.getString("font");
            if (seen.add(path)) {
                deps.add(new AssetDescriptor<BitmapFont>(path, BitmapFont.class, bitmapFontParameter));
            }
        }
        JsonValue children = node.get("children");
        if (children != null) {
            for (JsonValue child = children.child; child != null; child = child.next) {
                collect(child, dir, deps, seen);
            }
        }
    }

    private void resolve(AssetManager manager, JsonValue node, String dir,
                         ObjectMap<String, TextureRegion> regions, ObjectMap<String, BitmapFont> fonts) {
        if (node.has("texture")) {
            regions.put(node.getString("texture"), new TextureRegion(manager.get(dir + node.getString("texture"), Texture.class)));
        } else if (node.has("atlas")) {
            String atlas = node.getString("atlas");
            String name = node.getString("region");
            TextureRegion region;
            if (atlas.endsWith(".plist")) {
                region = manager.get(atlas, PlistAtlas.class).findRegion(name);
            } else {
                region = manager.get(atlas, TextureAtlas.class).findRegion(name);
            }
            if (region == null) {
                throw new GdxRuntimeException("Region " + name + " not found in " + atlas);
            }
            regions.put(atlas + "#" + name, region);
        }
        if (node.has("font")) {
            fonts.put(node.getString("font"), manager.get(node.getString("font"), BitmapFont.class));
        }
        JsonValue children = node.get("children");
        if (children != null) {
            for (JsonValue child = children.child; child != null; child = child.next) {
                resolve(manager, child, dir, regions, fonts);
            }
        }
    }

    public static class ManagerUIParameter extends AssetLoaderParameters<ManagerUIEditor> {
        /**
         * Folder of the view files; "texture" names in a view are relative to it.
         */
        public final String dir;

        public ManagerUIParameter(String dir) {
            this.dir = dir;
        }
    }
}
