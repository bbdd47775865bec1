/*
 * A title bar inflated from layout_top, configured from XML attributes of R.styleable.TopView. The
 * attributes control whether the title and back arrow show and what the title says. By default the
 * back arrow finishes the hosting Activity; setOnBackListener replaces that. showWithdrawList
 * reveals a link that opens InComeWithdrawActivity, and setTitle overrides the XML title.
 */
package com.qualeza.allpowerful.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.bubble.R;
import com.qualeza.allpowerful.activity.InComeWithdrawActivity;

public class TopView extends RelativeLayout {

    private Context context;
    private TextView tv_top_title;
    private TextView tv_withdraw_list;
    private ImageView iv_top_back;

    public TopView(Context context) {
        this(context, null);
    }

    public TopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    /**
     * Overrides any title set from XML; this works even when the title attribute made it GONE, but
     * it does not change its visibility.
     */
    public void setTitle(String title) {
        tv_top_title.setText(title);
    }

    public void showWithdrawList() {
        // Looks the view up again if it is missing; if the layout has no such view, the method
        // returns without doing anything.
        if (tv_withdraw_list == null) {
            tv_withdraw_list = findViewById(R.id.tv_withdraw_list);
        }
        if (tv_withdraw_list == null) {
            return;
        }
        tv_withdraw_list.setVisibility(VISIBLE);
        tv_withdraw_list.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the Context held from construction, so the new screen is started from
                // whatever context built this view.
                Intent intent = new Intent(context, InComeWithdrawActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private void init(AttributeSet attrs) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_top, this, true);
        // Values are read by index into the R.styleable.TopView array, and the array is recycled
        // only after all three reads.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopView);
        // Both visibility flags default to true, so a TopView with no attributes shows both the
        // title and the back arrow.
        boolean titleVisible = ta.getBoolean(1, true);
        boolean backVisible = ta.getBoolean(0, true);
        final String title = ta.getString(2);
        ta.recycle();
        tv_top_title = layout.findViewById(R.id.tv_top_title);
        iv_top_back = layout.findViewById(R.id.iv_top_back);
        tv_withdraw_list = layout.findViewById(R.id.tv_withdraw_list);
        if (titleVisible) {
            tv_top_title.setVisibility(VISIBLE);
        } else {
            tv_top_title.setVisibility(GONE);
        }
        if (backVisible) {
            iv_top_back.setVisibility(VISIBLE);
        } else {
            iv_top_back.setVisibility(GONE);
        }
        // TextUtils.isEmpty also covers a missing attribute (null), so the layout's own text stays
        // unless a non-empty title is given.
        if (!TextUtils.isEmpty(title)) {
            tv_top_title.setText(title);
        }

        iv_top_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-Activity context makes the back arrow do nothing.
                if (TopView.this.context instanceof Activity) {
                    ((Activity) TopView.this.context).finish();
                }
            }
        });
    }

    /**
     * 设置返回按钮的点击监听
     * @param listener
     */
    public void setOnBackListener(OnClickListener listener) {
        // Replaces the default finish behaviour, since a view keeps only one click listener.
        iv_top_back.setOnClickListener(listener);
    }
}
