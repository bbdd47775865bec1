package com.seldanix.bubble.dialog;

/**
 * A level end dialog that can be closed from outside, e.g. by the Back key.
 */
public interface CloseDlgInterface {
    void closeDlg();
}
