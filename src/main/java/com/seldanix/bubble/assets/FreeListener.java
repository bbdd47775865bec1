/*
 * Callback that turns a text string drawn with a FreePaint into a libGDX Pixmap.
 */
package com.seldanix.bubble.assets;

import com.badlogic.gdx.graphics.Pixmap;

public interface FreeListener {
    public Pixmap getFontPixmap(String text, FreePaint paint);
}
