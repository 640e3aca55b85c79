/*
 * Exercises the image picking flows against a media store served by MediaProvider. setUp writes
 * ten small JPEGs to external storage and inserts them through the ContentResolver.
 * ChooseDataActivity then lists them newest first, after a camera cell at position 0. Each test
 * starts from a caller: the profile tab, the article editor, the travel track, a bridge page or a
 * bare activity. It follows the started intent into the picker, preview or viewer, hands each
 * result back with deliver, and checks what the caller shows or what the backend stored. File
 * bytes are compared to tell which image arrived.
 */
package com.zenbelor.epin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdaria.imagepicker.ChooseDataActivity;
import com.galdaria.imagepicker.ImagePicker;
import com.galdaria.imagepicker.PreviewDataActivity;
import com.galdaria.imagepicker.model.ImageItem;
import com.sendtion.xrichtext.RichTextEditor;
import com.zenbelor.epin.activity.AddTravelTrackActivity;
import com.zenbelor.epin.activity.PreviewPictureActivity;
import com.zenbelor.epin.activity.PublishArticleActivity;
import com.zenbelor.epin.adapter.ImageGridAdapter;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.view.jsbridge.BridgeCore;
import com.zenbelor.epin.view.jsbridge.BridgeWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;


import org.json.JSONObject;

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
public class ImagePickerTest {

    /** The device's media store: rows inserted through the ContentResolver, read back as image rows. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static, so the provider instance Robolectric creates and the test share one list. A
         * row's position plus one is its _id.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only these three columns exist, whatever projection is asked for. URIs without
            // /images/ in their path get an empty cursor.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "date_modified"});
            if (uri.getPath().contains("/images/")) for (Object[] row : rows) c.addRow(row);
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            // The new _id is the list size plus one and matches the id appended to the returned
            // URI: the third insert stores id 3 and returns a URI ending in /3.
            rows.add(new Object[]{rows.size() + 1, v.getAsString("_data"), v.getAsLong("date_modified")});
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** c0..c6 in DCIM/Camera, s7..s9 in Pictures/Shots; image i was modified at 1000+i, so s9 is the newest. */
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        TestSupport.backend();
        // The rows are static, so they must be cleared here or an earlier test's images would be
        // listed again.
        MediaProvider.rows.clear();
        // The media authority is the one MediaStore.Images.Media.EXTERNAL_CONTENT_URI uses, so
        // both the inserts below and the picker's queries reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (int i = 0; i < 10; i++) {
            File f = new File(Environment.getExternalStorageDirectory(), (i < 7 ? "DCIM/Camera/c" : "Pictures/Shots/s") + i + ".jpg");
            f.getParentFile().mkdirs();
            // Width 8+i makes every file's bytes different, so a byte comparison later identifies
            // exactly which image arrived.
            ImageIO.write(new BufferedImage(8 + i, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, f.getPath());
            // Newest first, this puts s9 at grid cell 1 and c0 at cell 10, behind the camera cell.
            v.put(MediaStore.Images.Media.DATE_MODIFIED, 1000L + i);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // paths keeps insertion order, so paths.get(i) is image i whatever the grid order.
            paths.add(f.getPath());
        }
    }

    private static Intent started(Activity a) {
        // Takes the next intent started for a result. It is used both to build the next activity
        // and as the request key when the result is delivered back.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static ChooseDataActivity openPicker(Intent request) {
        // Storage permission is granted before creation, so the picker lists images at once. The
        // denied-permission test is the one where the picker has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChooseDataActivity picker = Robolectric.buildActivity(ChooseDataActivity.class, request).setup().get();
        // Waits for the adapter because cells are read through it right after.
        TestSupport.idleUntil(() -> grid(picker).getAdapter() != null);
        return picker;
    }

    private static GridView grid(Activity a) { return (GridView) a.findViewById(R.id.gv); }

    private static View cell(Activity picker, int position) {
        GridView g = grid(picker);
        // Builds a fresh cell from the adapter rather than reading a laid-out child, so its flag
        // and click reflect the adapter's current selection.
        return g.getAdapter().getView(position, null, g);
    }

    /** A tap, then what it posted (dialog buttons, ButterKnife's re-enable) runs. */
    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity a, int id) { click(a.findViewById(id)); }

    /** The page finishes loading and posts one message to the bridge. */
    private static void page(MainActivity main, String handler, String data) {
        // Idles first so the web view's initial load has been issued before the page finish is
        // simulated.
        shadowOf(Looper.getMainLooper()).idle();
        BridgeWebView web = (BridgeWebView) main.findViewById(R.id.content).findViewById(R.id.webView);
        // onPageFinished runs the bridge client, which loads PAGE_JS. The single message object is
        // then handed to nativeBridge as the page would send it, with data quoted as a JSON
        // string.
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        ((BridgeCore) shadowOf(web).getJavascriptInterface("nativeBridge")).send("{\"handlerName\":\"" + handler + "\",\"data\":" + JSONObject.quote(data) + "}");
        // On the main thread send handles the message inline. Idling then runs whatever the
        // handler posted, such as starting an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** The callee's result reaches the caller's onActivityResult under the caller's request. */
    private static void deliver(Activity caller, Intent request, Activity callee) {
        // A result from an activity that has not finished fails here instead of being passed on.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static AddTravelTrackActivity track() {
        return Robolectric.buildActivity(AddTravelTrackActivity.class).setup().get();
    }

    private static RecyclerView photos(AddTravelTrackActivity track) {
        // Idles 100 ms so the track's photo list reflects the latest delivered result before it is
        // read.
        TestSupport.idleFor(100);
        return (RecyclerView) track.findViewById(R.id.recycler_photo);
    }

    private static List<ImageItem> trackItems(AddTravelTrackActivity track) {
        return ((ImageGridAdapter) photos(track).getAdapter()).items;
    }

    private static List<String> pathsOf(List<ImageItem> items) {
        return items.stream().map(ImageItem::getPath).collect(Collectors.toList());
    }

    private static void grantAndAnswer(Activity a, int code, String permission) {
        // Checks that the last tap asked for the expected permission under the expected code
        // before answering it.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        assertEquals(permission, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The grant result is delivered by hand, as the system would deliver it after the user
        // accepts.
        a.onRequestPermissionsResult(code, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private static byte[] fetch(String url) throws Exception {
        // Downloads the stored file so its bytes can be compared with the original image.
        try (InputStream in = new URL(url).openStream()) { return in.readAllBytes(); }
    }

    @Test
    public void avatarFromProfileTabUploadsTheImageTappedInAFolder() throws Exception {
        String token = TestSupport.signIn("13900000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.tab_mine);
        TestSupport.idleFor(100);
        // The profile tab is opened and given 100 ms before change avatar starts the picker for a
        // result.
        tap(main, R.id.btn_change_avatar);
        Intent request = started(main);
        ChooseDataActivity picker = openPicker(request);
        // Ten images plus the camera cell. btn_send is hidden because a single tap returns the
        // avatar.
        assertEquals(11, grid(picker).getAdapter().getCount());
        assertEquals(View.GONE, picker.findViewById(R.id.btn_send).getVisibility());

        tap(picker, R.id.btn_other);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.folderLayout).getVisibility());
        ListView folders = (ListView) picker.findViewById(R.id.lv);
        // Three rows for two folders; row 1 is Camera with its seven images.
        assertEquals(3, folders.getAdapter().getCount());
        View row = folders.getAdapter().getView(1, null, folders);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("7张", ((TextView) row.findViewById(R.id.count)).getText().toString());
        folders.performItemClick(row, 1, 0);
        assertEquals("Camera", text(picker, R.id.tv_folder));
        // Camera's seven images plus the camera cell.
        assertEquals(8, grid(picker).getAdapter().getCount());

        // Cell 1 is the newest Camera image, c6 (paths.get(6)). Tapping it finishes the picker
        // with that image.
        click(cell(picker, 1));
        deliver(main, request, picker);
        // The upload completes later, so the test waits until the profile's avatar is no longer
        // null before reading it.
        TestSupport.idleUntil(() -> !TestSupport.backend().call("GET", "user/", token, null).toString().contains("\"avatar\":null"));
        String avatar = TestSupport.backend().call("GET", "user/", token, null).getAsJsonObject()
                .getAsJsonObject("profile").get("avatar").getAsString();
        assertArrayEquals(Files.readAllBytes(new File(paths.get(6)).toPath()), fetch(avatar));
    }

    @Test
    public void articleImagesPickUpToTheMaximumAndLandInTheEditor() {
        TestSupport.signIn("13900000002");
        MapPointBean point = new MapPointBean();
        point.title = "西湖";
        PublishArticleActivity article = Robolectric.buildActivity(PublishArticleActivity.class,
                new Intent().putExtra("myMapId", "1").putExtra("currentChoosePoint", point)).setup().get();
        tap(article, R.id.btn_pic);
        Intent request = started(article);
        ChooseDataActivity picker = openPicker(request);
        // With nothing chosen, both send and preview start disabled.
        assertFalse(picker.findViewById(R.id.btn_send).isEnabled());
        assertFalse(picker.findViewById(R.id.btn_look).isEnabled());
        // Ten taps against a maximum of nine. The tenth is refused, so the counter stops at 9/9
        // and cell 10 stays unflagged.
        for (int i = 1; i <= 10; i++) click(cell(picker, i));
        assertEquals("确定(9/9)", text(picker, R.id.btn_send));
        assertEquals(View.GONE, cell(picker, 10).findViewById(R.id.flag).getVisibility());
        // Unselecting cell 1 frees a slot, so cell 10 can then be chosen and the count returns to
        // nine.
        click(cell(picker, 1));
        assertEquals("确定(8/9)", text(picker, R.id.btn_send));
        click(cell(picker, 10));
        assertEquals(View.VISIBLE, cell(picker, 10).findViewById(R.id.flag).getVisibility());
        tap(picker, R.id.btn_send);
        deliver(article, request, picker);
        assertEquals(9, ((RichTextEditor) article.findViewById(R.id.et_content)).getPictureCount());
        // The editor already holds nine pictures, so another tap shows the limit toast instead of
        // starting the picker.
        tap(article, R.id.btn_pic);
        assertEquals("最多只能上传9张图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewOfTheChosenTogglesTheSelectionSentToTheTrack() {
        TestSupport.signIn("13900000003");
        AddTravelTrackActivity track = track();
        // Child 0 of the empty photo list is the cell that starts the picker.
        click(photos(track).getChildAt(0));
        Intent request = started(track);
        ChooseDataActivity picker = openPicker(request);
        // Chooses s9 and s8, then previews the chosen images starting at the first.
        click(cell(picker, 1));
        click(cell(picker, 2));
        tap(picker, R.id.btn_look);
        Intent previewRequest = started(picker);
        PreviewDataActivity preview = Robolectric.buildActivity(PreviewDataActivity.class, previewRequest).setup().get();
        assertEquals("1/2", text(preview, R.id.tv_title));
        assertEquals("确定(2)", text(preview, R.id.btn_send));
        // Unflags the current image, s9, leaving one chosen. Moving to the second page changes
        // only the title.
        tap(preview, R.id.btn_flag);
        assertEquals("确定(1)", text(preview, R.id.btn_send));
        ((ViewPager) preview.findViewById(R.id.vp)).setCurrentItem(1);
        assertEquals("2/2", text(preview, R.id.tv_title));
        tap(preview, R.id.btn_send);
        // The preview's result goes back to the picker, which passes the remaining choice, s8
        // alone, on to the track.
        deliver(picker, previewRequest, preview);
        deliver(track, request, picker);
        assertEquals(Arrays.asList(paths.get(8)), pathsOf(trackItems(track)));
    }

    @Test
    public void cameraCellTakesAPhotoThatIsOfferedToTheTrack() throws Exception {
        TestSupport.signIn("13900000004");
        AddTravelTrackActivity track = track();
        click(photos(track).getChildAt(0));
        Intent request = started(track);
        ChooseDataActivity picker = openPicker(request);
        // Cell 0 is the camera cell. The test confirms it asks for CAMERA under code 1002 before
        // capturing.
        click(cell(picker, 0));
        grantAndAnswer(picker, 1002, Manifest.permission.CAMERA);
        Intent capture = started(picker);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output is a FileProvider URI under the app's own authority. The test writes
        // three bytes through it as a camera would.
        assertEquals("com.zenbelor.epin.fileprovider", out.getAuthority());
        OutputStream os = picker.getContentResolver().openOutputStream(out);
        os.write(new byte[]{1, 2, 3});
        os.close();
        // The system ends the picker while the camera is in front, and recreates it for the result.
        Bundle state = new Bundle();
        // The saved state has to carry the pending output URI, because the recreated picker gets
        // the result and must still know where the photo was written.
        new Instrumentation().callActivityOnSaveInstanceState(picker, state);
        picker = Robolectric.buildActivity(ChooseDataActivity.class, request).setup(state).get();
        // The result carries no data intent; the photo exists only in the EXTRA_OUTPUT file.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        deliver(track, request, picker);
        List<ImageItem> items = trackItems(track);
        assertEquals(1, items.size());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(items.get(0).getPath()).toPath()));
    }

    @Test
    public void mapBackgroundFromTheBridgeIsCroppedToItsSizeAndUploaded() throws Exception {
        TestSupport.signIn("13900000005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The bridge page asks for uploadMapBgImage, which makes the main screen start the picker.
        page(main, "openNativePage", "{\"path\":\"uploadMapBgImage\"}");
        Intent request = started(main);
        ChooseDataActivity picker = openPicker(request);
        click(cell(picker, 0));
        grantAndAnswer(picker, 1002, Manifest.permission.CAMERA);
        Intent capture = started(picker);
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        // After the photo returns, the picker starts the system crop action on the same URI with a
        // 16:10 aspect and a 5120x3200 output.
        Intent crop = started(picker);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(photo, crop.getData());
        assertEquals("16:10 5120x3200", crop.getIntExtra("aspectX", 0) + ":" + crop.getIntExtra("aspectY", 0) + " "
                + crop.getIntExtra("outputX", 0) + "x" + crop.getIntExtra("outputY", 0));
        // The crop app's work is done here by writing c3's bytes into the crop output file, so the
        // upload can be matched against them.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] bytes = Files.readAllBytes(new File(paths.get(3)).toPath());
        Files.write(cropped.toPath(), bytes);
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);
        deliver(main, request, picker);
        BridgeWebView webView = (BridgeWebView) main.findViewById(R.id.content).findViewById(R.id.webView);
        // The upload result reaches the page as a javascript:appBridge.dispatch(...) URL, and the
        // wait looks for one mentioning setMapBgImage.
        TestSupport.idleUntil(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).contains("setMapBgImage"));
        String js = shadowOf(webView).getLastLoadedUrl();
        // Cuts the JSON message out of the dispatch URL, from just after the first '(' to just
        // before the final ')'. Its data field is itself a JSON string holding the url.
        JSONObject message = new JSONObject(js.substring(js.indexOf('(') + 1, js.length() - 1));
        assertArrayEquals(bytes, fetch(new JSONObject(message.getString("data")).getString("url")));
    }

    @Test
    public void enlargedImagesFromTheBridgePageAsNOfNWithoutDelete() throws Exception {
        TestSupport.signIn("13900000006");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // index 1 in a list of three URLs opens the viewer at the second image.
        page(main, "nativeAction", "{\"type\":\"enlargeImage\",\"index\":1,\"url\":[\"" + paths.get(0) + "\",\"" + paths.get(1) + "\",\"" + paths.get(2) + "\"]}");
        PreviewPictureActivity viewer = TestSupport.startNext(PreviewPictureActivity.class);
        assertEquals("2/3", text(viewer, R.id.tv_title));
        // Opened from the page, the viewer offers no delete button.
        assertEquals(View.GONE, viewer.findViewById(R.id.btn_right).getVisibility());
        ((ViewPager) viewer.findViewById(R.id.vp)).setCurrentItem(2);
        assertEquals("3/3", text(viewer, R.id.tv_title));
        // Idling lets the pager attach the page for item 2 before its photo view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View photo = viewer.findViewById(R.id.vp).findViewById(R.id.photoView);
        // A down and an up at the same point 10 ms apart make one tap. After 500 ms the viewer has
        // hidden its header.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        TestSupport.idleFor(500);
        assertEquals(View.GONE, viewer.findViewById(R.id.head).getVisibility());
    }

    @Test
    public void trackPhotoViewerDeletesAfterConfirmAndReturnsTheRest() {
        TestSupport.signIn("13900000007");
        AddTravelTrackActivity track = track();
        click(photos(track).getChildAt(0));
        Intent request = started(track);
        ChooseDataActivity picker = openPicker(request);
        // Chooses s9, s8 and s7 and sends them to the track.
        for (int i = 1; i <= 3; i++) click(cell(picker, i));
        tap(picker, R.id.btn_send);
        deliver(track, request, picker);
        // Child 1 is the second photo, s8, so the viewer opens at 2/3 with a delete button.
        click(photos(track).getChildAt(1));
        Intent viewRequest = started(track);
        PreviewPictureActivity viewer = Robolectric.buildActivity(PreviewPictureActivity.class, viewRequest).setup().get();
        assertEquals("2/3", text(viewer, R.id.tv_title));
        tap(viewer, R.id.btn_right);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要删除该图片？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming removes s8. Index 1 now holds s7, so the title reads 2/2.
        click(dialog.findViewById(R.id.btn_sure));
        assertEquals("2/2", text(viewer, R.id.tv_title));
        // onFinish(null) ends the viewer with the remaining list as its result.
        viewer.onFinish(null);
        deliver(track, viewRequest, viewer);
        assertEquals(Arrays.asList(paths.get(9), paths.get(7)), pathsOf(trackItems(track)));
    }

    @Test
    public void deletingTheLastPictureClosesTheViewerWithAnEmptyList() {
        TestSupport.signIn("13900000008");
        AddTravelTrackActivity track = track();
        // Starts the viewer directly with a single image at index 0.
        PreviewPictureActivity.startForResult(track, new ArrayList<>(Arrays.asList(new ImageItem(paths.get(0)))), 0);
        Intent viewRequest = started(track);
        PreviewPictureActivity viewer = Robolectric.buildActivity(PreviewPictureActivity.class, viewRequest).setup().get();
        tap(viewer, R.id.btn_right);
        // Deleting the only image ends the viewer at once, and the track receives an empty list.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        deliver(track, viewRequest, viewer);
        assertTrue(trackItems(track).isEmpty());
    }

    @Test
    public void deniedStoragePermissionShowsItsDialogsThenClosesThePicker() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the picker from a bare activity with storage permission not granted, so the
        // picker asks for it on creation.
        ImagePicker.create().setMaxSize(3).start(host);
        ChooseDataActivity picker = Robolectric.buildActivity(ChooseDataActivity.class, started(host)).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        ShadowActivity.PermissionsRequest first = shadowOf(picker).getLastRequestedPermission();
        // With a rationale due, a denial shows the tip dialog, whose positive button asks again
        // under the same code 1001.
        shadowOf(picker.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        picker.onRequestPermissionsResult(1001, storage, denied);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("温馨提示", shadowOf(tip).getTitle().toString());
        click(tip.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1001, shadowOf(picker).getLastRequestedPermission().requestCode);
        // assertNotSame proves the positive button made a new request rather than leaving the
        // first one as the latest.
        assertNotSame(first, shadowOf(picker).getLastRequestedPermission());
        // Without a rationale, a second denial shows a different dialog. Its negative button
        // closes the picker with RESULT_CANCELED.
        shadowOf(picker.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        picker.onRequestPermissionsResult(1001, storage, denied);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(tip, settings);
        click(settings.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void maxSizeBelowOneIsRejected() {
        try {
            // Zero is below one and must throw IllegalArgumentException; fail() is reached only if
            // it does not.
            ImagePicker.create().setMaxSize(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
