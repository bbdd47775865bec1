/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, written for this project from the app's
 * calls. Ads are built locally from the request; nothing goes over the network.
 */
package com.bytedance.sdk.openadsdk;

/**
 * What a click on an ad does: 2 and 3 open details, 4 downloads an app, 5 dials a number.
 */
public final class TTAdConstant {
    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    public static final int INTERACTION_TYPE_DIAL = 5;

    private TTAdConstant() {
    }
}
