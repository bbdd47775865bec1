package com.seldanix.bubble.actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.myGroup.BaseGroup;
import com.seldanix.bubble.util.MyClickEvent;

/**
 * An image button from a common.atlas region, centred on (x, y), with the usual press effect and
 * click handling of BaseGroup.actorAddListener.
 */
public class ClickButton extends Image {
    public ClickButton(String region, float x, float y, MyClickEvent myClickEvent) {
        super(Assets.getInstance().getCommonAtlas().findRegion(region));
        setPosition(x, y, Align.center);
        BaseGroup.actorAddListener(this, myClickEvent);
    }
}
