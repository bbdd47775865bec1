/*
 * Stand-in for the UI-editor runtime (com.qs.ui), written for this project. It reads the plain
 * JSON view files under assets/ui/ described in ManagerUILoader.
 */
package com.qs.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * One loaded view. The regions and fonts it draws with belong to the AssetManager, which loaded
 * them as dependencies of the view and unloads them with it.
 */
public class ManagerUIEditor {
    private final JsonValue root;
    private final ObjectMap<String, TextureRegion> regions;
    private final ObjectMap<String, BitmapFont> fonts;

    public ManagerUIEditor(JsonValue root, ObjectMap<String, TextureRegion> regions, ObjectMap<String, BitmapFont> fonts) {
        this.root = root;
        this.regions = regions;
        this.fonts = fonts;
    }

    /**
     * Builds a new actor tree on every call, so several screens or dialogs can use one view.
     */
    public Group createGroup() {
        Group group = new Group();
        group.setSize(root.getFloat("width"), root.getFloat("height"));
        addChildren(group, root);
        return group;
    }

    /**
     * Nothing to release: the regions and fonts stay with the AssetManager, and the view stays
     * usable for later createGroup() calls until the AssetManager unloads it.
     */
    public void dispose() {
    }

    /**
     * Key under which ManagerUILoader stores the region of an Image node.
     */
    private static String regionKey(JsonValue node) {
        if (node.has("texture")) {
            return node.getString("texture");
        }
        return node.getString("atlas") + "#" + node.getString("region");
    }

    private void addChildren(Group group, JsonValue node) {
        JsonValue children = node.get("children");
        if (children == null) {
            return;
        }
        for (JsonValue child = children.child; child != null; child = child.next) {
            group.addActor(build(child));
        }
    }

    private Actor build(JsonValue node) {
        String type = node.getString("type");
        Actor actor;
        if ("Group".equals(type)) {
            Group group = new Group();
            addChildren(group, node);
            actor = group;
        } else if ("Image".equals(type)) {
            actor = new Image(regions.get(regionKey(node)));
        } else if ("Label".equals(type)) {
            Label.LabelStyle style = new Label.LabelStyle(fonts.get(node.getString("font")),
                    Color.valueOf(node.getString("color", "ffffffff")));
            Label label = new Label(node.getString("text", ""), style);
            label.setFontScale(node.getFloat("fontScale", 1f));
            label.setAlignment(align(node.getString("align", "center")));
            actor = label;
        } else {
            throw new GdxRuntimeException("Unknown actor type in view: " + type);
        }
        actor.setName(node.getString("name", null));
        actor.setBounds(node.getFloat("x", 0), node.getFloat("y", 0),
                node.getFloat("width", actor.getWidth()), node.getFloat("height", actor.getHeight()));
        actor.setOrigin(node.getFloat("originX", 0), node.getFloat("originY", 0));
        actor.setVisible(node.getBoolean("visible", true));
        actor.setTouchable(Touchable.valueOf(node.getString("touchable", actor.getTouchable().name())));
        return actor;
    }

    private static int align(String name) {
        if ("left".equals(name)) {
            return Align.left;
        }
        if ("right".equals(name)) {
            return Align.right;
        }
        return Align.center;
    }
}
