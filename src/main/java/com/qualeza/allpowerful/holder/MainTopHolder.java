/*
 * Wraps a top row view that binds no data.
 */
package com.qualeza.allpowerful.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MainTopHolder extends RecyclerView.ViewHolder {

    public MainTopHolder(View view) {
        super(view);

    }
}
