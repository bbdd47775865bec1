/*
 * Gives each completed click to an optional ClickHandler first. When there is no handler, or the
 * handler returns false, it fires a pooled ClickEvent from the actor the listener is attached to.
 */
package com.seldanix.bubble.common;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;

public class CommonClickListener extends ClickListener {
    private ClickHandler handler;

    /**
     * With no handler, every click becomes a ClickEvent.
     */
    public CommonClickListener() {
    }

    public CommonClickListener(ClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        //1. 通知本监听实际的ClickHandler处理，未处理，则
        //2. 广播ClickEvent事件
        if (handler == null || !handler.handleClick()) {
            // The event comes from the Pools cache and is freed right after fire, so listeners
            // must not keep it past their handler.
            ClickEvent clickEvent = Pools.obtain(ClickEvent.class);
            //广播事件
            event.getListenerActor().fire(clickEvent);
            Pools.free(clickEvent);
        }

    }
}
