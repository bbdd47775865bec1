/*
 * Combines a CircleBarView with a description label and a count label, inflated from
 * view_progressred. Set the listener with setPRListener, then call start; stop and restart pass
 * straight to the bar.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.bubble.R;

/**
 * 进度红
 */
public class ProgressRed extends RelativeLayout {

    private Context context;
    private CircleBarView cbr;
    private TextView tv_des;
    private TextView tv_count;

    public ProgressRed(Context context) {
        this(context, null);
    }

    public ProgressRed(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so init runs exactly once per instance.
     */
    public ProgressRed(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        init();
    }

    private void init() {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.view_progressred, this, true);
        cbr = layout.findViewById(R.id.cbr);
        tv_des = layout.findViewById(R.id.tv_des);
        tv_count = layout.findViewById(R.id.tv_count);
    }

    /**
     * Since cbr is found in the constructor, the listener can be set any time after construction.
     */
    public void setPRListener(CircleBarView.OnAnimationListener onAnimationListener) {
        cbr.setOnAnimationListener(onAnimationListener);
    }

    /**
     * Both texts are shown before the bar is started; max and time are passed to
     * cbr.startProgressNum unchanged.
     */
    public void start(String des, String count, float max, int time) {
        tv_des.setText(des);
        tv_count.setText(count);
        cbr.startProgressNum(max, time);
    }

    public void stop() {
        cbr.stopProgressNum();
    }

    public void restart() {
        cbr.restartProgressNum();
    }
}
