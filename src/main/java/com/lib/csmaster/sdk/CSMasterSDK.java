/*
 * Adapts the CSMaster base SDK to the UC game SDK and its NGA ad SDK: each base-class call is
 * forwarded to UCGameSdk, and results come back later through the SDKEventReceiver at the bottom,
 * which onCreate registers and onDestroy unregisters. The expected order is onCreate, then
 * initGameActivity, which starts ad and game init; only the init-success event sets inited, and
 * login refuses to run until it is set. A successful login stores the channel accountId that
 * channelPay sends with each order. Payment either plays or skips a reward video when terminalId
 * is "ad", or creates a server order and opens the UC pay page, with the ad and order-event paths
 * clearing payCallBack after they report.
 */
package com.lib.csmaster.sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.uc.gamesdk.UCGameSdk;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CSMasterSDK extends CSMasterBaseSDK {

    /**
     * Set by onCreate or initGameActivity, whichever runs first; every UC call below assumes it is
     * non-null.
     */
    private UCGameSdk ucGameSdk;
    /**
     * UC account id from the last successful login (event 4); null until then, and channelPay
     * sends it as it is.
     */
    String accountId;
    private CSMasterCallBack<String> logoutCallBack;
    private CSMasterInitCallBack initCallBack;
    private CSMasterCallBack<CSMasterGotUserInfo> switchCallBack;
    private CSMasterQuitCallBack quitCallBack;
    /**
     * Written only by the init events in receiver; login and initFinished read it.
     */
    private boolean inited;
    private CSMasterCpPayInfo mPayInfo;

    private static CSMasterSDK masterSDK;
    private final String CHANNEL_NAME = "aligame";

    private static final String TAG = "uc_ad";

    /**
     * Lazily creates the one shared instance; the second null check inside the lock keeps two
     * racing threads from each building one.
     */
    public static CSMasterSDK getInstance() {
        if (masterSDK == null) {
            synchronized (CSMasterSDK.class) {
                if (masterSDK == null) {
                    masterSDK = new CSMasterSDK();
                }
            }
        }
        return masterSDK;
    }

    @Override
    public void initGameActivity(Activity activity) {
        super.initGameActivity(activity);
        ucGameSdk = UCGameSdk.defaultSdk();
        Log.e("ucsdk-", "initGameActivity --");
        ucSdkInit();
    }

    @Override
    public void initGameActivity(Activity activity, CSMasterInitCallBack callBack) {
        super.initGameActivity(activity, callBack);
        // Kept so the init events in receiver can report the result; the one-argument overload
        // leaves it unchanged.
        initCallBack = callBack;
        ucGameSdk = UCGameSdk.defaultSdk();
        Log.e("ucsdk-", "initGameActivity --callback");
        ucSdkInit();

    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        if (ucGameSdk == null) {
            ucGameSdk = UCGameSdk.defaultSdk();
        }
        // Registration routes every UC event below into receiver; without it inited is never set
        // and login, pay and quit results never arrive.
        if (receiver != null) {
            ucGameSdk.registerSDKEventReceiver(receiver);
        } else {
            Log.e("ucsdk-", "receiver ==null --");
        }
        Log.e("ucsdk-", "onCreate --");
    }

    /**
     * Starts ad init, then game SDK init; the result is not returned but arrives later as event 1
     * or 2. initFinished also re-runs it while init has not succeeded.
     */
    public void ucSdkInit() {
        initUcAd(mActivity);
        Log.e("ucsdk-", "ucSdkInit --");
        ParamInfo gameParamInfo = new ParamInfo();
        // gameid must be a numeric string; a missing or non-numeric value makes Integer.valueOf
        // throw NumberFormatException, which is not caught here.
        gameParamInfo.setGameId(Integer.valueOf((String) configInfo.getSdkConfigMap().get("gameid")));
        if (masterConfig.isLandscape()) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        try {
            // A missing activity is only printed, and inited then stays as it was.
            ucGameSdk.initSdk(mActivity, sdkParams);
        } catch (AliLackActivityException e1) {
            e1.printStackTrace();
        }
    }

    private void initUcAd(Activity activity) {
        // Only the exact, case-sensitive value "true" enables ads, and the ucAdOpen key must be
        // present in the config map.
        if (((String) configInfo.getSdkConfigMap().get("ucAdOpen")).equals("true")) {
            Log.d(TAG, " start init uc ad  uc_adId: "
                    + configInfo.getSdkConfigMap().get("uc_adId"));

            NGASDK ngasdk = NGASDKFactory.getNGASDK();
            //上报应用全局信息
            Map<String, Object> args = new HashMap<String, Object>();
            // Prefixing an empty string turns a missing uc_adId into the text "null" rather than a
            // null value.
            args.put("appId", "" + configInfo.getSdkConfigMap().get("uc_adId"));
            args.put("debugMode", false); // 线上包必须是false，开发或测试包设置为true
            // The ad init outcome is only logged; the pay path does not wait for it before
            // requesting a reward video.
            ngasdk.init(activity, args, new NGASDK.InitCallback() {
                @Override
                public void success() {
                    Log.d(TAG, "initSdk success");
                }

                @Override
                public void fail(Throwable throwable) {
                    Log.d(TAG, "initSdk fail");
                    throwable.printStackTrace();
                }
            });
        } else {
            Log.d(TAG, "UC AD not open ");
        }
    }

    @Override
    public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callBack) {
        super.login(context, callBack);
        // inited is set only by event 1, so a login before UC init succeeds fails at once with
        // -100103 instead of waiting.
        if (inited) {
            ucLogin();
            Log.e("ucsdk-", "ucAccount login inited success");
        } else {
            Log.e("ucsdk-", "ucAccount login inited fail");
            loginCallBack.onFailed(new CSMasterErrorInfo(-100103, "登录失败"));
        }
    }

    private void ucLogin() {
        try {
            Log.e("ucsdk-", "ucAccount login");
            // The login result is not returned; it arrives as event 4 or 5 in receiver. If an
            // exception is caught here, loginCallBack is never called.
            ucGameSdk.login(mActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            Log.e("ucsdk-", "ucAccount login 2" + e.toString());
        } catch (AliNotInitException e) {
            e.printStackTrace();
            Log.e("ucsdk-", "ucAccount login 3" + e.toString());
        }
    }

    @Override
    public void doPayBySDK(Context context, CSMasterCpPayInfo masterCpPayInfo,
            CSMasterCallBack<Bundle> masterPayCallBack) {
        // When timeOut(startTime) returns false the request is dropped with a log line and no
        // callback at all.
        if (timeOut(startTime)) {
            super.doPayBySDK(context, masterCpPayInfo, masterPayCallBack);

            boolean watchAd = false;
            // Only a terminalId equal to "ad" selects the reward-video path; null or any other
            // value, such as "shop", goes to channelPay.
            if (masterCpPayInfo.getTerminalId() != null) {
                if (masterCpPayInfo.getTerminalId().equals("ad")) {
                    watchAd = true;
                } else {
                    watchAd = false;
                }
            }

            Log.e("uc_ad ", " ucAdOpen:" + configInfo.getSdkConfigMap().get("ucAdOpen") + " watchAd:" + watchAd);

            if (watchAd) {
                // With ucAdOpen not "true" an ad request only shows a toast and returns, leaving
                // payCallBack neither called nor cleared.
                if (!((String) configInfo.getSdkConfigMap().get("ucAdOpen")).equals("true")) { //檢測服務端 廣告開關
                    Toast.makeText(mActivity, "当前游戏未开启广告观看配置", Toast.LENGTH_LONG).show();
                    Log.e(TAG, "当前游戏未开启广告观看配置");
                    return;
                }
                // With ucJumpAd "true" the video is skipped and success is reported at once with
                // an empty order id; this key must be present once the ad path is reached. For
                // extraData null the bundle holds the string "null".
                if (((String) configInfo.getSdkConfigMap().get("ucJumpAd")).equals("true")) { //檢測服務端 广告跳转服配置
                    Log.e(TAG, "当前游戏广告观看配置");
                    Bundle bundle = new Bundle();
                    bundle.putString("key_order_id", "");
                    bundle.putString("terminalId", "" + masterCpPayInfo.getTerminalId());
                    bundle.putString("extraData", "" + masterCpPayInfo.getExtraData());
                    if (payCallBack != null) {
                        payCallBack.onSuccess(bundle);
                    }
                    payCallBack = null;
                    return;
                }
                String uc_adId = (String) configInfo.getSdkConfigMap().get("uc_adId");
                String rewardVideoAdId = (String) configInfo.getSdkConfigMap().get("rewardVideoAdId");
                // The reward flow reports later through this callback: only callBackType 100 gives
                // success, any other value gives a -100201 failure, and isFinish is logged but not
                // checked.
                UCRewardVideoAdUtils.initRewardAd(mActivity, uc_adId, rewardVideoAdId, new UCRewardVideoAdUtils.IRewardVideoAdCallback() {
                    @Override
                    public void appRewardVideoAd(boolean isFinish, int callBackType) {
                        Log.e("hw_ad ", " 玩家观看视频情况 isFinish:" + isFinish + " 开发发放奖励__" + callBackType);
                        System.out.println("hw_ad  玩家观看视频情况 isFinish:" + isFinish + " 开发发放奖励__" + callBackType);
                        if (callBackType == 100) {
                            Log.e("hw_ad ", " 玩家观看视频完成 开发发放奖励__");
                            Bundle bundle = new Bundle();
                            bundle.putString("key_order_id", "");
                            bundle.putString("terminalId", "" + masterCpPayInfo.getTerminalId());
                            bundle.putString("extraData", "" + masterCpPayInfo.getExtraData());
                            if (payCallBack != null) {
                                payCallBack.onSuccess(bundle);
                            }
                            // Cleared after reporting so the result is delivered once; a later
                            // event 7 or 8 then finds nothing to notify.
                            payCallBack = null;
                        } else {
                            if (payCallBack != null) {
                                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                            }
                            payCallBack = null;
                        }
                    }
                });
            } else {    //  支付流程
                channelPay(masterCpPayInfo);
            }
        } else {
            Log.e("libMaster", "支付操作频繁");
        }
    }

    /**
     * Two steps: first asks the base class for a server order using accountId, amount and gameid,
     * then passes that order's signed data to the UC pay page, whose outcome returns as event 7 or
     * 8.
     */
    private void channelPay(CSMasterCpPayInfo masterCpPayInfo) {
        Map<String, Object> payMap = new HashMap<>();
        payMap.put("accountId", accountId);
        payMap.put("amount", masterCpPayInfo.getAmount());
        payMap.put("gameId", configInfo.getSdkConfigMap().get("gameid"));
        onGotOrderInfo(mActivity, getChannelName(), masterCpPayInfo, payMap,
                new CSMasterCallBack<CSMasterGotPayInfo>() {
                    @Override
                    public void onSuccess(CSMasterGotPayInfo csMasterGotPayInfo) {
                        Map<String,String> paramMap = new HashMap<>();
                        paramMap.put("callbackInfo",csMasterGotPayInfo.getExt());
                        try {
                            // ext must be a JSON object holding notifyUrl, callbackInfo and sign;
                            // a parse error or missing key throws JSONException, caught below as a
                            // -100201 failure before pay is called.
                            JSONObject json = new JSONObject(csMasterGotPayInfo.getExt());
                            paramMap.put("notifyUrl", json.getString("notifyUrl"));
                            paramMap.put("amount", masterCpPayInfo.getAmount());
                            paramMap.put("cpOrderId",csMasterGotPayInfo.getOrderId());  //cp订单id
                            paramMap.put("accountId",accountId); //uc账户id
                            paramMap.put("signType", "MD5");
                            // Overwrites the raw ext stored under callbackInfo above, so the pay
                            // request carries only the callbackInfo field from the JSON.
                            paramMap.put("callbackInfo", json.getString("callbackInfo"));
                            SDKParams sdkParams = new SDKParams();
                            sdkParams.putAll(paramMap);
                            sdkParams.put("sign", json.getString("sign"));
                            UCGameSdk.defaultSdk().pay(mActivity, sdkParams);
                        } catch (Exception e ) {
                            Log.e("libMaster", e.toString());
                            e.printStackTrace();
                            payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
                        }
                    }

                    @Override
                    public void onFailed(CSMasterErrorInfo masterErrorInfo) {
                        // Order-creation failures go straight to payCallBack; these failure paths
                        // leave payCallBack set, unlike the event handlers.
                        payCallBack.onFailed(masterErrorInfo);
                    }
                });
    }

    @Override
    public void submitUserInfo(Context context, CSMasterGameAction masterGameAction,
            CSMasterPlatformSubUserInfo masterPlatformSubUserInfo) {
        super.submitUserInfo(context, masterGameAction, masterPlatformSubUserInfo);
        // Only ENTER_SERVER, CREATE_ROLE and LEVEL_UP reach uploadUserData; every other action
        // goes to the base class only.
        if (masterGameAction == CSMasterGameAction.ENTER_SERVER) {
            uploadUserData(masterPlatformSubUserInfo, 1);
        } else if (masterGameAction == CSMasterGameAction.CREATE_ROLE) {
            uploadUserData(masterPlatformSubUserInfo, 2);
        } else if (masterGameAction == CSMasterGameAction.LEVEL_UP) {
            uploadUserData(masterPlatformSubUserInfo, 3);
        }
    }

    /**
     * Sends the same role fields for every action; init and activity exceptions are printed and
     * swallowed, so the caller gets no sign of failure.
     */
    private void uploadUserData(CSMasterPlatformSubUserInfo masterPlatformSubUserInfo, int actionType) {
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", masterPlatformSubUserInfo.getRoleId());
        sdkParams.put("roleName", masterPlatformSubUserInfo.getRoleName());
        sdkParams.put("roleLevel", masterPlatformSubUserInfo.getGameLevel());
        sdkParams.put("roleCTime", masterPlatformSubUserInfo.getRoleCTime());
        sdkParams.put("zoneId", masterPlatformSubUserInfo.getZoneId());
        sdkParams.put("zoneName", masterPlatformSubUserInfo.getZoneName());
        try {
            ucGameSdk.submitRoleData(mActivity, sdkParams);
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFloatViewSwitchAccountListener(Context context,
            CSMasterCallBack<CSMasterGotUserInfo> masterCallBack) {
        super.setFloatViewSwitchAccountListener(context, masterCallBack);
        // Held so that a UC logout (event 13) can tell the game the current user is no longer
        // valid.
        this.switchCallBack = masterCallBack;
    }

    @Override
    public boolean initFinished() {
        // Each false result comes with a new init attempt, so repeated polling re-runs ucSdkInit
        // until event 1 sets inited.
        if (!inited) {
            ucSdkInit();
            return false;
        }
        return inited;
    }

    @Override
    public void quit(Context context, CSMasterQuitCallBack quitCallBack) {
        LogUtil.i("==========quit==========");
        // Stored for events 15 and 16, which carry the outcome of the exit flow started below; if
        // an exception is caught, neither callback fires.
        this.quitCallBack = quitCallBack;
        try {
            ucGameSdk.exit(mActivity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Context context, CSMasterCallBack<String> callBack) {
        LogUtil.i("==========logout==========");
        logoutCallBack = callBack;
        try {
            ucGameSdk.logout(mActivity, null);
            // The caller is told logout succeeded whether or not the UC call throws; the UC
            // outcome arrives separately as event 13 or 14.
            logoutCallBack.onSuccess("注销成功");
        } catch (Exception e) {
            logoutCallBack.onSuccess("注销成功");
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Context context) {
        super.onStart(context);
    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        super.onNewIntent(context, intent);
    }

    @Override
    public void onStop(Context context) {
        super.onStop(context);
    }

    @Override
    public void onRestart(Context context) {
        super.onRestart(context);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void destroySDK(Context context) {
        super.destroySDK(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        // Undoes the registration made in onCreate, and needs ucGameSdk to have been set by
        // onCreate or initGameActivity.
        ucGameSdk.unregisterSDKEventReceiver(receiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public String getChannelName() {
        return CHANNEL_NAME;
    }


    @Override public String[] getConfigKeys() {
        // Every key this class reads from the SDK config map.
        return new String[]{"gameid","ucAdOpen","ucJumpAd","uc_adId","rewardVideoAdId"};
    }

    @Override
    public String getPlatformVersion() {
        return "9.5.0.0_7.6.3.9";
    }

    @Override public boolean hadPlatformQuitUI() {
        return true;
    }

    // UC SDK event ids: 1 init ok, 2 init failed, 4 login ok, 5 login failed, 13 logout ok,
    // 14 logout failed, 15 exit, 16 exit canceled, 7 order created, 8 pay page closed
    private SDKEventReceiver receiver = new SDKEventReceiver() {
        // The only place inited becomes true, which unblocks login and initFinished.
        @Subscribe(event = 1) private void onInitSucc() {
            inited = true;
            if (initCallBack != null) {
                initCallBack.onInitSucces(CSCODE_INIT_SUCCESS, CSMSG_INIT_SUCCESS);
            }
            Log.e("libMaster", "ucsdk-初始化成功");
        }

        // Clearing inited makes the next initFinished call start init again.
        @Subscribe(event = 2) private void onInitFailed(String e) {
            inited = false;
            if (initCallBack != null) {
                initCallBack.onInitFail(CSCODE_INIT_FAIL, CSMSG_INIT_FAIL);
            }
            Log.e("libMaster", "ucsdk-初始化失败");
        }

        // The UC session id is exchanged through the base class for account info; its extra field
        // becomes accountId for channelPay and is also set as the channel uid.
        @Subscribe(event = 4) private void onLoginSucc(final String sid) {
            Map<String, String> loginMap = new HashMap<>();
            loginMap.put("sid", sid);
            onGotUserInfo(mActivity, getChannelName(), loginMap,
                    new CSMasterCallBack<CSMasterGotUserInfo>() {
                        @Override
                        public void onSuccess(CSMasterGotUserInfo csMasterGotUserInfo) {
                            accountId = csMasterGotUserInfo.getExtra();
                            csMasterGotUserInfo.setChanenelUid(accountId);
                            loginCallBack.onSuccess(csMasterGotUserInfo);
                        }

                        @Override
                        public void onFailed(CSMasterErrorInfo csMasterErrorInfo) {
                            loginCallBack.onFailed(csMasterErrorInfo);
                        }
                    });
        }

        @Subscribe(event = 5) private void onLoginFailed(String e) {
            loginCallBack.onFailed(
                    new CSMasterErrorInfo(-100103, "登录失败"));
        }

        @Subscribe(event = 13) private void onLogoutSucc() {
            Log.e("libMaster", "注销成功");
            if (switchCallBack != null) {
                switchCallBack.onFailed(
                        new CSMasterErrorInfo(-1000103, "用户失效"));
            }
        }

        @Subscribe(event = 14) private void onLogoutFailed() {
            Log.e("libMaster", "注销失败");
        }

        // The app is killed only after quitCallBack has been notified; with no quit callback
        // stored, the exit event does nothing.
        @Subscribe(event = 15) private void onExit(String e) {
            if (quitCallBack != null) {
                quitCallBack.quit();
                killAllProcess();
            }
        }

        // Kills every listed process other than its own first, then its own pid last, since
        // nothing after killing itself would run.
        private void killAllProcess() {
            ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes =
                    activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
                Log.e("ucsdk--", "AppProcess name==" + runningAppProcessInfo.processName);
                if (runningAppProcessInfo.pid != android.os.Process.myPid()) {
                    android.os.Process.killProcess(runningAppProcessInfo.pid);
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Subscribe(event = 16) private void onExitCanceled(String e) {
            if (quitCallBack != null) {
                quitCallBack.cancel();
            }
        }

        // Order creation counts as payment success and is reported with an empty Bundle; clearing
        // payCallBack means a later event 8 reports nothing.
        @Subscribe(event = 7) private void onCreateOrderSucc(OrderInfo orderInfo) {
            Log.e("libMaster", "生成订单成功");
            if (payCallBack != null) {
                payCallBack.onSuccess(new Bundle());
            }
            payCallBack = null;
        }

        // Reports -100201 unless an earlier event has already cleared payCallBack.
        @Subscribe(event = 8) private void onPayUserExit(OrderInfo orderInfo) {
            Log.e("libMaster", "支付页面关闭");
            if (payCallBack != null) {
                payCallBack.onFailed(new CSMasterErrorInfo(-100201, "支付失败"));
            }
            payCallBack = null;
        }
    };
}
