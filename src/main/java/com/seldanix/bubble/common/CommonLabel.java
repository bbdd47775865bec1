/*
 * Label that builds its own LabelStyle from a font and a color, falling back to the shared
 * kLighter color. It can size its text to a target cap height.
 */
package com.seldanix.bubble.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class CommonLabel extends Label {

    /**
     * Public and non-final: assigning a new Color here changes the default for labels created
     * afterwards.
     */
    public static Color kLighter = new Color(0xedffedff);

    public CommonLabel(BitmapFont font) {
        this(null, font, kLighter);
    }

    public CommonLabel(BitmapFont font, Color color) {
        this(null, font, color);
    }

    public CommonLabel(String text, BitmapFont font) {
        this(text, font, kLighter);
    }

    public CommonLabel(String text, BitmapFont font, Color color) {
        super(text, new LabelStyle(font, color));
    }

    /**
     * 设置字体高度
     * @param height 字体高度
     */
    public void setCapHeight(float height) {
        // The scale is the target height divided by the current style font's cap height. For
        // example, cap height 20 and target 30 give scale 1.5.
        setFontScale(height / getStyle().font.getCapHeight());
    }
}
