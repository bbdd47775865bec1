/*
 * Spins a view one full turn about its vertical axis. The constructor stores the duration,
 * initialize applies it with a linear interpolator once the view size is known, and
 * applyTransformation rebuilds each frame's matrix from the shared Camera.
 */
package com.qualeza.allpowerful.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class ViewYAnimation extends Animation {
    long duration;
    int centerX, centerY;
    Camera camera = new Camera();


    public ViewYAnimation(long duration) {
        this.duration = duration;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The pivot is the view's centre, e.g. a 200x100 view pivots at (100, 50).
        centerX = width / 2;
        centerY = height / 2;
        setDuration(duration);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        Matrix matrix = transformation.getMatrix();
        camera.save();

        camera.rotateY(360.0f * interpolatedTime);

        camera.getMatrix(matrix);
        // The Camera rotates about the origin, so the centre is moved to the origin before the
        // rotation and moved back after it; at time 0.25 the view is turned 90 degrees, edge-on,
        // about its centre.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);

        camera.restore();
    }
}
