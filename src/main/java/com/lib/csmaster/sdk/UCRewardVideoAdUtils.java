package com.lib.csmaster.sdk;

import android.app.Activity;
import android.util.Log;

import cn.sirius.nga.NGASDKFactory;

/** Plays a reward video through the ad SDK: type 100 means it was watched to the end, 101 that it failed. */
public class UCRewardVideoAdUtils {
    public interface IRewardVideoAdCallback {
        void appRewardVideoAd(boolean isFinish, int callBackType);
    }

    public static void initRewardAd(Activity activity, String appId, String posId,
            final IRewardVideoAdCallback callback) {
        NGASDKFactory.getNGASDK().loadRewardVideo(activity, appId, posId, error -> {
            if (error != null) {
                Log.e("uc_ad", "reward video failed: " + error);
            }
            callback.appRewardVideoAd(error == null, error == null ? 100 : 101);
        });
    }
}
