/*
 * Hosts a web page inside a child fragment and carries JavaScript-bridge messages in both
 * directions. initViews adds an X5WebChildFragment into webContainer when the X5 core can load,
 * and a NormalWebChildFragment otherwise. The X5 child reads getUrl and progress from this
 * fragment, hands over its refreshLayout, sets pageLoaded and registers this fragment for three
 * message names. Page messages reach handle, which parses their JSON to open screens, reply with
 * user info or drive the hosting activity, while native-to-page messages leave through sendToWeb.
 * Picked images return through onActivityResult, are uploaded, and their URL is sent back to the
 * page.
 */
package com.zenbelor.epin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.QbSdk;
import com.galdaria.imagepicker.ImagePicker;
import com.galdaria.imagepicker.model.ImageItem;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseFragment;
import com.zenbelor.aitframework.core.ErrorHandlingCallback;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.MainActivity;
import com.zenbelor.epin.R;
import com.zenbelor.epin.activity.AddTravelTrackActivity;
import com.zenbelor.epin.activity.LauncherActivity;
import com.zenbelor.epin.activity.PersonalityMapActivity;
import com.zenbelor.epin.activity.PreviewPictureActivity;
import com.zenbelor.epin.activity.WebViewActivity;
import com.zenbelor.epin.api.AppApi;
import com.zenbelor.epin.common.LazyRefresher;
import com.zenbelor.epin.common.PicResult;
import com.zenbelor.epin.common.ShareHelper;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.utils.ImageUtils;
import com.zenbelor.epin.view.jsbridge.BridgeHandler;
import com.zenbelor.epin.view.jsbridge.JsBridgeHost;
import com.zenbelor.epin.view.jsbridge.ResponseCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class WebFragment extends BaseFragment implements JsBridgeHost {

    @BindView(R.id.webContainer)
    FrameLayout webContainer;
    @BindView(R.id.progress)
    ProgressBar progress;
    /**
     * Set to true by the child fragment after its first page finish; subclasses test it before
     * pushing messages to the page.
     */
    protected boolean pageLoaded = false;

    /**
     * Assigned in initViews; sendToWeb dereferences it, so sendToWeb must only be called after
     * initViews.
     */
    private BridgeHost childFragment;
    /**
     * Not bound from this layout; the X5 child assigns its own layout here, and the openRefresh
     * and forbidRefresh cases toggle it.
     */
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.net_failed)
    View netFailed;

    /**
     * The URL stored here is what getUrl returns; the subclasses override getUrl instead of using
     * this factory.
     */
    public static WebFragment newInstance(String url) {
        WebFragment webFragment = new WebFragment();
        webFragment.putArgument("url", url);
        return webFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_opt;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        // Children added through this manager follow this fragment's lifecycle and get this
        // fragment from getParentFragment.
        FragmentManager fragmentManager = getChildFragmentManager();

        // Use the X5 web child when the X5 core is available, otherwise the system WebView one
        if (QbSdk.canLoadX5(activity)) {
            DebugLog.lookDebug("加载X5内核");
            X5WebChildFragment fragment = new X5WebChildFragment();
            childFragment = fragment;
            // commit is asynchronous, so the child's views and bridge may not exist yet; sendToWeb
            // skips messages while getBridge returns null.
            fragmentManager.beginTransaction().add(R.id.webContainer, fragment).commit();
        } else {
            DebugLog.lookDebug("加载普通内核");
            NormalWebChildFragment fragment = new NormalWebChildFragment();
            childFragment = fragment;
            fragmentManager.beginTransaction().add(R.id.webContainer, fragment).commit();
        }
    }

    /**
     * Called by the bridge for the three names the child registers, with type as the handler name
     * and data as a JSON string. Unknown types are ignored. Any exception, such as malformed JSON
     * or a missing key, is printed and swallowed, and responseCallback is then never called.
     */
    @Override
    public void handle(String type, String data, ResponseCallback responseCallback) {
        try {
            switch (type) {
                case "openNativePage":
                    handleOpenNativePage(data, responseCallback);
                    break;

                case "getNativeData":
                    handleGetNativeData(data, responseCallback);
                    break;

                case "nativeAction":
                    handleNativeAction(data, responseCallback);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends type and data into the page through the child's bridge; the message is dropped while
     * the bridge is null.
     */
    protected void sendToWeb(String type, String data, ResponseCallback responseCallback) {
        BridgeHandler bridgeHandler = childFragment.getBridge();
        if (bridgeHandler != null) bridgeHandler.handle(type, data, responseCallback);
    }

    /**
     * Switches on the path key; for example, {"path":"openMap","mapId":"12"} opens the map
     * activity for map 12. Unknown paths do nothing, and responseCallback is never used here.
     */
    private void handleOpenNativePage(String data, ResponseCallback responseCallback) throws JSONException {
        DebugLog.lookDebug("openNativePage:" + data);
        JSONObject jsonObject = new JSONObject(data);
        String path = jsonObject.getString("path");
        switch (path) {
            case "openEditPoint":
                // Acts only inside the map activity, which supplies the map id and collaboration
                // flag that goPublish needs along with pointId.
                if (getActivity() instanceof PersonalityMapActivity) {
                    PersonalityMapActivity activity = (PersonalityMapActivity) getActivity();
                    String id = activity.getMapId();
                    UiUtils.goPublish(this.activity, id, jsonObject.getString("pointId"), activity.isCollaborative());
                }
                break;

            case "nativeBack":
                UiUtils.hideKeyboard(activity);
                if (getActivity() instanceof WebViewActivity) {
                    getActivity().finish();
                }
                // Both broadcasts go out whether or not an activity was finished, so listeners
                // such as MapListWebFragment refresh after the page is left.
                LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapDetailsRefreshBroadcast");
                LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapListRefreshBroadcast");
                break;

            case "addTrack":
                // 1001 is the request code onActivityResult checks before refreshing the page's
                // track data.
                startActivityForResult(new Intent(activity, AddTravelTrackActivity.class), 1001);
                break;
            case "openMap":
                String mapId = jsonObject.getString("mapId");
                PersonalityMapActivity.startWithMapId(activity, mapId);
                break;
            case "uploadMapBgImage":
                // The picked image returns through onActivityResult, where it is uploaded and sent
                // back as setMapBgImage.
                ImagePicker.create().setCropInfo(16, 10, 320).setNeedCrop(true).setMaxSize(1).startFromFragment(this);
                break;
        }
    }

    /**
     * Only type getUserInfo gets a reply, the session's user info JSON, and that case needs a
     * non-null responseCallback.
     */
    private void handleGetNativeData(String data, ResponseCallback responseCallback) throws JSONException {
        DebugLog.lookDebug("getNativeData:" + data);
        JSONObject jsonObject = new JSONObject(data);
        String type = jsonObject.getString("type");
        switch (type) {
            case "getUserInfo":
                responseCallback.onResponse(UserSession.getUserInfoJson());
                break;
        }
    }

    /**
     * Switches on the type key. Many cases act only when the hosting activity is a particular
     * class and do nothing otherwise, and only getUserInfo replies through responseCallback.
     */
    private void handleNativeAction(String data, ResponseCallback responseCallback) throws JSONException {
        DebugLog.lookDebug("nativeAction:" + data);
        JSONObject jsonObject = new JSONObject(data);
        String type = jsonObject.getString("type");
        switch (type) {
            case "getUserInfo":
                responseCallback.onResponse(UserSession.getUserInfoJson());
                break;

            case "logOut":
                // The steps run in order: notify the home screen, clear the session, close the
                // host activity, then show the launcher.
                activity.sendBroadcast(new Intent("com.zenbelor.epin.home"));
                UserSession.logout();
                if (getActivity() != null) getActivity().finish();
                startActivity(new Intent(activity, LauncherActivity.class));
                break;

            case "openWebPage":
                String url = jsonObject.getString("url");
                WebViewActivity.start(activity, "系统通知", url);
                break;

            case "enlargeImage":
                // Here url holds an array; for example, {"url":["a.jpg","b.jpg"],"index":1}
                // previews both pictures starting at the second.
                JSONArray jsonArray = jsonObject.getJSONArray("url");
                ArrayList<String> pictures = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    pictures.add(jsonArray.getString(i));
                }
                PreviewPictureActivity.previewPictures(activity, pictures, jsonObject.getInt("index"));
                break;

            case "sharePoint":
                if (getActivity() instanceof PersonalityMapActivity) {
                    PersonalityMapActivity activity = (PersonalityMapActivity) getActivity();
                    int pid = jsonObject.getInt("id");
                    activity.sharePoint(pid);
                }
                break;

            // backLevel 2 finishes the map activity and, when needUpdate is true, sends both
            // refresh broadcasts. Any other level keeps the activity open. With pointId, the right
            // panel closes without an update and that point is focused; without it, the panel
            // closes and is passed needUpdate.
            case "updateMapData": {
                Activity activity = getActivity();
                if (activity != null && getActivity() instanceof PersonalityMapActivity) {
                    PersonalityMapActivity mapActivity = (PersonalityMapActivity) getActivity();
                    int level = jsonObject.getInt("backLevel");
                    if (level == 2) {
                        activity.finish();
                        if (jsonObject.getBoolean("needUpdate")) {
                            LazyRefresher.sendBroadcast(this.activity, "com.zenbelor.epin.common.MapDetailsRefreshBroadcast");
                            LazyRefresher.sendBroadcast(this.activity, "com.zenbelor.epin.common.MapListRefreshBroadcast");
                        }
                    } else {
                        if (jsonObject.has("pointId")) {
                            mapActivity.closeRightPanel(false);
                            mapActivity.focusPoint(jsonObject.getInt("pointId"));
                        } else {
                            mapActivity.closeRightPanel(jsonObject.getBoolean("needUpdate"));
                        }
                    }
                }
                break;
            }

            case "openMenu":
                if (getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.openDrawer();
                }
                break;

            case "uploadMapBgImage":
                ImagePicker.create().setCropInfo(16, 10, 320).setNeedCrop(true).setMaxSize(1).startFromFragment(this);
                break;

            case "shareMap":
                if (getActivity() instanceof PersonalityMapActivity) {
                    PersonalityMapActivity mapActivity = (PersonalityMapActivity) getActivity();
                    mapActivity.shareMap();
                }
                break;

            case "openCourse":
                if (getActivity() instanceof PersonalityMapActivity) {
                    PersonalityMapActivity mapActivity = (PersonalityMapActivity) getActivity();
                    mapActivity.finishGuide();
                }
                break;

            case "openRefresh":
                // Uses whatever layout the child stored in refreshLayout; the X5 child also
                // enables refresh itself after the first load.
                refreshLayout.setEnableRefresh(true);
                break;

            case "forbidRefresh":
                refreshLayout.setEnableRefresh(false);
                break;

            case "createMap":
                PersonalityMapActivity.start(activity);
                break;

            case "editMap":
                if (activity instanceof PersonalityMapActivity) ((PersonalityMapActivity) activity).editMap();
                break;

            case "sharePage":
                String title = jsonObject.getString("title");
                String content = jsonObject.getString("content");
                String shareUrl = jsonObject.getString("url");
                // title, content and url are all required keys; if one is missing, getString
                // throws before sharing and handle swallows the exception.
                ShareHelper.shareText(activity, title, content, shareUrl);
                break;
        }
    }

    /**
     * A 1001 result with RESULT_OK refreshes the page's track data. Every other result goes to
     * ImagePicker, and if that yields an item, the image is compressed into the cache directory,
     * uploaded as the multipart part named images, and its URL is sent to the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            refreshTrackData();
        } else {
            ImageItem item = ImagePicker.getFirstResult(requestCode, resultCode, data);
            if (item != null) {
                LoadingDialog.builder().setMessage("正在上传图片").show(activity);

                // The compressed copy, not the original, is uploaded and then deleted in onFinish.
                String filePath = ImageUtils.compressImage(item.getPath(), activity.getCacheDir().getPath(), 320, 600);

                RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), new File(filePath));
                MultipartBody.Part body = MultipartBody.Part.createFormData("images", item.getDisplayName(), requestFile);
                ApiManager.createService(AppApi.class).uploadImages(Collections.singletonList(body)).enqueue(new ErrorHandlingCallback<ArrayList<PicResult>>() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onFinish(Call<ArrayList<PicResult>> call, boolean error) {
                        // Runs with error set to true or false, so the dialog is dismissed and the
                        // compressed copy deleted after either outcome; onError adds nothing.
                        if (error) ToastUtils.showToast(activity, "上传图片失败，请稍候重试");
                        LoadingDialog.dismissDefault();
                        new File(filePath).delete();
                    }

                    @Override
                    public void onSuccess(ArrayList<PicResult> result) throws JSONException {
                        JSONObject jsonObject = new JSONObject();
                        // Only the first result is read, matching the single picked image.
                        jsonObject.put("url", result.get(0).image);
                        sendToWeb("setMapBgImage", jsonObject.toString(), null);
                    }
                });
            }
        }
    }

    private void refreshTrackData() {
        sendToWeb("refreshTrackData", "", null);
    }

    /**
     * Default page URL, taken from the url argument; the X5 child reads it once in its initViews,
     * so an override decides which page loads.
     */
    public String getUrl() {
        return getArgument("url");
    }

}
