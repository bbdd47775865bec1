/*
 * Reusable close button that draws one of two atlas regions depending on whether it is pressed,
 * and hides its dialog on click. handleClick returns true, which consumes the click, so no
 * ClickEvent is fired.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.common.CommonButton;
import com.seldanix.bubble.util.SpriteBatchUtils;

/**
 * 通用关闭按钮
 */
public class CloseButton extends CommonButton {
    private TextureAtlas.AtlasRegion close;
    private TextureAtlas.AtlasRegion close_pressed;

    private Dialog dialog;

    public CloseButton(Assets assets, Dialog dialog) {
        this.dialog = dialog;
        initAssets(assets);

        // Sets the touch area; draw places the icon 40 units in from the actor's lower-left
        // corner.
        setSize(120, 120);
    }

    private void initAssets(Assets assets) {
        TextureAtlas atlas = assets.getGameAtlas();
        close = atlas.findRegion("close");
        close_pressed = atlas.findRegion("close_pressed");
    }

    @Override
    public boolean handleClick() {
        // The button is always consumed here, so parents listening for ClickEvent never see close
        // clicks.
        dialog.hide();
        return true;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        int draw = 40;
        // The pressed state comes from the listener set up in CommonButton, so the icon swaps
        // while the pointer is held down.
        SpriteBatchUtils.draw(batch, isPressed() ? close_pressed : close, getX() + draw, getY() + draw);
    }
}
