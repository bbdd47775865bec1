package com.seldanix.bubble;

/**
 * First step of the activity chain (BaseActivity, SplashActivity, AdsActivity, AndroidLauncher).
 * It adds nothing to BaseActivity; the game is set up there.
 */
class SplashActivity extends BaseActivity {
}
