package com.seldanix.bubble.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Pool of labels that all use one font. The labels take no touches, so a score pop-up over the
 * board never swallows an aiming touch. A freed label is taken off its parent and comes back with
 * its actions cleared, full alpha, font scale 1 and visible.
 */
public class LabelPool extends Pool<Label> {
    public final BitmapFont font;
    private final Label.LabelStyle style;
    private final Array<Label> obtained = new Array<Label>(false, 16);

    public LabelPool(BitmapFont font) {
        this.font = font;
        style = new Label.LabelStyle(font, Color.WHITE);
    }

    @Override
    protected Label newObject() {
        Label label = new Label("", style);
        label.setTouchable(Touchable.disabled);
        return label;
    }

    @Override
    public Label obtain() {
        Label label = super.obtain();
        obtained.add(label);
        return label;
    }

    @Override
    public void free(Label label) {
        obtained.removeValue(label, true);
        super.free(label);
    }

    @Override
    protected void reset(Label label) {
        label.clearActions();
        label.remove();
        label.getColor().a = 1;
        label.setFontScale(1);
        label.setVisible(true);
    }

    /**
     * Frees every label still out of the pool.
     */
    public void freeComplete() {
        for (int i = obtained.size - 1; i >= 0; i--) {
            free(obtained.get(i));
        }
    }
}
