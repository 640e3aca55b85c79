/*
 * Robolectric tests that drive the point detail, place-grass, article editor and travel-track
 * screens against the backend from TestSupport, then check widgets, toasts, started intents and
 * the data the backend stores. JUnit builds a new instance for each test method. Its initializers
 * call TestSupport.reset() and sign in under a fresh phone number before any field that needs the
 * backend is used. Tests set up maps, points and collaborators through raw REST calls, then open
 * activities. Helpers click with main-looper idling, hand activity results back to callers, act as
 * the image picker and long-press drag photos in the grid.
 */
package com.zenbelor.epin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdaria.imagepicker.ImagePicker;
import com.galdaria.imagepicker.model.ImageItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.tauth.Tencent;
import com.zenbelor.aitframework.utils.DensityUtils;
import com.zenbelor.backend.Backend;
import com.zenbelor.epin.activity.AddTravelTrackActivity;
import com.zenbelor.epin.activity.ChooseLocationActivity;
import com.zenbelor.epin.activity.LauncherActivity;
import com.zenbelor.epin.activity.MapPointDetailsActivity;
import com.zenbelor.epin.activity.PlaceGrassActivity;
import com.zenbelor.epin.activity.PreviewArticleActivity;
import com.zenbelor.epin.activity.PublishArticleActivity;
import com.zenbelor.epin.adapter.ImageGridAdapter;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.fragment.WebFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointsAndTracksTest {
    /**
     * Shared by every instance, so each test signs in with its own suffix: the third instance gets
     * "0003" and phone "13900000003".
     */
    private static int users;

    {
        // Instance initializers run in source order, so this block runs before the backend and
        // sign-in fields below are set.
        TestSupport.reset();
    }

    private final Backend backend = TestSupport.backend();
    /**
     * Pre-increment makes the first suffix "0001"; the four-digit width keeps each phone number
     * the same length while the count stays below 10000.
     */
    private final String phoneEnd = String.format("%04d", ++users);
    /**
     * Auth token that every owner-side backend call in the tests below sends.
     */
    private final String token = TestSupport.signIn("1390000" + phoneEnd);

    @After
    public void tearDown() {
        // Only travelTrackWithoutFixNeedsChosenPlaceAndAsksBeforeLeaving sets this property;
        // clearing it keeps later tests on the normal location path.
        System.clearProperty("amap.location");
    }

    private int map(String title) {
        // Creates a public map and returns the numeric id from the response; the title goes into
        // the JSON unescaped.
        return backend.call("POST", "/pms/", token, "{\"title\":\"" + title + "\",\"is_public\":true}").getAsJsonObject().get("id").getAsInt();
    }

    private MapPointBean point(int map, String title, String description) {
        // Quotes in the description are escaped because it carries HTML with quoted attributes;
        // the coordinates here are the ones the navigation URI assertion later expects.
        String body = "{\"title\":\"" + title + "\",\"description\":\"" + description.replace("\"", "\\\"")
                + "\",\"amap_id\":\"P0002\",\"location\":{\"latitude\":31.2285,\"longitude\":121.4755}}";
        // The response is read into a MapPointBean, so callers get the id the server assigned
        // along with the title.
        return new Gson().fromJson(backend.call("POST", "/pms/" + map + "/points/", token, body), MapPointBean.class);
    }

    private JsonObject get(String path, String as) {
        return backend.call("GET", path, as, null).getAsJsonObject();
    }

    private int pointsIn(int map) {
        // Reads the server's points_count, which the move, link and delete tests use as proof of
        // the change.
        return get("/pms/" + map + "/", token).get("points_count").getAsInt();
    }

    private String collaborator(int map) {
        // The collaborator's phone shares phoneEnd with the owner's but uses a different prefix,
        // so both belong to the same test yet are distinct users; the returned string is then used
        // as that user's auth token.
        String other = backend.createUser("1370000" + phoneEnd);
        // The owner asks for an invitation token, and the next call redeems it as the other user,
        // which makes that user a collaborator on the map.
        String inv = backend.call("POST", "/pms/" + map + "/collaborators/invitation/", token, "{}").getAsJsonObject().get("token").getAsString();
        backend.call("POST", "/pms/" + map + "/collaborators/", other, "{\"token\":\"" + inv + "\"}");
        return other;
    }

    private static Callable<Boolean> toastIs(String text) {
        // Polled by TestSupport.idleUntil; it compares against the newest toast only, so an older
        // toast with the same text does not count.
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static Callable<Boolean> textIs(TextView view, String text) {
        // contentEquals is used because getText returns a CharSequence such as an Editable, not a
        // String.
        return () -> text.contentEquals(view.getText());
    }

    /** Taps, then idles (ButterKnife drops a second click until then). */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ArrayList<ImageItem> photos(int n) throws Exception {
        ArrayList<ImageItem> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("photo", ".png");
            // Each file is a real 40x30 PNG, so code that decodes or uploads the photo gets a
            // valid image.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
            list.add(new ImageItem(f.getPath()));
        }
        return list;
    }

    /** Plays the picker: the app asked for ChooseDataActivity, which returns these photos. */
    private static void pick(Activity a, ArrayList<ImageItem> items) {
        // getNextStartedActivity removes the intent from the queue, so later checks in the same
        // test see only activities started after this one.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.galdaria.imagepicker.ChooseDataActivity", request.getComponent().getClassName());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_LIST, items));
    }

    private static void returnResult(Activity caller, int code, Intent data) {
        // Replies to the caller's latest startActivityForResult request, so the activity gets back
        // the request code it used.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, code, data);
    }

    private static MapPointDetailsActivity details(int map, MapPointBean p, boolean multi) {
        // A throwaway Activity only serves as the launching context; the details screen is then
        // started from the queued intent.
        MapPointDetailsActivity.startWithMultiPlay(Robolectric.setupActivity(Activity.class), "" + map, p, "1", multi);
        MapPointDetailsActivity d = TestSupport.startNext(MapPointDetailsActivity.class);
        // Waits for the title to appear, so callers get a screen whose point has finished loading.
        TestSupport.idleUntil(textIs((TextView) d.findViewById(R.id.tv_name), p.title));
        return d;
    }

    private static PublishArticleActivity editFromMenu(Activity details) {
        click(details.findViewById(R.id.btn_more));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_edit));
        // The edit screen may start only after asynchronous work, so this waits until an intent is
        // queued before launching it.
        TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return TestSupport.startNext(PublishArticleActivity.class);
    }

    private PublishArticleActivity newArticle(int map, String amapId, boolean multi) {
        // A bean that is never posted to the backend, so the editor opens in create mode for an
        // unsaved place; 1111 is the request code.
        MapPointBean p = new MapPointBean();
        p.title = "人民广场";
        p.amap_id = amapId;
        p.location = new MapPointBean.LocationBean(31.2317, 121.4752);
        PublishArticleActivity.startEdit(Robolectric.setupActivity(Activity.class), "" + map, p, multi, 1111);
        return TestSupport.startNext(PublishArticleActivity.class);
    }

    @Test
    public void pointDetailsByIdsShowsArticleNavigatesAndDeletes() {
        int m = map("美食");
        String img = backend.url() + "media/images/1";
        MapPointDetailsActivity d = details(m, point(m, "博物馆", "<p>好地方</p><img src=\"" + img + "\"/>"), false);
        // The address line fills in asynchronously after the title, so this waits for it before
        // checking that the place info block is visible.
        TestSupport.idleUntil(textIs((TextView) d.findViewById(R.id.tv_place), "人民大道201号"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_place_info).getVisibility());
        // The content view is a container: child 0 is the paragraph text and child 1 is the view
        // built for the img tag.
        ViewGroup content = (ViewGroup) d.findViewById(R.id.tv_content);
        assertEquals("好地方", ((TextView) content.getChildAt(0)).getText().toString());
        click(content.getChildAt(1));
        // Tapping the image starts a viewer whose chosenImageList holds the img src URL as its
        // first path.
        assertEquals(img, ((ArrayList<ImageItem>) shadowOf(d).getNextStartedActivity().getSerializableExtra("chosenImageList")).get(0).getPath());
        click(d.findViewById(R.id.btn_navi));
        // The route URI carries the latitude and longitude that point() posted.
        assertTrue(shadowOf(d).getNextStartedActivity().getDataString().startsWith("amapuri://route/plan/?dlat=31.2285&dlon=121.4755"));
        click(d.findViewById(R.id.btn_more));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete));
        TestSupport.idleUntil(toastIs("删除成功"));
        assertTrue(d.isFinishing());
        // The delete toast alone is not enough; the server's count must also drop to zero.
        assertEquals(0, pointsIn(m));
    }

    @Test
    public void pointLinkOpensReadOnlyAndShares() {
        int m = map("旅行");
        MapPointBean p = point(m, "外滩", "<p>夜景</p>");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://h2.atlas.example/points/" + p.id));
        // Resolving the component through the package manager checks that the manifest's intent
        // filter routes this web link to the details activity.
        link.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.getComponentName());
        Activity d = Robolectric.buildActivity(MapPointDetailsActivity.class, link).setup().get();
        TestSupport.idleUntil(textIs((TextView) d.findViewById(R.id.tv_name), "外滩"));
        // Cleared so that index 0 below is the share made by this tap.
        Tencent.shared.clear();
        click(d.findViewById(R.id.btn_more));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_qq));
        TestSupport.idleUntil(() -> !Tencent.shared.isEmpty());
        assertEquals(backend.url() + "share/points/" + p.id, Tencent.shared.get(0).getString("targetUrl"));
        // The summary is the description with its HTML tags removed, trimmed before the
        // comparison.
        assertEquals("夜景", Tencent.shared.get(0).getString("summary").trim());
    }

    private static ListView mapList(Activity details) {
        click(details.findViewById(R.id.btn_add_point));
        ListView list = (ListView) TestSupport.startNext(PlaceGrassActivity.class).findViewById(R.id.listView);
        TestSupport.idleUntil(() -> list.getAdapter() != null);
        // populateItems makes the ListView create its child rows, so getChildAt works without a
        // real layout pass.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void placeGrassLinksAndMovesToChosenMap() {
        int a = map("A"), b = map("B"), c = map("C");
        Activity d = details(a, point(a, "豫园", "<p>园林</p>"), false);
        ListView list = mapList(d);
        // Three maps exist, but the list shows two (B and C); map A, which holds the point, is
        // left out, and the first entry is preselected.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((CheckedTextView) list.getChildAt(0).findViewById(R.id.tv_title)).isChecked());
        assertFalse(((CheckedTextView) list.getChildAt(1).findViewById(R.id.tv_title)).isChecked());
        // Confirming in the default mode links the point into B without taking it out of A.
        click(((View) list.getParent()).findViewById(R.id.btn_sure));
        TestSupport.idleUntil(toastIs("关联成功！"));
        assertEquals(1, pointsIn(b));
        list = mapList(d);
        View screen = (View) list.getParent();
        // Switching to move mode and picking the second entry (C) must take the point out of A and
        // put it in C.
        click(screen.findViewById(R.id.btn_move));
        click(list.getChildAt(1));
        click(screen.findViewById(R.id.btn_sure));
        TestSupport.idleUntil(toastIs("移动成功！"));
        assertEquals(0, pointsIn(a));
        assertEquals(1, pointsIn(c));
    }

    @Test
    public void placeGrassWithoutAnotherMapConfirmsNothing() {
        int a = map("A");
        ListView list = mapList(details(a, point(a, "豫园", "<p>园林</p>"), false));
        // The only map is the one holding the point, so the list is empty and confirming neither
        // finishes the screen nor changes the data.
        assertEquals(0, list.getAdapter().getCount());
        click(((View) list.getParent()).findViewById(R.id.btn_sure));
        assertFalse(((Activity) list.getContext()).isFinishing());
        assertEquals(1, pointsIn(a));
    }

    @Test
    public void editPointFromDetailsSavesWithPut() {
        int m = map("编辑");
        MapPointBean p = point(m, "旧标题", "<p>旧内容</p>");
        MapPointDetailsActivity d = details(m, p, false);
        PublishArticleActivity e = editFromMenu(d);
        EditText title = (EditText) e.findViewById(R.id.et_title);
        TestSupport.idleUntil(textIs(title, "旧标题"));
        title.setText("新标题");
        click(e.findViewById(R.id.btn_save));
        TestSupport.idleUntil(toastIs("修改成功！！"));
        assertEquals("新标题", get("/pms/" + m + "/points/" + p.id + "/", token).get("title").getAsString());
        // Sending RESULT_OK back to the details screen makes it reload, and the new title shows
        // there.
        returnResult(d, Activity.RESULT_OK, null);
        TestSupport.idleUntil(textIs((TextView) d.findViewById(R.id.tv_name), "新标题"));
    }

    @Test
    public void publishNewPointWithImagesAfterPreview() throws Exception {
        int m = map("新点");
        PublishArticleActivity e = newArticle(m, "P0001", false);
        // The editor's content holds a container whose first child is the text field, and images
        // are inserted relative to the cursor.
        ViewGroup editor = (ViewGroup) ((ViewGroup) e.findViewById(R.id.et_content)).getChildAt(0);
        EditText text = (EditText) editor.getChildAt(0);
        text.setText("广场很大");
        // Puts the cursor after all four characters, so the two images go after the text.
        text.setSelection(4);
        click(e.findViewById(R.id.btn_pic));
        pick(e, photos(2));
        click(e.findViewById(R.id.btn_preview));
        PreviewArticleActivity preview = TestSupport.startNext(PreviewArticleActivity.class);
        assertEquals("人民广场", ((TextView) preview.findViewById(R.id.tv_article_title)).getText().toString());
        // One text view and two image views: three children.
        assertEquals(3, ((ViewGroup) preview.findViewById(R.id.tv_content)).getChildCount());
        click(preview.findViewById(R.id.btn_save));
        assertTrue(preview.isFinishing());
        // Passes the preview's result code back to the editor; the create request and its toast
        // follow from that result.
        returnResult(e, shadowOf(preview).getResultCode(), null);
        TestSupport.idleUntil(toastIs("创建成功！！"));
        assertTrue(e.isFinishing());
        MapPointBean created = (MapPointBean) shadowOf(e).getResultIntent().getSerializableExtra("point");
        String saved = get("/pms/" + m + "/points/" + created.id + "/", token).get("description").getAsString();
        assertTrue(saved, saved.startsWith("<p>广场很大</p><img src=\"" + backend.url() + "media/images/"));
        // Splitting on the path with n matches gives n+1 pieces here, because the string ends in
        // "\"/>"; two images give 3 pieces and a count of 2.
        assertEquals(2, saved.split("media/images/").length - 1);
    }

    @Test
    public void articleNeedsTitleAndTakesAtMostNineImages() throws Exception {
        PublishArticleActivity e = newArticle(map("检查"), "P0001", false);
        ((EditText) e.findViewById(R.id.et_title)).setText("   ");
        click(e.findViewById(R.id.btn_save));
        assertEquals("标题不可为空", ShadowToast.getTextOfLatestToast());
        assertTrue(e.findViewById(R.id.btn_save).isClickable());
        click(e.findViewById(R.id.btn_pic));
        // The picker is told to accept at most 9 images.
        assertEquals(9, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getIntExtra(ImagePicker.EXTRA_MAX_SIZE, 0));
        pick(e, photos(9));
        click(e.findViewById(R.id.btn_pic));
        assertEquals("最多只能上传9张图片", ShadowToast.getTextOfLatestToast());
        // Once 9 images are in, tapping the picture button only toasts and starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void collaborativeEditorReleasesLocksOnLeave() {
        int m = map("协作");
        MapPointBean p = point(m, "人民公园", "<p>绿</p>");
        String other = collaborator(m), path = "/pms/" + m + "/points/" + p.id + "/";
        PublishArticleActivity e = editFromMenu(details(m, p, true));
        // In multi-play mode, opening the editor puts a lock on the point that the collaborator
        // sees as editing_user.
        assertTrue(get(path, other).get("editing_user").isJsonObject());
        e.finish();
        // Finishing the editor clears the lock, but only asynchronously, so this polls until the
        // field is null.
        TestSupport.idleUntil(() -> get(path, other).get("editing_user").isJsonNull());
        MapPointBean gone = point(m, "外滩", "<p>江</p>");
        MapPointDetailsActivity d = details(m, gone, true);
        click(d.findViewById(R.id.btn_more));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_edit));
        TestSupport.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The point is deleted after the edit tap but before the editor starts, so the editor's
        // load fails and it finishes itself.
        backend.call("DELETE", "/pms/" + m + "/points/" + gone.id + "/", token, null);
        PublishArticleActivity loadFails = TestSupport.startNext(PublishArticleActivity.class);
        TestSupport.idleUntil(loadFails::isFinishing);
        // The owner pre-adds place P0005; the new-article editor in multi mode is then opened and
        // closed at once.
        backend.call("POST", "/pms/" + m + "/pre-add-points/P0005/", token, null);
        newArticle(m, "P0005", true).finish();
        TestSupport.idleUntil(() -> {
            try {
                // A failed call, seen here as IllegalStateException, counts as still locked;
                // polling stops once the collaborator can pre-add the same place.
                backend.call("POST", "/pms/" + m + "/pre-add-points/P0005/", other, null);
                return true;
            } catch (IllegalStateException locked) {
                return false;
            }
        });
    }

    @Test
    public void savingPointLockedByAnotherEditorShowsServerError() {
        int m = map("冲突");
        MapPointBean p = point(m, "大世界", "<p>老</p>");
        // The collaborator marks the point as being edited; the editor below is opened without
        // multi-play.
        backend.call("POST", "/pms/" + m + "/points/" + p.id + "/editing/", collaborator(m), null);
        PublishArticleActivity e = editFromMenu(details(m, p, false));
        TestSupport.idleUntil(textIs((TextView) e.findViewById(R.id.et_title), "大世界"));
        click(e.findViewById(R.id.btn_save));
        // The server names the editing user by phone suffix, and the collaborator's phone ends in
        // the same phoneEnd as the owner's.
        TestSupport.idleUntil(toastIs("该地点正在被用户" + phoneEnd + "编辑"));
        assertTrue(e.findViewById(R.id.btn_save).isClickable());
        assertFalse(e.isFinishing());
    }

    private static View cell(AddTravelTrackActivity t, int position) {
        // Idles first so the RecyclerView has laid out; findViewHolderForAdapterPosition finds no
        // holder for a position that has no view yet.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) t.findViewById(R.id.recycler_photo)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses a photo, drags it by (dx, dy) while the grid draws, lets go; returns the delete bar's text before that. */
    private static String drag(AddTravelTrackActivity t, int position, float dx, float dy) {
        RecyclerView r = (RecyclerView) t.findViewById(R.id.recycler_photo);
        View v = cell(t, position);
        // Starts from the cell's center in grid coordinates.
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        r.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1000 ms lets the long press fire, and the drag state then shows the delete
        // bar.
        TestSupport.idleFor(1000);
        assertEquals(View.VISIBLE, t.findViewById(R.id.ll_bottom).getVisibility());
        // Drawing into an offscreen bitmap runs the grid's draw path during the drag, as a real
        // screen would.
        Canvas canvas = new Canvas(Bitmap.createBitmap(r.getWidth(), r.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 1; i <= 10; i++) {
            // Moves in ten equal steps: for dx=100 the pointer goes to x+10, x+20, up to x+100.
            r.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            TestSupport.idleFor(20);
            r.draw(canvas);
        }
        // Read while the finger is still down, since the text depends on whether the cell is over
        // the delete area.
        String bar = ((TextView) t.findViewById(R.id.tv_delete)).getText().toString();
        r.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        r.draw(canvas);
        // Gives the drop and any settle animation time to finish before callers inspect the
        // adapter.
        TestSupport.idleFor(500);
        return bar;
    }

    @Test
    public void travelTrackFromTheStartPublishesTextPhotosAndNearbyPlace() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab_track));
        // The track tab hosts a WebFragment under this tag, and the page's openNativePage call
        // with path addTrack opens the track editor.
        WebFragment web = (WebFragment) main.getSupportFragmentManager().findFragmentByTag("myFragment_3");
        web.handle("openNativePage", "{\"path\":\"addTrack\"}", null);
        AddTravelTrackActivity t = TestSupport.startNext(AddTravelTrackActivity.class);
        TextView place = (TextView) t.findViewById(R.id.tv_location);
        // Waits for the place name that the location lookup fills in.
        TestSupport.idleUntil(() -> place.length() > 0);
        click(t.findViewById(R.id.btn_right));
        // Neither text nor photos yet, so publishing is rejected.
        assertEquals("文字和图片不可同时为空", ShadowToast.getTextOfLatestToast());
        ((EditText) t.findViewById(R.id.et_input)).setText("第一次来");
        // Cell 0 starts the image picker here, which pick() then answers.
        click(cell(t, 0));
        ArrayList<ImageItem> chosen = photos(3);
        pick(t, chosen);
        RecyclerView grid = (RecyclerView) t.findViewById(R.id.recycler_photo);
        List<ImageItem> items = ((ImageGridAdapter) grid.getAdapter()).items;
        // Dragging cell 0 just past cell 1 swaps them, so chosen photo 1 moves to the front.
        assertEquals("拖到此处删除", drag(t, 0, cell(t, 1).getLeft() - cell(t, 0).getLeft() + 10, 0));
        assertEquals(chosen.get(1).getPath(), items.get(0).getPath());
        assertEquals("松手即可删除", drag(t, 0, 0, grid.getBottom() - DensityUtils.dp2px(250) - cell(t, 0).getBottom() + 60));
        assertEquals(2, items.size());
        assertEquals(chosen.get(0).getPath(), items.get(0).getPath());
        click(cell(t, 1));
        // Of the three chosen photos only index 2 remains, so the viewer's result shrinks the grid
        // to one item.
        chosen.remove(1);
        chosen.remove(0);
        returnResult(t, Activity.RESULT_OK, new Intent().putExtra("chosenImageList", chosen));
        assertEquals(1, items.size());
        click(t.findViewById(R.id.btn_right));
        TestSupport.idleUntil(toastIs("发布成功！"));
        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        JsonArray traces = backend.call("GET", "/user/traces/", token, null).getAsJsonArray();
        // The trace just published is taken to be the last one in the user's list.
        JsonObject trace = traces.get(traces.size() - 1).getAsJsonObject();
        assertEquals("第一次来", trace.get("content").getAsString());
        assertEquals(place.getText().toString(), trace.get("name").getAsString());
        assertEquals(1, trace.getAsJsonArray("image_url").size());
    }

    @Test
    public void travelTrackWithoutFixNeedsChosenPlaceAndAsksBeforeLeaving() {
        // Turns off the location fix for this test only; tearDown clears it.
        System.setProperty("amap.location", "off");
        AddTravelTrackActivity t = Robolectric.buildActivity(AddTravelTrackActivity.class).setup().get();
        ((EditText) t.findViewById(R.id.et_input)).setText("没有定位");
        click(t.findViewById(R.id.btn_right));
        // Without a fix and without a chosen place, publishing is rejected.
        assertEquals("未能获取到您的位置", ShadowToast.getTextOfLatestToast());
        click(t.findViewById(R.id.ll_location));
        ChooseLocationActivity chooser = TestSupport.startNext(ChooseLocationActivity.class);
        ((EditText) chooser.findViewById(R.id.et_search)).setText("外滩");
        ListView list = (ListView) chooser.findViewById(R.id.listView);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        click(list.getChildAt(0));
        assertTrue(chooser.isFinishing());
        // The chooser's own result intent is passed back, so the place picked in the search list
        // fills in the location.
        returnResult(t, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        assertEquals("外滩", ((TextView) t.findViewById(R.id.tv_location)).getText().toString());
        // With content entered, finish first shows a confirm dialog instead of closing.
        t.finish();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("离开后将不对内容进行保留", ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        // Cancel keeps the screen open; a second finish followed by confirm closes it.
        click(ask.findViewById(R.id.btn_cancel));
        assertFalse(t.isFinishing());
        t.finish();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        assertTrue(t.isFinishing());
    }

    @Test
    public void travelTrackSignedOutGoesToLauncher() {
        // An empty token is taken as signed out.
        UserSession.saveToken("");
        // Only create() is run, because the activity finishes and starts the launcher from
        // onCreate.
        AddTravelTrackActivity t = Robolectric.buildActivity(AddTravelTrackActivity.class).create().get();
        assertTrue(t.isFinishing());
        assertEquals(LauncherActivity.class.getName(), shadowOf(t).getNextStartedActivity().getComponent().getClassName());
    }
}
