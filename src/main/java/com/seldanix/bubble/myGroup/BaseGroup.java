package com.seldanix.bubble.myGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.qs.ui.ManagerUIEditor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.dialog.Dialog;
import com.seldanix.bubble.util.MyClickEvent;

/**
 * A group built from the UI layout ui/&lt;root&gt;.json, which must already be loaded in the asset
 * manager. The layout's group is the first child and this group takes its size.
 */
public class BaseGroup extends Group {
    private final Group group;

    public BaseGroup(String root) {
        ManagerUIEditor managerUIEditor = Assets.getManager().get("ui/" + root + ".json", ManagerUIEditor.class);
        group = managerUIEditor.createGroup();
        addActor(group);
        setSize(group.getWidth(), group.getHeight());
        // Views are placed at the centre of the 720x1280 design area.
        setPosition(360, 640, Align.center);
    }

    public Group getGroup() {
        return group;
    }

    /**
     * Same press effect and click handling as Dialog.actorAddListener.
     */
    public static void actorAddListener(Actor actor, MyClickEvent myClickEvent) {
        Dialog.actorAddListener(actor, myClickEvent);
    }
}
