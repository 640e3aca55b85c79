/*
 * Robolectric tests for the 我的 tab of MainActivity and the screens it opens: profile fields,
 * nickname, birthday, gender, avatar, feedback, settings and the about screen. Each test signs in
 * against the in-process backend from TestSupport, stores that user in UserSession, then opens the
 * tab. It drives views by clicking and draining the main looper, then checks both what is on
 * screen and the server's copy read through me() and profile(). The fields main, mine and token
 * are filled by storeUser and showMine, and token must be set before any backend call.
 * TestSupport.reset runs before each test, and idle runs after each.
 */
package com.zenbelor.epin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.galdaria.imagepicker.ChooseDataActivity;
import com.galdaria.imagepicker.ImagePicker;
import com.galdaria.imagepicker.model.ImageItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenbelor.backend.Backend;
import com.zenbelor.epin.activity.AboutAppActivity;
import com.zenbelor.epin.activity.EditNickActivity;
import com.zenbelor.epin.activity.FeedBackActivity;
import com.zenbelor.epin.activity.LauncherActivity;
import com.zenbelor.epin.activity.SettingActivity;
import com.zenbelor.epin.activity.WebViewActivity;
import com.zenbelor.epin.bean.UserInfo;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.common.WebUrls;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private MainActivity main;
    /**
     * Root view of the fragment tagged myFragment_5, which holds every profile row the tests
     * click.
     */
    private View mine;
    /**
     * Set by signIn; every user-scoped backend call in this class sends it.
     */
    private String token;

    /** storeUser, then the 我的 tab, waiting until its GET /user/ refresh has replaced the stored copy. */
    private void openMine(String phone) {
        // The reference is kept so the wait can compare identities: the refresh saves a new
        // object, so the reference changing means the server copy has arrived.
        final UserInfo stored = storeUser(phone);
        showMine();
        TestSupport.idleUntil(() -> UserSession.getUserInfo() != stored);
    }

    /** Signs in and keeps the server's user as the stored copy. */
    private UserInfo storeUser(String phone) {
        token = TestSupport.signIn(phone);
        // Converts the server JSON into the app's bean, so the tab first renders data that matches
        // the server.
        UserSession.saveUserInfo(new Gson().fromJson(me().toString(), UserInfo.class));
        return UserSession.getUserInfo();
    }

    /** Opens the app's main screen and its 我的 tab. */
    private void showMine() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        // Runs the transaction the tab click queued, so the fragment is attached and has a view
        // before it is looked up by tag.
        main.getSupportFragmentManager().executePendingTransactions();
        mine = main.getSupportFragmentManager().findFragmentByTag("myFragment_5").getView();
    }

    private JsonObject me() {
        // Reads the server state fresh on every call, so assertions see what was saved rather than
        // the session copy.
        return TestSupport.backend().call("GET", "/user/", token, null).getAsJsonObject();
    }

    private String profile(String key) {
        return me().getAsJsonObject("profile").get(key).getAsString();
    }

    /** Clicks and lets the main looper run what the click posted (ButterKnife re-enables its clicks so). */
    private void click(View view) {
        view.performClick();
        idle();
    }

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Also called by click, so one method serves both as the per-click drain and as the after-test
     * drain of leftover posted work.
     */
    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void awaitText(final int id, final String value) {
        TestSupport.idleUntil(() -> value.equals(text(mine, id)));
    }

    private void awaitToast(final String value) {
        TestSupport.idleUntil(() -> value.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void editNick(String nick) {
        click(mine.findViewById(R.id.ll_nick));
        EditNickActivity edit = TestSupport.startNext(EditNickActivity.class);
        ((EditText) edit.findViewById(R.id.et_text)).setText(nick);
        click(edit.findViewById(R.id.btn_right));
        // Hands the edit screen's result code and data back to main with the original request
        // intent, as the system would on return.
        shadowOf(main).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private void pickAvatar(File file) {
        click(mine.findViewById(R.id.btn_change_avatar));
        // The avatar button must launch the picker's ChooseDataActivity for a result; its reply is
        // then faked.
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ChooseDataActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<ImageItem> items = new ArrayList<ImageItem>();
        items.add(new ImageItem(file.getPath()));
        // Answers as the picker would, with RESULT_OK and a one-item image list; the file need not
        // exist, which the failure test relies on.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_LIST, items));
    }

    @Test
    public void profileShowsStoredUserThenServerCopy() {
        storeUser("13900000801");
        // The server gender changes after the stored copy was taken, so the stored copy still says
        // 保密 when the tab first renders.
        TestSupport.backend().call("PUT", "/user/gender/", token, "{\"gender\":\"female\"}");
        showMine();
        assertEquals("用户0801", text(mine, R.id.tv_nick_show));
        assertEquals("保密", text(mine, R.id.tv_sex));
        // Only the refresh's copy says female, shown as 女, so this wait proves the tab re-renders
        // from the server.
        awaitText(R.id.tv_sex, "女");
        assertEquals("ID:" + me().get("username").getAsString(), text(mine, R.id.tv_id));
        assertEquals("female", UserSession.getUserInfo().profile.gender);
    }

    @Test
    public void nicknameEditedAndSaved() {
        openMine("13900000802");
        click(mine.findViewById(R.id.ll_nick));
        EditNickActivity edit = TestSupport.startNext(EditNickActivity.class);
        assertEquals("用户0802", text(edit.getWindow().getDecorView(), R.id.et_text));
        ((EditText) edit.findViewById(R.id.et_text)).setText("");
        click(edit.findViewById(R.id.btn_right));
        assertEquals("输入内容不可为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        editNick("新昵称");
        awaitText(R.id.tv_nick_show, "新昵称");
        assertEquals("新昵称", profile("nickname"));
        assertEquals("新昵称", UserSession.getUserInfo().profile.nickname);
    }

    @Test
    public void rejectedNicknameShowsToastAndKeepsOldName() {
        openMine("13900000803");
        // Three spaces are not the empty string, so the save is attempted; the expected result is
        // the failure toast, with the label and the server keeping the generated name.
        editNick("   ");
        awaitToast("修改失败");
        assertEquals("用户0803", text(mine, R.id.tv_nick));
        assertEquals("用户0803", profile("nickname"));
    }

    @Test
    public void birthdayPickedAndSaved() {
        openMine("13900000804");
        click(mine.findViewById(R.id.ll_birth));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1990, dialog.getDatePicker().getYear());
        // DatePicker months are zero-based, so 6 here is July.
        assertEquals(6, dialog.getDatePicker().getMonth());
        // Month index 1 is February; 29 February 2000 is a leap day, and it is shown as 2000-02-29
        // because the index plus one gives 02.
        dialog.updateDate(2000, 1, 29);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitText(R.id.tv_birth, "2000-02-29");
        assertEquals("2000-02-29", profile("birthday"));
    }

    @Test
    public void genderPickedAndSaved() {
        openMine("13900000805");
        click(mine.findViewById(R.id.ll_sex));
        // The first item of the gender list maps to 男 on screen and male on the server.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        awaitText(R.id.tv_sex, "男");
        assertEquals("male", profile("gender"));
    }

    @Test
    public void avatarPickedUploadedAndShownRound() throws Exception {
        openMine("13900000806");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.png");
        // A 40×30 image is wider than tall, so the preview keeping width greater than height shows
        // it was drawn from the local file, not yet cropped.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        pickAvatar(file);
        final ImageView preview = (ImageView) mine.findViewById(R.id.iv_icon);
        TestSupport.idleUntil(() -> preview.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap local = ((GlideBitmapDrawable) preview.getDrawable()).getBitmap();
        assertTrue(local.getWidth() > local.getHeight());
        // The upload is asynchronous: first wait for the server to hold an avatar URL, then for
        // the session to hold that same URL.
        TestSupport.idleUntil(() -> !me().getAsJsonObject("profile").get("avatar").isJsonNull());
        String url = profile("avatar");
        TestSupport.idleUntil(() -> url.equals(UserSession.getUserInfo().profile.avatar));
        // Reopening the tab makes it load the avatar from the stored URL.
        showMine();
        final ImageView icon = (ImageView) mine.findViewById(R.id.iv_icon);
        TestSupport.idleUntil(() -> icon.getDrawable() instanceof TransitionDrawable);
        // Glide cross-fades in the new image as layer 1 of the TransitionDrawable; equal sides
        // show the round transform squared the 40×30 source.
        Bitmap round = ((GlideBitmapDrawable) ((TransitionDrawable) icon.getDrawable()).getDrawable(1).getCurrent()).getBitmap();
        assertEquals(round.getWidth(), round.getHeight());
    }

    @Test
    public void avatarUploadFailureShowsToast() {
        openMine("13900000807");
        // gone.png is never written, so the upload fails, the toast appears and the server avatar
        // stays null.
        pickAvatar(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.png"));
        awaitToast("上传图片失败");
        assertTrue(me().getAsJsonObject("profile").get("avatar").isJsonNull());
    }

    @Test
    public void feedbackSubmitted() {
        openMine("13900000808");
        click(mine.findViewById(R.id.ll_feedback));
        FeedBackActivity feedback = TestSupport.startNext(FeedBackActivity.class);
        click(feedback.findViewById(R.id.btn_commit));
        // After an empty submit, 500 ms pass with no toast at all, so empty input produces no
        // message.
        TestSupport.idleFor(500);
        assertNull(ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_input)).setText("地图很好用");
        click(feedback.findViewById(R.id.btn_commit));
        awaitToast("提交成功，感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // The first entry the server lists holds the submitted text.
        assertEquals("地图很好用", TestSupport.backend().call("GET", "/feedback/", token, null).getAsJsonArray()
                .get(0).getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void feedbackServerErrorShowsToast() {
        token = TestSupport.signIn("13900000809");
        // Built directly from an explicit intent, with no profile tab involved.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();
        ((EditText) feedback.findViewById(R.id.et_input)).setText("  ");
        click(feedback.findViewById(R.id.btn_commit));
        awaitToast("提交失败，请稍候重试");
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void settingsAboutClearCacheUnregisterAndSignOut() throws Exception {
        openMine("13900000810");
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old");
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "blob"));
        // 3 × 1024 × 1024 = 3,145,728 bytes, so the cache size label is in megabytes.
        out.write(new byte[3 * 1024 * 1024]);
        out.close();
        click(mine.findViewById(R.id.ll_setting));
        SettingActivity setting = TestSupport.startNext(SettingActivity.class);
        View root = setting.getWindow().getDecorView();
        assertTrue(text(root, R.id.tv_cache_size).endsWith("MB"));
        click(setting.findViewById(R.id.ll_clear_cache));
        // Clearing updates the label to 0B straight away and deletes the directory that held the
        // file.
        assertEquals("0B", text(root, R.id.tv_cache_size));
        assertFalse(cache.exists());
        click(setting.findViewById(R.id.ll_about));
        TestSupport.startNext(AboutAppActivity.class);
        click(setting.findViewById(R.id.ll_unregister));
        // Unregistering opens the web view with the backend's unregister URL as its url extra.
        assertEquals(WebUrls.getUnregisterUrl(), TestSupport.startNext(WebViewActivity.class).getIntent().getStringExtra("url"));
        // Logging out clears the session, finishes settings and starts the launcher.
        click(setting.findViewById(R.id.btn_logout));
        assertFalse(UserSession.isLoggedIn());
        assertTrue(setting.isFinishing());
        TestSupport.startNext(LauncherActivity.class);
    }

    @Test
    public void aboutShowsVersionOffersUpdateAndRating() {
        Backend backend = TestSupport.backend();
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutAppActivity.class)).setup().get();
        assertEquals("Version 2.1.4", text(about.getWindow().getDecorView(), R.id.tv_version_name));
        // The server advertises version 8 (2.2.0) only for this check. The finally block restores
        // 7 and 2.1.4 even if the wait throws, so no later call sees the newer version.
        backend.setLatestVersion(8, "2.2.0", "新功能");
        try {
            click(about.findViewById(R.id.btn_update));
            // Waits until the latest dialog is the update dialog, which has a btn_sure.
            TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
        } finally {
            backend.setLatestVersion(7, "2.1.4", "");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog content is the new version name, then a blank line, then the release notes.
        assertEquals("发现新版本：2.2.0\n\n新功能", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        click(dialog.findViewById(R.id.btn_sure));
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals("https://www.maps.example/download/android/app-latest.apk", download.getDataString());
        click(about.findViewById(R.id.btn_rating));
        assertEquals("market://details?id=com.zenbelor.epin", shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutUpToDateAndNoMarketShowToasts() {
        // With activity checks on, starting an intent that no installed activity resolves throws,
        // so the rating tap fails and the app shows its no-market toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutAppActivity.class)).setup().get();
        // The backend's default version matches the app, so the check reports it is current.
        click(about.findViewById(R.id.btn_update));
        awaitToast("当前已是最新版本");
        click(about.findViewById(R.id.btn_rating));
        assertEquals("没有找到市场应用", ShadowToast.getTextOfLatestToast());
    }
}
