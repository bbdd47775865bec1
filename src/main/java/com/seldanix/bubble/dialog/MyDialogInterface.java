package com.seldanix.bubble.dialog;

/**
 * A dialog that can be opened and closed. Each call returns whether it changed the state.
 */
public interface MyDialogInterface {
    boolean show();

    boolean hide();
}
