/*
 * Holds the text style settings with their defaults. Every field is private and has only a getter,
 * so the values set here are the ones callers read.
 */
package com.seldanix.bubble.assets;

import com.badlogic.gdx.graphics.Color;

/**
 * Text style handed to FreeListener.getFontPixmap. A null stroke colour means no outline.
 */
public class FreePaint {
    private int textSize = 24;
    /**
     * A copy of Color.WHITE, so changing this colour leaves the shared constant untouched.
     */
    private Color color = new Color(Color.WHITE);
    private Color strokeColor = null;
    private float strokeWidth = 0;
    private boolean underlineText = false;
    private boolean strikeThruText = false;
    private boolean fakeBoldText = false;

    public int getTextSize() {
        return textSize;
    }

    public Color getColor() {
        return color;
    }

    public Color getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean getUnderlineText() {
        return underlineText;
    }

    public boolean getStrikeThruText() {
        return strikeThruText;
    }

    public boolean getFakeBoldText() {
        return fakeBoldText;
    }
}
