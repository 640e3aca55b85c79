/*
 * Drives the app's start and sign-in screens end to end under Robolectric against the in-process
 * Backend, which TestSupport starts once and every test shares. Each test builds an activity, acts
 * on its views, then follows the activity the app asks to start through TestSupport.startNext.
 * Timed steps advance the main looper with idleFor, and answers that arrive from the network are
 * awaited with idleUntil. State moves between steps through UserSession and the backend's issued
 * codes and tokens: tests read an SMS or WeChat code from the backend, feed it to the screen, and
 * compare the stored token with the one the backend last issued. The backend keeps its users,
 * codes and send times for the whole JVM, so each test that sends a code uses its own phone
 * number.
 */
package com.zenbelor.epin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenbelor.backend.Backend;
import com.zenbelor.epin.activity.GuideActivity;
import com.zenbelor.epin.activity.InputVerifyCodeActivity;
import com.zenbelor.epin.activity.LauncherActivity;
import com.zenbelor.epin.activity.LoginActivity;
import com.zenbelor.epin.activity.WebViewActivity;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.wxapi.WXEntryActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void setUp() {
        TestSupport.reset();
        // backend() starts the server only on its first call, so later tests get the same instance
        // along with the codes, send times, users and tokens that earlier tests left in it.
        backend = TestSupport.backend();
        TIMServer.reset();
    }

    /**
     * Starts the launcher from the package's launch intent, as the home screen would. When the
     * launcher asked for permissions, this answers the request with grant; when there was no
     * request, it returns the launcher unchanged. Before answering, one recorded start is taken
     * off the queue, so later peeks and startNext calls look only at what the answer leads to.
     */
    private LauncherActivity launch(boolean grant) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).getNextStartedActivity();
            answer(launcher, request, grant);
        }
        return launcher;
    }

    private void answer(LauncherActivity launcher, ShadowActivity.PermissionsRequest request, boolean grant) {
        // The array starts all zero, which is PERMISSION_GRANTED, so granting only has to mark the
        // permissions as granted in the shadow application, where later permission checks also see
        // them. Denying overwrites every entry with PERMISSION_DENIED.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void waitForStart() {
        // Peeking leaves the intent queued, so a following startNext can still take it.
        TestSupport.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Puts one character of code into each EditText child of ll_et, in order. The code needs at
     * least as many characters as there are boxes, or substring throws. No button is pressed: the
     * sign-in tests only wait for a start once the boxes are filled.
     */
    private static void fillCode(InputVerifyCodeActivity screen, String code) {
        ViewGroup boxes = (ViewGroup) screen.findViewById(R.id.ll_et);
        for (int i = 0; i < boxes.getChildCount(); i++) ((EditText) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void firstInstallConsentLinksAndAgreeLeadToGuide() {
        // A first install with permissions granted goes straight to the consent dialog.
        LauncherActivity launcher = launch(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = (TextView) dialog.findViewById(R.id.tv_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The first span opens a WebViewActivity with the terms address in its url extra; peek
        // checks the extra before startNext consumes the intent.
        links[0].onClick(content);
        assertEquals("https://m-staging.app.example/#/terms", shadowOf(app).peekNextStartedActivity().getStringExtra("url"));
        WebViewActivity web = TestSupport.startNext(WebViewActivity.class);
        assertTrue(text(web, R.id.tv_title).endsWith("服务协议"));
        links[1].onClick(content);
        assertEquals("https://m-staging.app.example/#/privacy", TestSupport.startNext(WebViewActivity.class).getIntent().getStringExtra("url"));

        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(UserSession.isFirstInstall());
        // Agreeing does not move on at once; 1800 ms of looper time lets the launcher's delayed
        // start of the guide run.
        TestSupport.idleFor(1800);
        TestSupport.startNext(GuideActivity.class);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void declinedConsentClosesAppAndAsksAgainNextLaunch() {
        LauncherActivity launcher = launch(true);
        Dialog first = ShadowDialog.getLatestDialog();
        // Cancel finishes the launcher, and even after the same 1800 ms nothing is started, so the
        // path to the guide is never taken.
        first.findViewById(R.id.btn_cancel).performClick();
        assertTrue(launcher.isFinishing());
        TestSupport.idleFor(1800);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The first-install flag is still set, so a second launch shows a new consent dialog
        // instead of reusing the first one.
        launch(true);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(first, again);
        assertTrue(again.isShowing());
    }

    @Test
    public void deniedPermissionsShowWarmTipThatAsksAgain() {
        // With a rationale flagged for both permissions, a denial is one that may be asked about
        // again, and it leads to the tip dialog. The next test denies without these flags and gets
        // the failure dialog instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        LauncherActivity launcher = launch(false);
        ShadowActivity.PermissionsRequest firstRequest = shadowOf(launcher).getLastRequestedPermission();
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(tip).getTitle().toString());
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleFor(0) runs what the click posted without moving the clock; here that is the new
        // permission request.
        TestSupport.idleFor(0);
        ShadowActivity.PermissionsRequest again = shadowOf(launcher).getLastRequestedPermission();
        // A different request object shows that the launcher asked again, not that the old request
        // is being read a second time.
        assertNotSame(firstRequest, again);
        answer(launcher, again, true);
        // Granting the repeated request reaches the consent dialog, recognised by its tv_content
        // view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content));
    }

    @Test
    public void permissionsDeniedForGoodShowSettingsDialogWhoseCancelCloses() {
        LauncherActivity launcher = launch(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限申请失败", shadowOf(dialog).getTitle().toString());
        // The negative button of the failure dialog ends the launcher once the click's posted work
        // has run.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleFor(0);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void guideHasFivePagesWithDotsAndStartOnLastOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)).setup().visible().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.vp_point);
        View start = guide.findViewById(R.id.btn_start);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        assertEquals(View.GONE, start.getVisibility());
        // Pages are changed one at a time and without animation, so each change is applied at
        // once. After the loop, the fifth dot is selected and the start button, hidden until then,
        // is shown.
        for (int i = 1; i < 5; i++) pager.setCurrentItem(i, false);
        assertTrue(dots.getChildAt(4).isSelected());
        assertEquals(View.VISIBLE, start.getVisibility());
        // Pressing start clears needShowGuide before the login screen is started.
        start.performClick();
        assertFalse(UserSession.needShowGuide());
        TestSupport.startNext(LoginActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void badPhoneNumberIsRefusedWithoutRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The number is refused on the device. 500 ms later nothing has started, and the backend
        // holds no code for it under either key smsCode tries: the number as typed or with +86.
        type(login, R.id.et_phone, "2391000000");
        login.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入合法的电话号码", ShadowToast.getTextOfLatestToast());
        TestSupport.idleFor(500);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(backend.smsCode("2391000000"));
    }

    @Test
    public void fromStartPhoneSignInStoresIssuedTokenAndSignsInToIm() {
        // Marking install and guide as done skips the consent dialog and the guide, so after the
        // launcher's 1800 ms the login screen is the next start.
        UserSession.markInstalled();
        UserSession.markGuideShown();
        launch(true);
        TestSupport.idleFor(1800);
        LoginActivity login = TestSupport.startNext(LoginActivity.class);
        type(login, R.id.et_phone, "13910000001");
        login.findViewById(R.id.btn_next).performClick();
        waitForStart();
        InputVerifyCodeActivity codeScreen = TestSupport.startNext(InputVerifyCodeActivity.class);
        // The code screen shows the number with +86 prepended. backend.smsCode tries the bare
        // number first and then the +86 form, so it finds the code whichever form the app sent.
        assertEquals("+8613910000001", text(codeScreen, R.id.tv_phone));
        // Filling the boxes is enough to submit. The backend answers with a fresh token, and
        // tokenOf returns the last token issued for that number, falling back to the +86 key in
        // the same way.
        fillCode(codeScreen, backend.smsCode("13910000001"));
        waitForStart();
        TestSupport.startNext(MainActivity.class);
        assertEquals(backend.tokenOf("13910000001"), UserSession.getToken());
        assertTrue(codeScreen.isFinishing());
        assertTrue(login.isFinishing());
        // IM sign-in completes after MainActivity starts, so the test idles until TIMManager
        // reports a user. That user must be the id kept in UserSession; the backend gives each
        // user an IM identifier equal to its numeric id as text.
        TestSupport.idleUntil(() -> !TIMManager.getInstance().getLoginUser().isEmpty());
        assertEquals(UserSession.getUserId(), TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void wrongCodeShowsErrorAndSignsNobodyIn() {
        // The code screen is opened directly with a phoneNumber extra for which no code was ever
        // sent, so any code fails.
        InputVerifyCodeActivity codeScreen = Robolectric.buildActivity(InputVerifyCodeActivity.class,
                new Intent(app, InputVerifyCodeActivity.class).putExtra("phoneNumber", "+8613910000002")).setup().get();
        assertEquals(View.GONE, codeScreen.findViewById(R.id.tv_error).getVisibility());
        // The backend compares the code with the one stored for the number. None is stored, so it
        // answers 400 with the detail 验证码错误, and the screen shows that detail in tv_error.
        fillCode(codeScreen, "0000");
        TestSupport.idleUntil(() -> codeScreen.findViewById(R.id.tv_error).getVisibility() == View.VISIBLE);
        assertEquals("验证码错误", text(codeScreen, R.id.tv_error));
        assertFalse(UserSession.isLoggedIn());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void tooFrequentSendOpensCodeScreenThatWaitsAndResendsOnlyAfterCountdown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13910000003");
        login.findViewById(R.id.btn_next).performClick();
        waitForStart();
        // The first press sends a code and opens the code screen. That start is discarded so the
        // start caused by the second press can be checked on its own.
        shadowOf(app).getNextStartedActivity();
        String firstCode = backend.smsCode("13910000003");
        // A second send within the backend's 60 s interval is refused with a 400 whose detail
        // gives the seconds left, rounded up. For example, 300 ms after the first send the detail
        // gives (60000 − 300 + 999) / 1000 = 60.
        login.findViewById(R.id.btn_next).performClick();
        waitForStart();
        // The login screen shows its error and still opens the code screen, passing the backend's
        // detail on as errorMsg.
        assertEquals(View.VISIBLE, login.findViewById(R.id.tv_error).getVisibility());
        InputVerifyCodeActivity codeScreen = TestSupport.startNext(InputVerifyCodeActivity.class);
        String detail = codeScreen.getIntent().getStringExtra("errorMsg");
        assertTrue(detail, detail.startsWith("请求过于频繁"));
        assertEquals("获取验证码过于频繁", text(codeScreen, R.id.tv_error));
        TextView countdown = (TextView) codeScreen.findViewById(R.id.tv_countdown);
        // The countdown starts from the seconds parsed from that detail and cannot be clicked
        // while it runs.
        assertEquals(codeScreen.parseCountdownSeconds(detail) + "秒后重新获取", countdown.getText().toString());
        assertFalse(countdown.isClickable());
        // With 60 seconds, the loop advances 59 one-second steps and the countdown is still
        // running. One more second ends it and makes the label clickable.
        for (int i = 1; i < codeScreen.parseCountdownSeconds(detail); i++) TestSupport.idleFor(1000);
        assertFalse(countdown.isClickable());
        TestSupport.idleFor(1000);
        assertEquals("重新获取验证码", countdown.getText().toString());
        assertTrue(countdown.isClickable());
        // idleFor moves only the looper's clock, while the backend measures its interval with
        // System.currentTimeMillis, so this resend still lands inside the 60 s window. It is
        // refused again, the screen shows the new detail, and the stored code stays the first one.
        countdown.performClick();
        TestSupport.idleUntil(() -> text(codeScreen, R.id.tv_error).startsWith("请求过于频繁"));
        assertEquals(firstCode, backend.smsCode("13910000003"));
    }

    /**
     * Builds the intent WXEntryActivity receives with a WeChat sign-in answer: a SendAuth.Resp
     * holding the given errCode and code, written into the extras. It adds the sender package, SDK
     * version and checksum extras; the checksum comes from calling
     * com.tencent.mm.opensdk.channel.a.a.a with null, 0 and the same package name.
     */
    private Intent weChatAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_微信登录";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent(app, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_sdkVersion", 0)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
    }

    @Test
    public void weChatAuthCodeSignsIn() {
        // weixinCode registers a one-time code for the openId. WXEntryActivity exchanges that code
        // with the backend, which removes it and issues a token recorded under the openId, the key
        // tokenOf is called with.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(0, backend.weixinCode("wx-open-1"))).setup().get();
        TestSupport.idleUntil(entry::isFinishing);
        assertEquals(backend.tokenOf("wx-open-1"), UserSession.getToken());
        TestSupport.startNext(MainActivity.class);
        TestSupport.idleUntil(() -> !TIMManager.getInstance().getLoginUser().isEmpty());
    }

    @Test
    public void weChatRefusedOrForgedAnswerSignsNobodyIn() {
        // errCode -2 is the SDK's user-cancel code, and the entry screen finishes at once with no
        // request to wait for.
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(-2, null)).setup().get();
        assertTrue(cancelled.isFinishing());
        // The backend rejects a code it never issued with a 400. The app then shows its own
        // generic failure toast, not the backend's detail.
        WXEntryActivity forged = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(0, "not-issued")).setup().get();
        TestSupport.idleUntil(forged::isFinishing);
        assertEquals("登录失败，请稍候重试", ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.isLoggedIn());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void expiredSessionSignsOutAndClosesScreens() {
        // This is a token the backend never issued. The launcher still goes on to MainActivity,
        // but the backend's auth answers every request carrying it with 401.
        UserSession.saveToken("expired-token");
        UserSession.markInstalled();
        UserSession.markGuideShown();
        launch(true);
        TestSupport.idleFor(1800);
        MainActivity main = TestSupport.startNext(MainActivity.class);
        // Opening the mine tab leads to an authenticated request, and its 401 signs the user out:
        // the token becomes empty, a toast explains, MainActivity finishes and the login screen
        // starts.
        main.findViewById(R.id.tab_mine).performClick();
        TestSupport.idleUntil(main::isFinishing);
        assertFalse(UserSession.isLoggedIn());
        assertEquals("", UserSession.getToken());
        assertEquals("您的登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        TestSupport.startNext(LoginActivity.class);
    }
}
