// Stand-in for the ad SDK: it logs each call and shows no ads; a reward video ends at once.
package cn.sirius.nga;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public class NGASDK {
    private static final String TAG = "NGASDK";

    public interface InitCallback {
        void success();

        void fail(Throwable throwable);
    }

    /** Hears how a reward video ended: error is null when it was watched to the end. */
    public interface RewardVideoListener {
        void onVideoEnd(String error);
    }

    public void init(Activity activity, Map<String, Object> args, InitCallback callback) {
        Log.d(TAG, "init " + args);
        callback.success();
    }

    public void loadRewardVideo(Activity activity, String appId, String posId, RewardVideoListener listener) {
        Log.d(TAG, "loadRewardVideo appId=" + appId + " posId=" + posId);
        listener.onVideoEnd(TextUtils.isEmpty(posId) ? "empty position id" : null);
    }
}
