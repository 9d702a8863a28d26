/*
 * Starts a game through the SDK once the splash ends: it calls the singleton's onCreate, then
 * initGameActivity, and starts login only from init's success callback. Each way the chain can end
 * (login success, login failure or init failure) sets the static flag done, which ExampleRun polls
 * to know when to stop pumping the main looper. Outcomes are only printed to standard output.
 */
package com.lib.csmaster.example;

import android.content.Context;
import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;
import com.lib.csmaster.sdk.CSMasterSplashActivity;

/** A game's launcher: after the splash it inits the SDK, then logs in. */
public class ExampleGameActivity extends CSMasterSplashActivity {
    /**
     * Static so the runner can read it without an activity instance; volatile so a write from any
     * thread is seen by the polling thread.
     */
    static volatile boolean done;

    @Override
    public void onSplashBefore(Context context, Bundle savedInstanceState) {
    }

    @Override
    public void onSplashFinish() {
        System.out.println("game: splash finished");
        CSMasterSDK.getInstance().onCreate(this);
        CSMasterSDK.getInstance().initGameActivity(this, new CSMasterInitCallBack() {
            @Override
            public void onInitSucces(int code, String msg) {
                System.out.println("game: init success " + code + " " + msg);
                // Login sits inside the init success callback, so an init failure never reaches
                // it.
                CSMasterSDK.getInstance().login(ExampleGameActivity.this, new CSMasterCallBack<CSMasterGotUserInfo>() {
                    @Override
                    public void onSuccess(CSMasterGotUserInfo userInfo) {
                        System.out.println("game: login success, channel uid " + userInfo.getChanenelUid());
                        done = true;
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo errorInfo) {
                        System.out.println("game: login failed " + errorInfo.getCode() + " " + errorInfo.getMessage());
                        done = true;
                    }
                });
            }

            @Override
            public void onInitFail(int code, String msg) {
                System.out.println("game: init failed " + code + " " + msg);
                done = true;
            }
        });
    }
}
