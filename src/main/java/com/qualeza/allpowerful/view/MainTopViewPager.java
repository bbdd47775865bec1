/*
 * A ViewPager that stores its Context and leaves touch interception to ViewPager's own rules, so
 * paging swipes behave as in the stock widget. Both constructors end in the two-argument ViewPager
 * constructor.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MainTopViewPager extends ViewPager {

    private Context context;

    /**
     * 通过代码创建控件时用的方法
     *
     * @param context
     */
    public MainTopViewPager(Context context) {
        this(context, null);
    }

    /**
     * 初始化自定义控件，当我们使用xml文件时调用的方法
     *
     * @param context
     * @param attrs
     */
    public MainTopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    private float down_x;

    private float down_y;

    private float move_x;

    private float move_y;

    /**
     * @param ev
     * @return true  拦截, 自己处理，不传递给子控件；false 不拦截，传递给子控件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Whether a drag becomes a page swipe or stays with a child is decided entirely by
        // ViewPager here.
        return super.onInterceptTouchEvent(ev);
    }
}
