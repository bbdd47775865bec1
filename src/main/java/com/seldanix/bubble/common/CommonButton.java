/*
 * Base actor for buttons: it attaches a CommonClickListener that points back at itself, so
 * subclasses override handleClick to act on clicks and read isPressed to choose how to draw.
 */
package com.seldanix.bubble.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CommonButton extends Actor implements ClickHandler {
    private ClickListener clickListener;

    public CommonButton() {
        initClickListener();
    }

    private void initClickListener() {
        clickListener = new CommonClickListener(this);
        addListener(clickListener);
    }

    public boolean isPressed() {
        return clickListener.isPressed();
    }

    @Override
    public boolean handleClick() {
        // Returning false lets every click fall through to a ClickEvent broadcast.
        return false;
    }
}
