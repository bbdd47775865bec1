/*
 * Plain scene2d Group subclass with no children or behavior of its own.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;

public class Daily30Dlg extends Group {

    public Daily30Dlg() {
    }
}
