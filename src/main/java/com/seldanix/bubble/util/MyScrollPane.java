package com.seldanix.bubble.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class MyScrollPane extends ScrollPane {
    public MyScrollPane(Actor widget, ScrollPaneStyle style) {
        super(widget, style);
    }

    /**
     * Jumps to the scroll amount y (0 is the top) without the smooth scroll. The pane is laid out
     * first, so this also works right after it has been sized.
     */
    public void immediatelyScrollToY(float y) {
        validate();
        setScrollY(y);
        updateVisualScroll();
    }
}
