/*
 * Runnable posted by the splash screen that calls onSplashFinish on its activity once the delay
 * ends.
 */
package com.lib.csmaster.sdk;

class SplashFinishRunnable implements Runnable{
    final CSMasterSplashActivity activity;

     SplashFinishRunnable(CSMasterSplashActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        activity.onSplashFinish();
    }
}
