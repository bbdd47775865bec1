/*
 * Lets an actor claim a click before CommonClickListener broadcasts a ClickEvent.
 */
package com.seldanix.bubble.common;

public interface ClickHandler {
    /**
     * 处理一次点击事件
     * @return true：代表已处理，false：会触发ClickEvent
     */
    boolean handleClick();
}
