package com.seldanix.bubble.myGroup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.seldanix.bubble.actor.CustomBgActor;

/**
 * The level map's background in a 720x1280 frame. The strips of CustomBgActor span the map height
 * and slide with the map's scroll progress, so the frame shows the top of the map at progress 0
 * and the bottom at progress 1. The strips are three frames wide so the edges stay covered when
 * the map is seen in perspective.
 */
public class CustomGroup extends Group {
    private final CustomBgActor bg;
    private final float height;

    public CustomGroup(float height) {
        this.height = height;
        setSize(720, 1280);
        bg = new CustomBgActor();
        bg.setBounds(-720, 0, 720 * 3, height);
        addActor(bg);
        update(0);
    }

    public void update(float progress) {
        bg.setY((getHeight() - height) * (1 - progress));
    }
}
