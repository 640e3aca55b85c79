/*
 * Robolectric tests for the app's share dialog, reached from a web page through the JS bridge,
 * from a map, from a point and from a collaboration invite. After a share call, pick taps a dialog
 * button, and one of the waiters reads back what reached each target. WeChat requests are caught
 * as started intents to com.tencent.mm and rebuilt into SendMessageToWX.Req. Weibo and QQ payloads
 * are collected in the static shared lists of WbShareHandler and Tencent. setUp resets
 * TestSupport, signs in, stores the server's user and empties those static lists. Native graphics
 * mode lets the map markers' drawing-cache captures draw on real canvases.
 */
package com.zenbelor.epin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;


import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.zenbelor.aitframework.utils.JsonUtils;
import com.zenbelor.backend.Backend;
import com.zenbelor.epin.activity.LauncherActivity;
import com.zenbelor.epin.activity.MapPointDetailsActivity;
import com.zenbelor.epin.activity.PersonalityMapActivity;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.bean.UserInfo;
import com.zenbelor.epin.common.ShareHelper;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.view.jsbridge.BridgeCore;
import com.zenbelor.epin.view.jsbridge.BridgeWebView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sharing a page, a map, a point and an invitation through the share dialog to WeChat, Weibo and QQ. */
// Native graphics: the map markers' drawing-cache captures draw on real canvases.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    private String token;

    @Before
    public void setUp() {
        TestSupport.reset();
        backend = TestSupport.backend();
        token = TestSupport.signIn("13900001300");
        // The stored user supplies the @用户1300 author name that the share texts contain.
        UserSession.saveUserInfo(JsonUtils.fromJson(UserInfo.class, backend.call("GET", "/user/", token, null).toString()));
        // These lists are static, so they would otherwise carry entries from earlier tests.
        Tencent.shared.clear();
        WbShareHandler.shared.clear();
    }

    /** Plays the WeChat app being installed, signed with the certificate the SDK checks for. */
    private void installWeChat() throws Exception {
        // The expected signature is read from the SDK's own field, so the fake package matches
        // whatever the SDK compares against.
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.tencent.mm";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.tencent.mm";
        pi.signatures = new Signature[]{new Signature((String) f.get(null))};
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /** Taps a button of the share dialog once it is on screen; the tap closes it. Idling after lets ButterKnife take taps again. */
    private static void pick(int id) {
        // Runs the work posted by the share call first, so the dialog is showing before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the request the SDK handed to WeChat and reads it back. */
    private SendMessageToWX.Req weChatRequest() {
        final Intent[] seen = new Intent[1];
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Consumes started intents one at a time, keeping the first aimed at the
                // com.tencent.mm package and dropping any others.
                Intent i = shadowOf(app).getNextStartedActivity();
                if (i != null && i.getComponent() != null && "com.tencent.mm".equals(i.getComponent().getPackageName())) seen[0] = i;
                return seen[0] != null;
            }
        });
        // Rebuilds the request from the intent extras, the same way WeChat would read it.
        return new SendMessageToWX.Req(seen[0].getExtras());
    }

    private static void assertWeChat(SendMessageToWX.Req req, int scene, String title, String desc, String url) {
        assertEquals(scene, req.scene);
        assertEquals(title, req.message.title);
        assertEquals(desc, req.message.description);
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A non-empty thumbData shows a thumbnail image was attached.
        assertTrue(req.message.thumbData.length > 0);
    }

    private static Bundle qqShared() {
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !Tencent.shared.isEmpty();
            }
        });
        // Removing the entry makes the next call wait for a new share instead of rereading this
        // one.
        return Tencent.shared.remove(0);
    }

    private static String weiboShared() {
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !WbShareHandler.shared.isEmpty();
            }
        });
        return WbShareHandler.shared.remove(0).textObject.text;
    }

    private int createMap(String title, String des) {
        // The JSON is built by string concatenation, so titles and descriptions passed in must not
        // contain quotes.
        return backend.call("POST", "/pms/", token, "{\"title\":\"" + title + "\",\"des\":\"" + des + "\"}")
                .getAsJsonObject().get("id").getAsInt();
    }

    private MapPointBean createPoint(int mapId, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("title", "小笼包店");
        body.addProperty("description", description);
        JsonObject loc = new JsonObject();
        loc.addProperty("latitude", 31.23);
        loc.addProperty("longitude", 121.47);
        body.add("location", loc);
        return new Gson().fromJson(backend.call("POST", "/pms/" + mapId + "/points/", token, body.toString()), MapPointBean.class);
    }

    /** A screen to start others from, as the app's own screens do. */
    private static Activity host() {
        // A plain activity used only as the context that starts the screen under test.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PersonalityMapActivity openMap(int mapId) {
        PersonalityMapActivity.startWithMapId(host(), String.valueOf(mapId));
        final PersonalityMapActivity a = TestSupport.startNext(PersonalityMapActivity.class);
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the screen has loaded its mapDetails field, read by reflection,
                // before any share uses it.
                return ReflectionHelpers.getField(a, "mapDetails") != null;
            }
        });
        return a;
    }

    private MapPointDetailsActivity openPoint(MapPointBean point) {
        MapPointDetailsActivity.startReadOnly(host(), "0", point, "1");
        return TestSupport.startNext(MapPointDetailsActivity.class);
    }

    @Test
    public void sharePageFromTheStartGoesToWeChatChat() throws Exception {
        installWeChat();
        // The install and guide flags plus granted permissions let the launcher move on to
        // MainActivity after the 2000 ms idle.
        UserSession.markInstalled();
        UserSession.markGuideShown();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        TestSupport.idleFor(2000);
        MainActivity main = TestSupport.startNext(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        BridgeWebView web = (BridgeWebView) main.findViewById(R.id.content).findViewById(R.id.webView);
        // Fires the page-finished callback by hand, as a loaded page would, before the bridge is
        // used.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        BridgeCore bridge = (BridgeCore) shadowOf(web).getJavascriptInterface("nativeBridge");
        // A bridge message whose data field is itself an escaped JSON string with type sharePage,
        // a title, content and url.
        bridge.send("{\"handlerName\":\"nativeAction\",\"data\":\"{\\\"type\\\":\\\"sharePage\\\",\\\"title\\\":\\\"夏日清单\\\","
                + "\\\"content\\\":\\\"十个好去处\\\",\\\"url\\\":\\\"https://h2.example/#/list/7\\\"}\"}");
        pick(R.id.btn_wx);
        assertWeChat(weChatRequest(), SendMessageToWX.Req.WXSceneSession, "夏日清单", "十个好去处", "https://h2.example/#/list/7");
    }

    @Test
    public void shareMapGoesToEveryTargetWithWhatTheServerReturned() throws Exception {
        installWeChat();
        int mapId = createMap("周末美食", "老城区的小馆子");
        PersonalityMapActivity a = openMap(mapId);
        // The share link the server is expected to return for this map.
        String url = backend.url() + "share/pms/" + mapId;

        a.shareMap();
        // The btn_py button sends to the WeChat timeline scene and btn_wx to the chat session
        // scene.
        pick(R.id.btn_py);
        assertWeChat(weChatRequest(), SendMessageToWX.Req.WXSceneTimeline, "周末美食", "老城区的小馆子", url);
        a.shareMap();
        pick(R.id.btn_wx);
        assertWeChat(weChatRequest(), SendMessageToWX.Req.WXSceneSession, "周末美食", "老城区的小馆子", url);
        a.shareMap();
        pick(R.id.btn_weibo);
        String text = weiboShared();
        // Only the prefix is checked, because the text continues after the link.
        assertTrue(text, text.startsWith("推荐@RoutePlanner 作品：@用户1300 《周末美食》 " + url + " "));
        int[] buttons = {R.id.btn_qq, R.id.btn_qqzone};
        for (int i = 0; i < 2; i++) {
            a.shareMap();
            pick(buttons[i]);
            Bundle qq = qqShared();
            // QQ gets cflag 2 and Qzone gets cflag 1, which is why 2 - i is used.
            assertEquals(2 - i, qq.getInt("cflag"));
            assertEquals("周末美食", qq.getString("title"));
            assertEquals("老城区的小馆子", qq.getString("summary"));
            assertEquals(url, qq.getString("targetUrl"));
        }
        // Sharing the map also leaves it marked published on the server.
        assertTrue(backend.call("GET", "/pms/" + mapId + "/", token, null).getAsJsonObject().get("is_published").getAsBoolean());
    }

    @Test
    public void sharePointSendsTheFirst15CharactersToQq() {
        MapPointBean point = createPoint(createMap("早餐", ""), "<p>皮薄馅大汤汁多，每天早上七点开门，周末排队</p>");
        MapPointDetailsActivity a = openPoint(point);
        a.findViewById(R.id.btn_more).performClick();
        pick(R.id.btn_qq);
        Bundle qq = qqShared();
        assertEquals("小笼包店", qq.getString("title"));
        // The HTML tags are dropped and the first 15 characters are kept: 皮薄馅大汤汁多 (7), the comma
        // (1) and 每天早上七点开 (7).
        assertEquals("皮薄馅大汤汁多，每天早上七点开", qq.getString("summary"));
        assertEquals(backend.url() + "share/points/" + point.id, qq.getString("targetUrl"));
        // The public endpoint takes no token, so success shows the share made the point public.
        assertEquals("小笼包店", backend.call("GET", "/pms/points/public/" + point.id + "/", null, null).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void pointWithoutDescriptionSharesThePlaceholder() {
        MapPointBean point = createPoint(createMap("早餐", ""), null);
        ShareHelper.shareMapPoint(openPoint(point), point);
        pick(R.id.btn_qqzone);
        Bundle qq = qqShared();
        assertEquals(1, qq.getInt("cflag"));
        // A null description is replaced by this fixed placeholder text.
        assertEquals("ta很懒什么都没有写", qq.getString("summary"));
    }

    @Test
    public void inviteCollaboratorsSendsTheInvitationToWeibo() {
        int mapId = createMap("一起画的地图", "");
        PersonalityMapActivity a = openMap(mapId);
        a.inviteCollaborators();
        assertEquals("发送多人协作邀请", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        pick(R.id.btn_weibo);
        String text = weiboShared();
        // The backend URL's dots are escaped so the pattern matches them literally; the \w+
        // segment is the invite token.
        assertTrue(text, text.matches("邀请@RoutePlanner 作品制作：@用户1300 《一起画的地图》 "
                + backend.url().replace(".", "\\.") + "invitations/\\w+/ .*"));
        // The capture group pulls out that token, which must resolve to the invitation for this
        // map.
        String inviteToken = text.replaceAll(".*invitations/(\\w+)/.*", "$1");
        assertEquals(mapId, backend.call("GET", "/invitations/" + inviteToken + "/", null, null)
                .getAsJsonObject().getAsJsonObject("pm").get("id").getAsInt());
    }

    @Test
    public void cancelClosesTheDialogAndSharesNothing() {
        MapPointBean point = createPoint(createMap("早餐", ""), "豆浆");
        ShareHelper.shareMapPoint(openPoint(point), point);
        pick(R.id.btn_cancel);
        TestSupport.idleFor(500);
        // Cancel sends nothing to QQ or Weibo; the public lookup below must then fail.
        assertTrue(Tencent.shared.isEmpty() && WbShareHandler.shared.isEmpty());
        try {
            backend.call("GET", "/pms/points/public/" + point.id + "/", null, null);
            throw new AssertionError("point was shared");
        } catch (IllegalStateException expected) {
            // The backend signals the missing public point by throwing IllegalStateException with
            // a message starting 404.
            assertTrue(expected.getMessage().startsWith("404"));
        }
    }

    @Test
    public void failedPointRequestShowsTheErrorAndSharesNothing() {
        int mapId = createMap("早餐", "");
        MapPointBean point = createPoint(mapId, "豆浆");
        MapPointDetailsActivity a = openPoint(point);
        // The point is deleted before sharing, so the share's request fails and shows 获取数据失败
        // instead.
        backend.call("DELETE", "/pms/" + mapId + "/points/" + point.id + "/", token, null);
        ShareHelper.shareMapPoint(a, point);
        pick(R.id.btn_qq);
        TestSupport.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "获取数据失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(Tencent.shared.isEmpty());
    }

    @Test
    public void weChatAbsentStartsNothingAndDoesNotCrash() {
        Activity a = host();
        // installWeChat is not called here, so WeChat is absent.
        ShareHelper.shareText(a, "夏日清单", "十个好去处", "https://h2.example/#/list/7");
        pick(R.id.btn_py);
        TestSupport.idleFor(500);
        // Nothing is started and the host keeps running, so the missing app is handled without a
        // crash.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
