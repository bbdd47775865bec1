package com.heytap.bubble.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the GPU driver's answer to libGDX: the host has no EGL, so the check that the
 * device offers OpenGL ES 2.0 always passes and AndroidApplication.initialize() can finish.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
