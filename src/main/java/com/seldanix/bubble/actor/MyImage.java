package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

/**
 * Pooled image for score pop-ups. init prepares it like a pooled score label: the region at its
 * own size, centred on (x, y), scaled to 0.1 about its centre, opaque and hidden until the
 * caller's action shows it. It takes no touches, so a pop-up over the board never swallows an
 * aiming touch. Freeing it takes it off its parent and stops its actions.
 */
public class MyImage extends Image implements Pool.Poolable {
    public MyImage() {
        setTouchable(Touchable.disabled);
    }

    public void init(float x, float y, TextureRegion region) {
        setDrawable(new TextureRegionDrawable(region));
        setSize(getPrefWidth(), getPrefHeight());
        setOrigin(Align.center);
        setPosition(x, y, Align.center);
        setScale(0.1f);
        getColor().a = 1;
        setVisible(false);
    }

    @Override
    public void reset() {
        clearActions();
        remove();
    }
}
