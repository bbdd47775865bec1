/*
 * Eight plain state constants with no fields or methods.
 */
package com.seldanix.bubble;

public enum BubbleState{
    BSTAY,
    DEAL,
    BDROP,
    BCOLORFUL,
    BCOLORFULDYE,
    BHIT,
    BHOLE, BMOVE
}
