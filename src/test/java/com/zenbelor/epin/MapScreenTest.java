/*
 * Robolectric tests for PersonalityMapActivity, the map screen, backed by the test backend from
 * TestSupport.backend(). Each test signs in with its own phone number, seeds maps and points over
 * the backend's /pms/ paths, opens the screen, then drives markers, POI taps, buttons, dialogs and
 * the side web page, and checks views, toasts, camera position and server state. signIn sets
 * token, which seedMap, addPoint and server all send, so it must come first. open fills the fields
 * a, ctl and map that the other helpers read, and it waits until the expected number of point
 * markers has been drawn. Native graphics mode lets the markers' drawing-cache captures draw on
 * real canvases.
 */
package com.zenbelor.epin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiStore;
import com.galdaria.imagepicker.ImagePicker;
import com.galdaria.imagepicker.model.ImageItem;
import com.google.gson.JsonObject;
import com.tencent.tauth.Tencent;
import com.zenbelor.aitframework.utils.JsonUtils;
import com.zenbelor.epin.activity.LauncherActivity;
import com.zenbelor.epin.activity.MapPointDetailsActivity;
import com.zenbelor.epin.activity.PersonalityMapActivity;
import com.zenbelor.epin.activity.PlaceGrassActivity;
import com.zenbelor.epin.activity.PublishArticleActivity;
import com.zenbelor.epin.bean.LocationInfoBean;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.bean.UserInfo;
import com.zenbelor.epin.common.LazyRefresher;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.fragment.WebFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The map screen: open, markers and camera, place panel, search, add point, buttons, menu, right panel. */
// Native graphics: the map markers' drawing-cache captures draw on real canvases.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest {
    /**
     * A fixed POI for tap; its id is one of those seedMap adds from PoiStore.
     */
    private static final Poi BUND = new Poi("外滩", new LatLng(31.2400, 121.4903), "P0011");
    private String token;
    /**
     * The screen under test, set by open or by TestSupport.startNext.
     */
    private PersonalityMapActivity a;
    /**
     * Kept so a test can pause, stop and restart the same screen.
     */
    private ActivityController<PersonalityMapActivity> ctl;
    private AMap map;

    /** Signs in and stores the user as the app's login does (ImUtils.loginWithServerUser). */
    @Before
    public void setUp() {
        // Tests sign in through signIn; linkWithoutIdOrSignedOut never signs in, and
        // ownMapOpenedBeforeTheUserInfoArrives uses TestSupport.signIn alone.
        TestSupport.reset();
    }

    private void signIn(String phone) {
        token = TestSupport.signIn(phone);
        // Reads /user/ with the new token and saves it, so the session holds the user as well as
        // the token, as the app's login does.
        UserSession.saveUserInfo(JsonUtils.fromJson(UserInfo.class, TestSupport.backend().call("GET", "/user/", token, null).toString()));
    }

    private int seedMap(boolean isPublic, String... amapIds) {
        // Creates a map titled as the edit test expects and returns the id from the response;
        // isPublic goes in as a JSON boolean.
        int id = TestSupport.backend().call("POST", "/pms/", token, "{\"title\":\"周末\",\"is_public\":" + isPublic + "}").getAsJsonObject().get("id").getAsInt();
        for (String amapId : amapIds) addPoint(id, amapId);
        return id;
    }

    private void addPoint(int mapId, String amapId) {
        // Title, amap id and coordinates come from PoiStore for the given id and are posted as a
        // new point of the map.
        PoiItem p = PoiStore.byId(amapId);
        TestSupport.backend().call("POST", "/pms/" + mapId + "/points/", token, "{\"title\":\"" + p.getTitle() + "\",\"amap_id\":\"" + amapId
                + "\",\"location\":{\"latitude\":" + p.getLatLonPoint().getLatitude() + ",\"longitude\":" + p.getLatLonPoint().getLongitude() + "}}");
    }

    /**
     * Fetches the map's JSON; for a deleted map the backend call throws IllegalStateException with
     * a message starting with "404".
     */
    private JsonObject server(int id) { return TestSupport.backend().call("GET", "/pms/" + id + "/", token, null).getAsJsonObject(); }

    /**
     * A VIEW intent carrying the URL as data, aimed at the map screen explicitly.
     */
    private static Intent link(String url) { return intent().setAction(Intent.ACTION_VIEW).setData(Uri.parse(url)); }

    private static Intent intent() { return new Intent(RuntimeEnvironment.getApplication(), PersonalityMapActivity.class); }

    /** Starts the screen; with points >= 0 waits until that many point markers are on the map. */
    private void open(Intent intent, final int points) {
        // setup followed by visible attaches the views to a window; points < 0 skips the wait for
        // tests that expect the screen to finish.
        ctl = Robolectric.buildActivity(PersonalityMapActivity.class, intent).setup().visible();
        a = ctl.get();
        map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        if (points >= 0) loaded(points);
    }

    /**
     * The id goes in as a String extra.
     */
    private void open(int id, int points) { open(intent().putExtra("mapId", "" + id), points); }

    private void loaded(final int points) {
        idle(new Callable<Boolean>() {
            // Done when the marker count matches and the latest dialog is no longer showing.
            public Boolean call() { return pointMarkers().size() == points && !ShadowDialog.getLatestDialog().isShowing(); }
        });
    }

    private List<Marker> pointMarkers() {
        List<Marker> list = new ArrayList<>();
        // Only markers carrying a MapPointBean count as point markers; other markers on the map
        // are left out.
        for (Marker m : map.getMarkers()) if (m.getObject() instanceof MapPointBean) list.add(m);
        return list;
    }

    private static void idle(Callable<Boolean> c) { TestSupport.idleUntil(c); }

    private void click(int id) {
        a.findViewById(id).performClick();
        // 300 ms lets delayed UI work after the click run.
        TestSupport.idleFor(300);
    }

    private String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    private void tap(Poi poi) {
        map.performPoiClick(poi);
        TestSupport.idleFor(100);
    }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /**
     * The last URL loaded into the side web view is the last JS sent to that page.
     */
    private String lastToWeb() {
        return shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private void menu(int item) {
        click(R.id.btn_operation_more);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        TestSupport.idleFor(300);
    }

    private Bundle shareVia(Dialog d) {
        // The size before the click is the index the new share bundle lands at once the list
        // grows.
        final int before = Tencent.shared.size();
        d.findViewById(R.id.btn_qq).performClick();
        idle(new Callable<Boolean>() { public Boolean call() { return Tencent.shared.size() > before; } });
        return Tencent.shared.get(before);
    }

    @Test
    public void opensFromMapListWithNumberedMarkersAndFittedCamera() {
        signIn("13900001001");
        int id = seedMap(false, "P0001", "P0011", "P0013");
        // Opened the way the app does it: the map-list fragment tagged "myFragment_1" handles
        // openMap as if the page had sent it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((WebFragment) main.getSupportFragmentManager().findFragmentByTag("myFragment_1"))
                .handle("openNativePage", "{\"path\":\"openMap\",\"mapId\":\"" + id + "\"}", null);
        a = TestSupport.startNext(PersonalityMapActivity.class);
        map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        loaded(3);
        String[] titles = {"人民广场", "外滩", "豫园"};
        for (int i = 0; i < 3; i++) {
            // Markers come in the order the points were added, and each has an icon drawn.
            assertEquals(titles[i], ((MapPointBean) pointMarkers().get(i).getObject()).title);
            assertNotNull(pointMarkers().get(i).getIcon());
        }
        // The camera fits all points: the centre latitude is the midpoint of the southern and
        // northern points, (31.2272 + 31.2400) / 2 = 31.2336, and the zoom lands between 12 and
        // 15.
        assertEquals((31.2272 + 31.2400) / 2, map.getCameraPosition().target.latitude, 1e-6);
        assertTrue(map.getCameraPosition().zoom > 12 && map.getCameraPosition().zoom < 15);
        assertNotNull(map.getCustomMapStyle().getStyleData());
    }

    @Test
    public void viewLinkOpensTheMapInItsLastPathSegment() {
        signIn("13900001002");
        int id = seedMap(false, "P0002");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h2.atlas.example/pms/" + id));
        // The manifest resolves a /pms/<id> link to this screen, which takes the id from the last
        // path segment.
        assertEquals(PersonalityMapActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        open(link(view.getDataString()), 1);
        assertEquals("" + id, a.getMapId());
        // With a single point the camera centres on it at zoom 17.
        assertEquals(31.2285, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(17f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void linkWithoutIdOrSignedOut() {
        // A link with no id finishes the screen with a toast; with an empty token the screen
        // finishes and starts the launcher.
        open(link("https://h2.atlas.example/"), -1);
        assertTrue(a.isFinishing());
        assertEquals("无法获取数据", toast());
        UserSession.saveToken("");
        open(link("https://h2.atlas.example/pms/1"), -1);
        assertTrue(a.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownMapShowsTheServerDetailAndCloses() {
        signIn("13900001018");
        open(987654, -1);
        // An unknown id shows the server's detail text as a toast, then closes the screen.
        idle(new Callable<Boolean>() { public Boolean call() { return a.isFinishing(); } });
        assertEquals("地图不存在", toast());
    }

    @Test
    public void markerTapShowsPlacePanelThenDetailsAndPlanting() {
        signIn("13900001003");
        int id = seedMap(false, "P0001", "P0002");
        open(id, 2);
        // Tapping the second point marker fills the place panel with its name, address and the
        // label for a place already on the map.
        map.performMarkerClick(pointMarkers().get(1));
        TestSupport.idleFor(100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_place).getVisibility());
        assertEquals("上海博物馆", text(R.id.tv_name));
        assertEquals("人民大道201号", text(R.id.tv_place));
        assertEquals("地点种草", text(R.id.tv_add_point));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_place_info)).getChildCount());
        click(R.id.btn_up);
        assertEquals(MapPointDetailsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // For a point already on the map, the add button opens PlaceGrassActivity with the map id.
        click(R.id.btn_add_point);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PlaceGrassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("" + id, next.getStringExtra("mapId"));
    }

    @Test
    public void poiTapAndLongPressOfferToAddThePlace() {
        signIn("13900001004");
        open(seedMap(false), 0);
        // An empty map centres on the same latitude the my-location button moves to in mapButtons.
        assertEquals(31.2304, map.getCameraPosition().target.latitude, 1e-6);
        // A POI not on the map gets the add label; a long press names the nearest address, and a
        // spot with nothing found gives a toast instead.
        tap(BUND);
        assertEquals("添加地点", text(R.id.tv_add_point));
        assertEquals("中山东一路", text(R.id.tv_place));
        map.performLongClick(new LatLng(31.2273, 121.4920));
        TestSupport.idleFor(100);
        assertEquals("上海市黄浦区安仁街218号豫园", text(R.id.tv_name));
        map.performLongClick(new LatLng(31.0, 122.5));
        TestSupport.idleFor(100);
        assertEquals("未能找到该地点", toast());
    }

    @Test
    public void searchAsYouTypeThenPickAResult() {
        signIn("13900001005");
        open(seedMap(false), 0);
        click(R.id.tv_input_hint);
        EditText et = (EditText) a.findViewById(R.id.et_search);
        assertEquals("想找什么地方呢?", text(R.id.tv_empty));
        ListView list = (ListView) a.findViewById(R.id.listView);
        // Each text change runs a new search without any submit.
        et.setText("海");
        TestSupport.idleFor(100);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!((LocationInfoBean) list.getAdapter().getItem(i)).title.equals("上海海洋水族馆")) continue;
            Spanned title = (Spanned) ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText();
            // Every match of the typed text in a title is coloured; this title contains it twice,
            // so it has two spans.
            assertEquals(2, title.getSpans(0, title.length(), ForegroundColorSpan.class).length);
        }
        et.setText("不存在的地方");
        TestSupport.idleFor(100);
        assertEquals("什么都没找到~", text(R.id.tv_empty));
        et.setText("咖啡");
        TestSupport.idleFor(100);
        assertEquals(3, list.getAdapter().getCount());
        // Picking a result shows it in the place panel as a new place and hides the search field.
        list.performItemClick(null, 0, 0);
        TestSupport.idleFor(100);
        assertEquals("人民公园咖啡馆", text(R.id.tv_name));
        assertEquals("添加地点", text(R.id.tv_add_point));
        assertEquals(View.GONE, et.getVisibility());
    }

    @Test
    public void addPointOpensEditorAndTheResultAddsAMarker() {
        signIn("13900001006");
        open(seedMap(false, "P0001"), 1);
        tap(BUND);
        click(R.id.btn_add_point);
        // Adding a place is started for a result; the point in the returned intent is added as a
        // marker without reloading, so the count goes from 1 to 2.
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PublishArticleActivity.class.getName(), next.getComponent().getClassName());
        MapPointBean p = new MapPointBean();
        p.title = "外滩";
        p.location = new MapPointBean.LocationBean(31.24, 121.49);
        shadowOf(a).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("point", p));
        TestSupport.idleFor(100);
        assertEquals(2, pointMarkers().size());
        click(R.id.btn_show_article);
        // Opening the side panel sends refreshMapData to its page.
        assertTrue(lastToWeb().contains("refreshMapData"));
    }

    @Test
    public void pointAddedToAnEmptyMapCanBeShared() {
        signIn("13900001018");
        open(seedMap(false), 0);
        tap(BUND);
        click(R.id.btn_add_point);
        MapPointBean p = new MapPointBean();
        p.id = 5;
        p.title = "外滩";
        p.location = new MapPointBean.LocationBean(31.24, 121.49);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("point", p));
        // The point added from the result, id 5, can be found for sharing even though the map
        // started empty.
        a.mapDetailsFragment.handle("nativeAction", "{\"type\":\"sharePoint\",\"id\":5}", null);
        assertNotEquals("未找到数据", toast());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_qq));
    }

    @Test
    public void ownMapOpenedBeforeTheUserInfoArrives() {
        token = TestSupport.signIn("13900001019");
        // Clears the stored user after sign-in, so the screen opens with a token but no user info
        // and must stay open.
        ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        open(seedMap(false, "P0001"), 1);
        assertFalse(a.isFinishing());
    }

    @Test
    public void mapButtons() {
        signIn("13900001007");
        int id = seedMap(false, "P0001", "P0011");
        open(id, 2);
        // The toggle button hides the other map buttons and shows them again.
        click(R.id.btn_all_button);
        assertEquals(View.GONE, a.findViewById(R.id.btn_draw_line).getVisibility());
        click(R.id.btn_all_button);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_draw_line).getVisibility());
        click(R.id.btn_my_location);
        assertEquals(31.2304, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(17f, map.getCameraPosition().zoom, 0);
        click(R.id.btn_all_point);
        // Show-all moves the centre to the midpoint of the two points, (31.2317 + 31.2400) / 2.
        assertEquals((31.2317 + 31.2400) / 2, map.getCameraPosition().target.latitude, 1e-6);
        click(R.id.btn_draw_line);
        // Drawing the route saves show_route on the server and draws one polyline through both
        // points.
        idle(new Callable<Boolean>() { public Boolean call() { return map.getPolylines().size() == 1; } });
        assertTrue(server(id).get("show_route").getAsBoolean());
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
    }

    @Test
    public void favouriteAnOthersPublicMapWhereTapsAddNothing() {
        signIn("13900001008");
        final int id = seedMap(true, "P0001");
        signIn("13900001009");
        open(id, 1);
        // On someone else's public map the favourite button shows, search is hidden and POI taps
        // open no panel.
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_collection).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.search_bar).getVisibility());
        tap(BUND);
        assertEquals(View.GONE, a.findViewById(R.id.layout_place).getVisibility());
        click(R.id.btn_collection);
        idle(new Callable<Boolean>() { public Boolean call() { return server(id).get("is_favorite").getAsBoolean(); } });
        idle(new Callable<Boolean>() { // taps while a request runs are ignored
            // Each round clicks again and idles 300 ms, until the unfavourite toast appears.
            public Boolean call() { click(R.id.btn_collection); return "已取消收藏".equals(toast()); }
        });
        assertFalse(server(id).get("is_favorite").getAsBoolean());
    }

    @Test
    public void navigationChoiceWithoutTheMapApps() {
        signIn("13900001010");
        open(seedMap(false, "P0001"), 1);
        // With activity checks on, starting an intent nothing resolves fails, so each navigation
        // choice ends in its not-found toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        map.performMarkerClick(pointMarkers().get(0));
        click(R.id.btn_navi);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals("找不到高德地图客户端", toast().trim());
        click(R.id.btn_navi);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("找不到百度地图客户端", toast().trim());
    }

    @Test
    public void editMapWithAPickedCover() throws Exception {
        signIn("13900001011");
        final int id = seedMap(false, "P0001");
        open(id, 1);
        menu(R.id.btn_edit);
        EditText title = (EditText) a.findViewById(R.id.et_title);
        assertEquals("周末", title.getText().toString());
        title.setText("周日");
        click(R.id.iv_cover);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File cover = new File(a.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // A 16×10 PNG in the cache dir stands as the picked cover file.
            Bitmap.createBitmap(16, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageItem> picked = new ArrayList<>(Collections.singletonList(new ImageItem(cover.getPath())));
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_LIST, picked));
        click(R.id.btn_save);
        // The editor is closed once et_title is gone; then the server has the new title and an
        // uploaded cover path.
        idle(new Callable<Boolean>() { public Boolean call() { return a.findViewById(R.id.et_title) == null; } });
        assertEquals("周日", server(id).get("title").getAsString());
        assertTrue(server(id).get("cover").getAsString().contains("/media/images/"));
    }

    @Test
    public void createMapModeNeedsATitle() {
        signIn("13900001012");
        open(intent().putExtra("createMode", true), -1);
        map.performMapClick(new LatLng(31.23, 121.47));
        // Saving in create mode with an empty title only shows a toast; with a title the screen
        // finishes and opens the new map by its mapId extra.
        click(R.id.btn_save);
        assertEquals("标题不可为空", toast());
        ((EditText) a.findViewById(R.id.et_title)).setText("新地图");
        click(R.id.btn_save);
        idle(new Callable<Boolean>() { public Boolean call() { return a.isFinishing(); } });
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("新地图", server(Integer.parseInt(next.getStringExtra("mapId"))).get("title").getAsString());
    }

    @Test
    public void shareMapFromTheMenu() {
        signIn("13900001013");
        int id = seedMap(false, "P0001");
        open(id, 1);
        menu(R.id.btn_share);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The QQ share targets a URL ending in share/pms/<id>.
        assertTrue(shareVia(d).getString("targetUrl").endsWith("share/pms/" + id));
    }

    @Test
    public void deleteMapAfterConfirming() {
        signIn("13900001014");
        int id = seedMap(false, "P0001");
        open(id, 1);
        menu(R.id.btn_delete);
        // The menu item alone deletes nothing; the confirm button in the next dialog does.
        assertFalse(a.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        idle(new Callable<Boolean>() { public Boolean call() { return a.isFinishing(); } });
        assertEquals("删除成功", toast());
        try {
            server(id);
            fail();
        } catch (IllegalStateException e) {
            assertTrue(e.getMessage().startsWith("404"));
        }
    }

    @Test
    public void replayGuidesFromTheMenu() {
        signIn("13900001015");
        open(seedMap(false, "P0001"), 1);
        // After the guide is disabled, the menu item enables it again and adds one overlay view to
        // the content.
        UserSession.disableOperation("guide_add_place");
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        int overlays = content.getChildCount();
        menu(R.id.btn_publish);
        assertTrue(UserSession.isOperationEnabled("guide_add_place"));
        assertEquals(overlays + 1, content.getChildCount());
    }

    @Test
    public void inviteCollaborators() {
        signIn("13900001016");
        int id = seedMap(false, "P0001");
        open(id, 1);
        click(R.id.btn_invite);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("发送多人协作邀请", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("来来来！一起和我制作地图吧！", shareVia(d).getString("summary"));
        // Inviting sets the map's im_group_id to "pm" followed by the map id.
        assertEquals("pm" + id, server(id).get("im_group_id").getAsString());
    }

    @Test
    public void rightPanelOpensClosesOnAPointAndRefreshReloads() {
        signIn("13900001017");
        int id = seedMap(false, "P0001");
        open(id, 1);
        View panel = a.findViewById(R.id.right_content);
        click(R.id.btn_show_article);
        // A translationX of 0 means the side panel is open.
        assertEquals(0f, panel.getTranslationX(), 0);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // Back with the panel open keeps the screen and asks the page for needNativeUpdate.
        assertTrue(lastToWeb().contains("needNativeUpdate"));
        int pointId = ((MapPointBean) pointMarkers().get(0).getObject()).id;
        // updateMapData with a pointId closes the panel and shows that point in the place panel.
        a.mapDetailsFragment.handle("nativeAction", "{\"type\":\"updateMapData\",\"backLevel\":1,\"needUpdate\":false,\"pointId\":" + pointId + "}", null);
        TestSupport.idleFor(300);
        assertTrue(panel.getTranslationX() > 0);
        assertEquals("人民广场", text(R.id.tv_name));
        addPoint(id, "P0002");
        ctl.pause().stop();
        // The point is added on the server and the refresh broadcast sent while the screen is
        // stopped; the reload runs after restart, which gives two markers.
        LazyRefresher.sendBroadcast(a, "com.zenbelor.epin.common.MapDetailsRefreshBroadcast");
        TestSupport.idleFor(100);
        ctl.restart().start().resume();
        loaded(2);
    }
}
