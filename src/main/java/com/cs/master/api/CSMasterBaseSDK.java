/*
 * Base for channel adapters. initGameActivity loads the csmaster.properties asset into configInfo,
 * masterConfig and serverUrl, while login and doPayBySDK here only keep the caller's callback, and
 * pay also stamps startTime for timeOut. A subclass reports a channel login through onGotUserInfo
 * and asks for an order through onGotOrderInfo. Both go through post, which sends JSON to
 * serverUrl plus a path on a new thread and answers on the activity's UI thread, so settings must
 * be loaded first.
 */
package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.CSMasterConfigInfo;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;

import org.json.JSONObject;

/** What channel adapters share: settings, callbacks and the sign-in and order backend. */
public abstract class CSMasterBaseSDK {
    public static final int CSCODE_INIT_SUCCESS = 1;
    public static final String CSMSG_INIT_SUCCESS = "初始化成功";
    public static final int CSCODE_INIT_FAIL = -1;
    public static final String CSMSG_INIT_FAIL = "初始化失败";

    protected Activity mActivity;
    protected CSMasterConfigInfo configInfo;
    protected CSMasterConfig masterConfig;
    protected CSMasterCallBack<CSMasterGotUserInfo> loginCallBack;
    protected CSMasterCallBack<Bundle> payCallBack;
    /**
     * Epoch milliseconds of the latest doPayBySDK call; a fresh instance holds 0, which timeOut
     * treats as long past.
     */
    protected long startTime;
    /**
     * Base URL for post; a path such as "/login" is appended with no separator, so a trailing
     * slash here would give a double slash.
     */
    protected String serverUrl;

    public abstract String getChannelName();

    public abstract String[] getConfigKeys();

    public abstract String getPlatformVersion();

    public abstract boolean hadPlatformQuitUI();

    public abstract boolean initFinished();

    public abstract void quit(Context context, CSMasterQuitCallBack quitCallBack);

    public abstract void logout(Context context, CSMasterCallBack<String> callBack);

    public void initGameActivity(Activity activity) {
        loadSettings(activity);
    }

    /**
     * Only loads settings; callBack is not called in this class.
     */
    public void initGameActivity(Activity activity, CSMasterInitCallBack callBack) {
        loadSettings(activity);
    }

    /** Reads assets/csmaster.properties: landscape, serverUrl and the keys of getConfigKeys(). */
    private void loadSettings(Activity activity) {
        mActivity = activity;
        Properties settings = new Properties();
        // A missing asset or read error becomes IllegalStateException before configInfo,
        // masterConfig or serverUrl are replaced.
        try (InputStream in = activity.getAssets().open("csmaster.properties")) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        configInfo = new CSMasterConfigInfo();
        // Every key from getConfigKeys gets an entry, "" when the file lacks it; keys in the file
        // but not in that list are dropped.
        for (String key : getConfigKeys()) {
            configInfo.getSdkConfigMap().put(key, settings.getProperty(key, ""));
        }
        // parseBoolean is true only for "true" in any letter case; a missing or other value gives
        // false.
        masterConfig = new CSMasterConfig(Boolean.parseBoolean(settings.getProperty("landscape")));
        // Null when absent; post would then build a URL such as "null/login", which fails and is
        // reported as a network error.
        serverUrl = settings.getProperty("serverUrl");
    }

    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        loginCallBack = callBack;
    }

    public void doPayBySDK(Context context, CSMasterCpPayInfo payInfo, CSMasterCallBack<Bundle> callBack) {
        payCallBack = callBack;
        startTime = System.currentTimeMillis();
    }

    /**
     * True only when strictly more than 2000 ms have passed: exactly 2000 gives false, and
     * startTime 0 gives true.
     */
    protected boolean timeOut(long startTime) {
        return System.currentTimeMillis() - startTime > 2000;
    }

    public void submitUserInfo(Context context, CSMasterGameAction action, CSMasterPlatformSubUserInfo userInfo) {}

    public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {}

    /** The backend checks the channel's login; its extra is the channel account id. */
    protected void onGotUserInfo(Activity activity, String channelName, Map<String, String> loginMap,
            CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        // loginMap is copied because post adds channelName to it, and an immutable map such as
        // Map.of would throw. On success the answer's extra becomes the user info's extra, while
        // the channel uid is left unset.
        post(activity, "/login", channelName, new HashMap<>(loginMap), callBack,
                data -> callBack.onSuccess(new CSMasterGotUserInfo(data.optString("extra"))));
    }

    protected void onGotOrderInfo(Activity activity, String channelName, CSMasterCpPayInfo payInfo,
            Map<String, Object> payMap, CSMasterCallBack<CSMasterGotPayInfo> callBack) {
        Map<String, Object> params = new HashMap<>(payMap);
        // Put after the copy, so it replaces any extraData already in payMap.
        params.put("extraData", payInfo.getExtraData());
        post(activity, "/order", channelName, params, callBack, data -> callBack.onSuccess(
                new CSMasterGotPayInfo(data.optString("orderId"), data.optString("ext"))));
    }

    /** Posts params off the main thread; on it, a code 0 answer's data goes to onData, else onFailed. */
    private void post(Activity activity, String path, String channelName, Map<String, Object> params,
            CSMasterCallBack<?> callBack, Consumer<JSONObject> onData) {
        params.put("channelName", channelName);
        // Each call runs on its own thread, so the network never blocks the UI thread, and two
        // calls may answer in either order.
        new Thread(() -> {
            JSONObject answer;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
                // With output enabled, getOutputStream turns the request into a POST whose body is
                // the JSON.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
                }
                // For an HTTP error status getInputStream throws, so the server's body is not read
                // and the catch reports a network error.
                try (InputStream in = connection.getInputStream()) {
                    answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                // Any failure here, such as a refused connection, a bad URL or an answer that is
                // not JSON, becomes code -1 with the exception text.
                answer = new JSONObject(Map.of("code", -1, "msg", "network error: " + e));
            }
            JSONObject result = answer;
            activity.runOnUiThread(() -> {
                // A missing code counts as -1. Example: {"code":1001,"msg":"sid is empty"} calls
                // onFailed(1001, "sid is empty").
                int code = result.optInt("code", -1);
                if (code == 0) {
                    onData.accept(result.optJSONObject("data"));
                } else {
                    callBack.onFailed(new CSMasterErrorInfo(code, result.optString("msg")));
                }
            });
        }).start();
    }

    public void onCreate(Context context) {}

    public void onStart(Context context) {}

    public void onPause(Context context) {}

    public void onResume(Context context) {}

    public void onNewIntent(Context context, Intent intent) {}

    public void onStop(Context context) {}

    public void onRestart(Context context) {}

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {}

    public void destroySDK(Context context) {}

    public void onDestroy(Context context) {}

    public void onWindowFocusChanged(boolean hasWindowFocus) {}
}
