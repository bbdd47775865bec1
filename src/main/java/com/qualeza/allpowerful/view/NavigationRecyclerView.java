/*
 * A RecyclerView that declines to intercept any touch. A child that takes the down event keeps the
 * whole gesture, and the list only handles touches its children leave unconsumed.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NavigationRecyclerView extends RecyclerView {

    private float xLast;
    private float yLast;
    private float xDistance,yDistance;

    public NavigationRecyclerView(Context context) {
        super(context);
    }

    public NavigationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // 从不拦截，触摸事件全部交给子控件
        return false;
    }
}
