/*
 * Robolectric tests that start MainActivity the way a real launch does, then drive its bottom
 * tabs, its web pages and the JS bridge those pages talk through. startMain signs the screen in
 * through LauncherActivity, and showTab clicks a tab and drains the main looper. loaded fires the
 * page-started and page-finished callbacks on the view's WebViewClient. page pushes one JSON
 * message into the "nativeBridge" interface and parses whatever the native side loads back as a
 * javascript:appBridge.dispatch(...) URL. Each test must call loaded before it expects a handler
 * to act, because messages sent earlier only get the default answer. action numbers its messages
 * from a static counter that the tests read back as the expected responseId.
 */
package com.zenbelor.epin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenbelor.epin.activity.AboutUsActivity;
import com.zenbelor.epin.activity.AddTravelTrackActivity;
import com.zenbelor.epin.activity.LauncherActivity;
import com.zenbelor.epin.activity.PersonalityMapActivity;
import com.zenbelor.epin.activity.PreviewPictureActivity;
import com.zenbelor.epin.activity.WebViewActivity;
import com.zenbelor.epin.common.LazyRefresher;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.common.WebUrls;
import com.zenbelor.epin.fragment.MapListWebFragment;
import com.zenbelor.epin.fragment.MineFragment;
import com.zenbelor.epin.fragment.MyCollectWebFragment;
import com.zenbelor.epin.utils.ImUtils;
import com.zenbelor.epin.view.jsbridge.BridgeCore;
import com.zenbelor.epin.view.jsbridge.BridgeWebView;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's drawer tabs, the web pages (cookies, pull to refresh) and every group of the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class MainAndWebTest {
    /**
     * Sign-in token from setUp; the cookie test expects it as the "token" cookie on the page URL.
     */
    private String token;

    @Before
    public void setUp() {
        // Resets shared test state, then sets the first-run and guide flags and signs in, which is
        // the state startMain needs for the launcher to route on to MainActivity.
        TestSupport.reset();
        UserSession.markInstalled();
        UserSession.markGuideShown();
        // This phone number is what getNativeDataRepliesStoredUser waits to see in the stored user
        // info.
        token = TestSupport.signIn("13900000007");
    }

    /**
     * Runs the main-looper tasks that are already due without moving the clock; delayed work needs
     * TestSupport.idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signed in, the launcher routes to MainActivity, as on a real start. */
    private static MainActivity startMain() {
        // Location and storage permissions are granted before the launcher starts, so the start
        // path runs with both held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Advances the clock 2000 ms so the launcher's delayed routing has run before MainActivity
        // is picked up.
        TestSupport.idleFor(2000);
        MainActivity main = TestSupport.startNext(MainActivity.class);
        idle();
        return main;
    }

    /**
     * Drains the looper after the click so the tab's fragment change is done before the caller
     * looks into R.id.content; returning main allows calls like webView(showTab(main, id)).
     */
    private static MainActivity showTab(MainActivity main, int tabId) {
        main.findViewById(tabId).performClick();
        idle();
        return main;
    }

    private static BridgeWebView webView(Activity activity) {
        // The web view is looked up inside R.id.content, so on MainActivity it is the one in the
        // tab now shown, not one in a hidden fragment.
        return (BridgeWebView) activity.findViewById(R.id.content).findViewById(R.id.webView);
    }

    /** The host finishes loading the page; the bridge registers its handlers then. */
    private static BridgeWebView loaded(Activity activity) {
        BridgeWebView view = webView(activity);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Start, then finish, through the client the page installed; until onPageFinished runs,
        // the bridge answers every message with its default reply.
        client.onPageStarted(view, view.getUrl(), null);
        client.onPageFinished(view, view.getUrl());
        return view;
    }

    /** Plays the page: posts one message to the bridge's javascript interface, returns what reached the page. */
    private static JSONObject page(BridgeWebView view, String message) throws Exception {
        // The last URL is remembered so that no reply can be told apart: if nothing new was
        // loaded, or the new URL is not a dispatch call, the result is null.
        String before = shadowOf(view).getLastLoadedUrl();
        ((BridgeCore) shadowOf(view).getJavascriptInterface("nativeBridge")).send(message);
        idle();
        String js = shadowOf(view).getLastLoadedUrl();
        if (js.equals(before) || !js.startsWith("javascript:appBridge.dispatch(")) return null;
        // Cuts off the prefix and the closing parenthesis, so
        // "javascript:appBridge.dispatch({...})" yields the JSON object "{...}".
        return new JSONObject(js.substring("javascript:appBridge.dispatch(".length(), js.length() - 1));
    }

    /**
     * Static, so it keeps counting across tests; tests compare responseId with "js_" + callbackId
     * straight after sending, which reads the id of the last action built.
     */
    private static int callbackId;

    private static String action(String handler, String data) {
        // The data goes in raw, so it must already be a JSON literal: a string is passed as
        // "\"x\"". With the counter at 4, action("getNativeData", "{\"type\":\"getUserInfo\"}")
        // ends in "callbackId":"js_5".
        return "{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"js_" + (++callbackId) + "\"}";
    }

    private static Intent nextStarted() {
        // Pops the next intent the application started; each call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The drawer slides in over frames: the host runs a few for it. */
    private static boolean drawerOpen(MainActivity main) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Twenty rounds of 50 ms move the clock 1000 ms, and computeScroll is called each round to
        // step the slide, so isDrawerOpen reports where the drawer ends up.
        for (int i = 0; i < 20; i++) {
            TestSupport.idleFor(50);
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void signedInStartShowsEachDrawerTabAndProfileOpensDrawer() {
        MainActivity main = startMain();
        // Right after the start, the page shown is the personality-map URL, the same one the
        // map-list tab loads at the end of the loop.
        assertEquals(WebUrls.getPersonalityMapUrl(), webView(main).getUrl());
        int[] tabs = {R.id.tab_home, R.id.tab_collect, R.id.tab_track, R.id.tab_message, R.id.tab_map_list};
        String[] urls = {WebUrls.getHomeUrl(), WebUrls.getCollectUrl(), WebUrls.getTrackUrl(), WebUrls.getMessageUrl(),
                WebUrls.getPersonalityMapUrl()};
        for (int i = 0; i < tabs.length; i++) assertEquals(urls[i], webView(showTab(main, tabs[i])).getUrl());
        showTab(main, R.id.tab_mine);
        // The mine tab holds a native fragment rather than a web page, so it is checked by
        // fragment type.
        Fragment mine = main.getSupportFragmentManager().findFragmentById(R.id.content);
        assertTrue(mine instanceof MineFragment);
        assertFalse(drawerOpen(main));
        mine.getView().findViewById(R.id.btn_menu).performClick();
        assertTrue(drawerOpen(main));
        // Switching to another tab closes a drawer that was open.
        showTab(main, R.id.tab_home);
        assertFalse(drawerOpen(main));
    }

    @Test
    public void webPageSetsCookiesBeforeLoadAndPullRefreshesOnlyWhenAllowed() throws Exception {
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        BridgeWebView view = webView(about);
        String url = WebUrls.getContactUsUrl();
        assertEquals(url, view.getUrl());
        String cookies = CookieManager.getInstance().getCookie(url);
        // Only the presence of each name=value piece is checked; the statusBarHeight value itself
        // is left open.
        for (String c : new String[]{"token=" + token, "statusBarHeight=", "deviceAndroid=android", "version=2"}) {
            assertTrue(cookies, cookies.contains(c));
        }
        SmartRefreshLayout refresh = (SmartRefreshLayout) about.findViewById(R.id.refreshLayout);
        // Pull refresh is refused until the page has finished loading once.
        assertFalse(refresh.autoRefresh());
        loaded(about);
        assertTrue(refresh.autoRefresh());
        TestSupport.idleFor(1000);
        // One second after the auto refresh starts, the page has been reloaded exactly once, and
        // it keeps refreshing until the next page finish.
        assertEquals(1, shadowOf(view).getReloadInvocations());
        assertTrue(refresh.isRefreshing());
        loaded(about);
        TestSupport.idleFor(1000);
        assertFalse(refresh.isRefreshing());
        // forbidRefresh turns pull refresh off, and openRefresh turns it back on; the second
        // refresh brings the reload count to 2.
        page(view, action("nativeAction", "{\"type\":\"forbidRefresh\"}"));
        assertFalse(refresh.autoRefresh());
        page(view, action("nativeAction", "{\"type\":\"openRefresh\"}"));
        assertTrue(refresh.autoRefresh());
        TestSupport.idleFor(1000);
        assertEquals(2, shadowOf(view).getReloadInvocations());
    }

    @Test
    public void openNativePageStartsTrackAndMapScreensAndNativeBackClosesWebView() throws Exception {
        MainActivity main = showTab(startMain(), R.id.tab_track);
        BridgeWebView view = loaded(main);
        page(view, action("openNativePage", "{\"path\":\"addTrack\"}"));
        Intent track = nextStarted();
        assertEquals(AddTravelTrackActivity.class.getName(), track.getComponent().getClassName());
        // An OK result from the add-track screen makes the track page receive a refreshTrackData
        // call.
        shadowOf(main).receiveResult(track, Activity.RESULT_OK, null);
        idle();
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().contains("\"handlerName\":\"refreshTrackData\""));
        page(view, action("openNativePage", "{\"path\":\"openMap\",\"mapId\":\"42\"}"));
        // The mapId in the message reaches the map screen as the same string.
        assertEquals("42", TestSupport.startNext(PersonalityMapActivity.class).getMapId());

        WebViewActivity.start(main, "t", WebUrls.getHomeUrl());
        Activity web = TestSupport.startNext(WebViewActivity.class);
        // nativeBack finishes only the WebViewActivity that hosts the page; MainActivity stays
        // open.
        page(loaded(web), action("openNativePage", "{\"path\":\"nativeBack\"}"));
        assertTrue(web.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void getNativeDataRepliesStoredUser() throws Exception {
        ImUtils.loginWithServerUser();
        // Waits for the user info that loginWithServerUser stores, so the reply is compared
        // against real data rather than an empty value.
        TestSupport.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserSession.getUserInfoJson().contains("13900000007");
            }
        });
        MainActivity main = startMain();
        JSONObject reply = page(loaded(main), action("getNativeData", "{\"type\":\"getUserInfo\"}"));
        // The reply echoes the message's callbackId as responseId and carries the stored user JSON
        // string unchanged as responseData.
        assertEquals("js_" + callbackId, reply.getString("responseId"));
        assertEquals(UserSession.getUserInfoJson(), reply.getString("responseData"));
    }

    @Test
    public void nativeActionsOpenPagesDrawerAndShareDialog() throws Exception {
        MainActivity main = startMain();
        BridgeWebView view = loaded(main);
        page(view, action("nativeAction", "{\"type\":\"openWebPage\",\"url\":\"https://h2.atlas.example/#/n1\"}"));
        WebViewActivity web = TestSupport.startNext(WebViewActivity.class);
        // openWebPage opens a WebViewActivity with this fixed title for this URL.
        assertEquals("系统通知", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://h2.atlas.example/#/n1", webView(web).getUrl());

        // The url field is an array and index picks the starting image; both entries reach the
        // preview intent.
        page(view, action("nativeAction", "{\"type\":\"enlargeImage\",\"url\":[\"a.jpg\",\"b.jpg\"],\"index\":1}"));
        Intent preview = nextStarted();
        assertEquals(PreviewPictureActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ((ArrayList<?>) preview.getSerializableExtra("chosenImageList")).size());

        assertFalse(drawerOpen(main));
        page(view, action("nativeAction", "{\"type\":\"openMenu\"}"));
        assertTrue(drawerOpen(main));

        page(view, action("nativeAction", "{\"type\":\"sharePage\",\"title\":\"T\",\"content\":\"C\",\"url\":\"https://x.example/\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // sharePage shows a dialog that has the WeChat button in it.
        assertNotNull(dialog.findViewById(R.id.btn_wx));
    }

    @Test
    public void nativeActionLogOutOnAWebPageClosesItAndMainAndOpensLauncher() throws Exception {
        MainActivity main = startMain();
        WebViewActivity.start(main, "t", WebUrls.getMessageUrl());
        Activity web = TestSupport.startNext(WebViewActivity.class);
        // logOut from a secondary page finishes that page and MainActivity, clears the session and
        // starts the launcher.
        page(loaded(web), action("nativeAction", "{\"type\":\"logOut\"}"));
        assertTrue(web.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(UserSession.isLoggedIn());
        assertEquals(LauncherActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void unknownNamesAndMessagesBeforeLoadGetDefaultAnswerBadDataNone() throws Exception {
        MainActivity main = startMain();
        BridgeWebView view = webView(main);
        // Sent before loaded: the bridge returns the default reply and does not run openMenu, so
        // the drawer stays shut.
        JSONObject early = page(view, action("nativeAction", "{\"type\":\"openMenu\"}"));
        assertEquals("DefaultHandler response data", early.getString("responseData"));
        assertFalse(drawerOpen(main));
        loaded(main);
        // An unknown handler name still gets a reply, with the matching responseId and the default
        // data.
        JSONObject reply = page(view, action("noSuchHandler", "\"x\""));
        assertEquals("js_" + callbackId, reply.getString("responseId"));
        assertEquals("DefaultHandler response data", reply.getString("responseData"));
        // nativeAction with non-object data, or with an unknown type, loads nothing back, so page
        // returns null.
        assertNull(page(view, action("nativeAction", "\"not json\"")));
        assertNull(page(view, action("nativeAction", "{\"type\":\"noSuchType\"}")));
    }

    @Test
    public void mapListAndFavouritesRefreshWhenShownAgain() throws Exception {
        MainActivity main = startMain();
        BridgeWebView list = loaded(main);
        // pendingMapId is set before the broadcast; the map-list page shows it as escaped JSON
        // inside the call, which is why the check looks for \"id\":7.
        MapListWebFragment.pendingMapId = 7;
        LazyRefresher.sendBroadcast(main, "com.zenbelor.epin.common.MapListRefreshBroadcast");
        showTab(main, R.id.tab_collect);
        BridgeWebView collect = webView(main);
        // Before the collect page has loaded, showing the tab again sends it nothing.
        String before = shadowOf(collect).getLastLoadedUrl();
        showTab(main, R.id.tab_home);
        showTab(main, R.id.tab_collect);
        assertEquals(before, shadowOf(collect).getLastLoadedUrl());
        // Once loaded, hiding and showing the collect tab sends refreshMyCollectMaps.
        loaded(main);
        showTab(main, R.id.tab_home);
        showTab(main, R.id.tab_collect);
        assertTrue(shadowOf(collect).getLastLoadedUrl().contains("\"handlerName\":\"refreshMyCollectMaps\""));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyCollectWebFragment);
        showTab(main, R.id.tab_map_list);
        // list still refers to the map-list web view from the start, which receives the deferred
        // refresh when its tab is shown again.
        String js = shadowOf(list).getLastLoadedUrl();
        assertTrue(js, js.contains("\"handlerName\":\"refreshMapListData\"") && js.contains("\\\"id\\\":7"));
    }
}
