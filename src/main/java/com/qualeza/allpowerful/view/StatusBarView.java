/*
 * A plain View whose size and look come only from its layout attributes or from whoever sizes it.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class StatusBarView extends View {

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public StatusBarView(Context context) {
        super(context);
    }
}
