/*
 * Holds one minimum scale value, 0.75 until setMinScale changes it; nothing else is stored.
 */
package com.qualeza.allpowerful.view;

import android.content.Context;

public class ScaleTransitionPagerTitleView {

    private float mMinScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}
