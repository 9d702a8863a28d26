/*
 * Tests CSMasterSDK through its public calls, recording every callback into the single list
 * results and checking it in order. Before each test a local backend is started on port 18377, and
 * the singleton is cleared by reflection and set up afresh, so tests share no instance. Backend
 * answers arrive through runOnUiThread, so tests wait by idling the main looper. Library behaviour
 * is checked through Robolectric's captured logs, dialogs and toasts.
 */
package com.cs.master.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.lib.csmaster.sdk.CSMasterSDK;

import cn.uc.gamesdk.UCGameSdk;

import csbackend.BackendServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** In this package to reach the settings and the pay clock. */
@RunWith(RobolectricTestRunner.class)
public class CSMasterSDKTest {
    private Activity activity;
    private CSMasterSDK sdk;
    /** What the callbacks got: a success's value, "failed code message", or the init or quit call. */
    private final List<Object> results = new ArrayList<>();

    /**
     * One class serves all three callback kinds, so the same recorder fits any SDK call.
     */
    private class Record<T> implements CSMasterCallBack<T>, CSMasterInitCallBack, CSMasterQuitCallBack {
        @Override
        public void onSuccess(T t) {
            results.add(t);
        }

        @Override
        public void onFailed(CSMasterErrorInfo errorInfo) {
            results.add("failed " + errorInfo.getCode() + " " + errorInfo.getMessage());
        }

        @Override
        public void onInitSucces(int code, String msg) {
            results.add("init " + code + " " + msg);
        }

        @Override
        public void onInitFail(int code, String msg) {
            results.add("init failed " + code + " " + msg);
        }

        @Override
        public void quit() {
            results.add("quit");
        }

        @Override
        public void cancel() {
            results.add("cancel");
        }
    }

    @Before
    public void freshSdk() throws Exception {
        BackendServer.start(18377);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // masterSDK is private, so reflection reads and clears it; the old instance gets onDestroy
        // before it is dropped.
        Field instance = CSMasterSDK.class.getDeclaredField("masterSDK");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            CSMasterSDK.getInstance().onDestroy(activity);
            instance.set(null, null);
        }
        sdk = CSMasterSDK.getInstance();
        sdk.onCreate(activity);
        sdk.initGameActivity(activity, new Record<>());
        // The init result must already be in results when initGameActivity returns, since nothing
        // idles the looper first.
        assertEquals("init 1 初始化成功", results.remove(0));
    }

    /**
     * Up to 500 rounds, each idling the main looper and then sleeping 10 ms, so it waits at least
     * about 5 s of real time before the final assert fails.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * Expects a success first: a failure string at the head of results makes the cast throw
     * ClassCastException.
     */
    private String login() throws InterruptedException {
        sdk.login(activity, new Record<>());
        await(() -> !results.isEmpty());
        return ((CSMasterGotUserInfo) results.remove(0)).getChanenelUid();
    }

    @Test
    public void initWithTheShippedSettingsSucceedsAndStartsTheAdSdk() {
        assertTrue(sdk.initFinished());
        assertTrue(logged("NGASDK", "init {appId=1000001"));
    }

    @Test
    public void initWithGameIdZeroFailsAndInitFinishedRetries() {
        // gameid 0 makes init fail, and ucAdOpen false is expected to skip the ad SDK with a log
        // line.
        sdk.configInfo.getSdkConfigMap().put("gameid", "0");
        sdk.configInfo.getSdkConfigMap().put("ucAdOpen", "false");
        sdk.ucSdkInit();
        assertEquals("init failed -1 初始化失败", results.remove(0));
        assertTrue(logged("uc_ad", "UC AD not open"));

        // With a valid gameid, the first initFinished returns false and reruns init, which now
        // succeeds; only the second call returns true.
        sdk.configInfo.getSdkConfigMap().put("gameid", "1234567");
        assertFalse(sdk.initFinished());
        assertEquals(List.of("init 1 初始化成功"), results);
        assertTrue(sdk.initFinished());
    }

    @Test
    public void loginGivesTheBackendsAccountIdAndRefusalsReachTheGame() throws Exception {
        String uid = login();
        // The backend's account id is "uc" followed by 16 lowercase hex digits.
        assertTrue(uid, uid.matches("uc[0-9a-f]{16}"));

        // A blank sid sent straight to onGotUserInfo; the immutable Map.of works because the
        // method copies it.
        sdk.onGotUserInfo(activity, "aligame", Map.of("sid", ""), new Record<>());
        await(() -> !results.isEmpty());
        assertEquals("failed 1001 sid is empty", results.remove(0));

        // Binding port 0 picks a free port, and closing it leaves nothing listening there, so the
        // login's connection is refused and post reports code -1.
        try (ServerSocket closed = new ServerSocket(0)) {
            sdk.serverUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        sdk.login(activity, new Record<>());
        await(() -> !results.isEmpty());
        assertTrue((String) results.get(0), ((String) results.get(0)).startsWith("failed -1 network error"));
    }

    @Test
    public void logoutTellsTheSwitchAccountListenerAndTheCallback() {
        sdk.onDestroy(activity);
        sdk.onCreate(activity);
        sdk.setFloatViewSwitchAccountListener(activity, new Record<>());
        sdk.logout(activity, new Record<>());
        // The listener's failure with code -1000103 must come before the logout callback's
        // success.
        assertEquals("failed -1000103 用户失效", results.get(0));
        assertEquals("注销成功", results.get(1));
    }

    @Test
    public void roleDataOfEachActionReachesTheChannel() {
        for (CSMasterGameAction action : CSMasterGameAction.values()) {
            sdk.submitUserInfo(activity, action, new CSMasterPlatformSubUserInfo(
                    "role-" + action, "Hero", "12", 1700000000L, "s1", "Zone One"));
            // "role-" + action uses the enum name, so for example "roleId=role-LEVEL_UP" is
            // expected in UCGameSdk's submitRoleData log.
            assertTrue(action.name(), logged("UCGameSdk", "roleId=role-" + action));
        }
    }

    @Test
    public void quitConfirmedQuitsAndCancelledCancels() {
        Record<Object> quitCallBack = new Record<>();
        // Negative first, then positive, with one recorder; getLatestDialog gives the dialog that
        // the quit call just showed.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            sdk.quit(activity, quitCallBack);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("cancel", "quit"), results);
    }

    @Test
    public void channelPayHandsTheBackendsOrderToTheChannel() throws Exception {
        CSMasterCpPayInfo payInfo = new CSMasterCpPayInfo("600", "1", "chest-7");
        sdk.doPayBySDK(activity, payInfo, new Record<>());
        await(() -> !results.isEmpty());
        // Before any login there is no account id, so the backend refuses the order with 1002.
        assertEquals("failed 1002 accountId and amount are required", results.remove(0));
        // A second pay within 2000 ms of the first is expected to be throttled with a log line.
        // The login below takes the first entry of results, so this pay must add nothing.
        sdk.doPayBySDK(activity, payInfo, new Record<>());
        assertTrue(logged("libMaster", "支付操作频繁"));

        String uid = login();
        // Zeroing startTime makes timeOut true, so this pay is not throttled.
        sdk.startTime = 0;
        sdk.doPayBySDK(activity, payInfo, new Record<>());
        await(() -> !results.isEmpty());
        assertEquals("failed -100201 支付失败", results.remove(0));
        String pay = ShadowLog.getLogsForTag("UCGameSdk").stream()
                .filter(log -> log.msg.startsWith("pay ")).findFirst().get().msg;
        // The channel's pay must carry the login's account id, the amount, extraData as
        // callbackInfo, an order id of "CS" plus digits, and a 32-hex-digit sign.
        assertTrue(pay, pay.contains("accountId=" + uid) && pay.contains("amount=600")
                && pay.contains("callbackInfo=chest-7") && pay.matches(".*cpOrderId=CS\\d+.*")
                && pay.matches(".*sign=[0-9a-f]{32}.*"));

        UCGameSdk.paid = true;
        sdk.startTime = 0;
        sdk.doPayBySDK(activity, payInfo, new Record<>());
        await(() -> !results.isEmpty());
        // Reset before the assert, so a failure does not leave the static flag set for later
        // tests.
        UCGameSdk.paid = false;
        // With paid set, UCGameSdk sends a second event after the paid one, yet only the Bundle
        // may be recorded.
        assertTrue(results.remove(0) instanceof Bundle && results.isEmpty());
    }

    @Test
    public void rewardVideoPaysOnlyWhenAdsAreOnAndTheVideoEnds() {
        CSMasterCpPayInfo payInfo = new CSMasterCpPayInfo("0", "ad", "gold-5");
        // A fresh instance has startTime 0, so this first pay is not throttled; its reward Bundle
        // arrives during the call, with no looper idling.
        sdk.doPayBySDK(activity, payInfo, new Record<>());
        Bundle reward = (Bundle) results.remove(0);
        assertEquals("ad", reward.getString("terminalId"));
        assertEquals("gold-5", reward.getString("extraData"));
        assertTrue(logged("NGASDK", "posId=2000001"));

        sdk.startTime = 0;
        // An empty ad position id makes the ad SDK report an error, which reaches the game as
        // -100201.
        sdk.configInfo.getSdkConfigMap().put("rewardVideoAdId", "");
        sdk.doPayBySDK(activity, payInfo, new Record<>());
        assertEquals("failed -100201 支付失败", results.remove(0));

        sdk.startTime = 0;
        // ucJumpAd true rewards the game even though the position id is still empty.
        sdk.configInfo.getSdkConfigMap().put("ucJumpAd", "true");
        sdk.doPayBySDK(activity, payInfo, new Record<>());
        assertEquals("gold-5", ((Bundle) results.remove(0)).getString("extraData"));

        sdk.startTime = 0;
        // With ads off, the player sees a toast and the callback is never called.
        sdk.configInfo.getSdkConfigMap().put("ucAdOpen", "false");
        sdk.doPayBySDK(activity, payInfo, new Record<>());
        assertEquals("当前游戏未开启广告观看配置", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }
}
