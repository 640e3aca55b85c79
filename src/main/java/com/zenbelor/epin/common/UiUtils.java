/*
 * Static helpers shared by screens: opening the publish screen, which in multi-player mode first
 * claims the point through the collaborator API; handing off to external map and market apps by
 * URI intents; stacked first-use guide overlays; multipart image upload; a bottom dialog; keyboard
 * control; and a POI search query. Guide overlays share the static viewStack, so only the newest
 * one is visible and dismissing it reveals the one beneath. Network helpers go through ApiManager
 * services and report errors with showError.
 */
package com.zenbelor.epin.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.services.poisearch.PoiSearch;
import com.zenbelor.aitframework.core.ApiError;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.SimpleCallback;
import com.zenbelor.aitframework.utils.DensityUtils;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.activity.PublishArticleActivity;
import com.zenbelor.epin.api.AppApi;
import com.zenbelor.epin.api.CollaboratorApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;

public class UiUtils {
    public static void goPublish(Activity activity, String mapId, String pointId, boolean isMultiPlay) {
        // In multi-player mode a loading dialog shows while startEditingPoint runs; onResult
        // dismisses it and toasts any error, and onSuccess opens the publish screen with
        // isMultiPlay set.
        if (isMultiPlay) {
            LoadingDialog.builder().show(activity);
            ApiManager.createService(CollaboratorApi.class).startEditingPoint(mapId, pointId)
                    .enqueue(new SimpleCallback<ResponseBody>() {
                        @Override
                        public void onResult(Call<ResponseBody> call, ApiError error) {
                            LoadingDialog.dismissDefault();
                            showError(activity, error);
                        }

                        @Override
                        public void onSuccess(ResponseBody result) {
                            // Concatenating with "" turns a null pointId into the text "null"
                            // rather than a missing extra.
                            activity.startActivityForResult(new Intent(activity, PublishArticleActivity.class)
                                    .putExtra("myMapId", mapId)
                                    .putExtra("isMultiPlay", isMultiPlay)
                                    .putExtra("pointId", "" + pointId), 1011);
                        }
                    });
        } else {
            // Without multi-player mode no server call is made and isMultiPlay is not put, so the
            // receiving screen sees its default.
            activity.startActivityForResult(new Intent(activity, PublishArticleActivity.class)
                    .putExtra("myMapId", mapId)
                    .putExtra("pointId", "" + pointId), 1011);
        }
    }

    public static void navigateBaidu(Context context, String name, double lat, double lng) {
        try {
            // The destination is the name plus lat,lng; for example name Park at 31.2, 121.5 gives
            // name:Park|latlng:31.2,121.5, with the coordinate type declared as bd09ll.
            String url = "baidumap://map/direction?origin=我的位置&destination=name:" + name + "|latlng:" + lat + "," + lng + "&coord_type=bd09ll&mode=driving&src=andr.companyName.appName";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, " 找不到百度地图客户端");
        }
    }

    /**
     * Unlike the other navigators this one has no try/catch, and setPackage limits the intent to
     * one package, so if that package is missing the startActivity exception reaches the caller.
     */
    public static void navigateAmapRoute(Context context, double lat, double lng) {
        String url = "amapuri://route/plan/?dlat="  + lat
                + "&dlon=" + lng
                + "&sname=我的位置&dname=终点&dev=1&t=0";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    public static void navigateAmap(Context context, String name, double lat, double lng) {
        try {
            Intent intent = new Intent();
            // The app name from resources fills sourceApplication, and name, lat and lng are
            // appended as given, for example lat=31.2&lon=121.5.
            intent.setData(Uri.parse("androidamap://navi?sourceApplication=" + context.getResources().getString(R.string.app_name) + "&poiname="
                    + name + "&lat=" + lat
                    + "&lon=" + lng + "&dev=0" + "&style=2"));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, " 找不到高德地图客户端");
        }
    }

    /**
     * A null error is ignored, so callers can pass whatever the callback gave them.
     */
    public static void showError(Context context, ApiError error) {
        if (error != null) {
            ToastUtils.showToast(context, error.getDetail());
        }
    }

    /**
     * Nothing happens for an empty id, and a non-empty key limits the intent to that package;
     * NEW_TASK lets the start succeed from a non-Activity context.
     */
    public static void openMarket(Context context, String id, String key) {
        try {
            if (!TextUtils.isEmpty(id)) {
                Uri uri = Uri.parse("market://details?id=" + id);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (!TextUtils.isEmpty(key)) {
                    intent.setPackage(key);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "没有找到市场应用");
        }
    }

    /**
     * Null counts as empty, so isEmpty(null) is true and isNotEmpty(null) is false.
     */
    public static boolean isNotEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return !isNotEmpty(list);
    }

    /**
     * Guide overlays now added, newest on top; it is set to null once the last one is dismissed
     * and created again by the next overlay.
     */
    private static Stack<View> viewStack;

    public static void showGuide(Activity context, boolean top, String type) {
        showGuideOverlay(context, top, type, null);
    }

    /**
     * The overlay is built only while UserSession still enables type; dismissing it disables type,
     * so a later call with the same type does nothing unless UserSession enables it again.
     */
    public static void showGuideOverlay(Activity context, boolean top, String type, Runnable runnable) {

        if (UserSession.isOperationEnabled(type)) {
            FrameLayout f = new FrameLayout(context);
            f.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Clickable, so taps don't reach the views beneath; any tap on the overlay dismisses
            // it.
            f.setClickable(true);
            // Translucent black backdrop with alpha 0x99 over the screen.
            f.setBackgroundColor(Color.parseColor("#99000000"));
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView showButton = new ImageView(context);
            showButton.setBackgroundResource(R.drawable.iknow);
            // An unknown type leaves the image empty but still shows the backdrop and the button.
            switch (type) {
                case "guide_create_map":
                    imageView.setImageResource(R.drawable.create_map);
                    break;
                case "guide_map_list":
                    imageView.setImageResource(R.drawable.guide_map_list);
                    break;
                case "guide_map_details":
                    imageView.setImageResource(R.drawable.guide_map_details);
                    break;
                case "guide_add_place":
                    imageView.setImageResource(R.drawable.guide_map_add_place);
                    p1.gravity = Gravity.BOTTOM;
                    break;
                case "guide_show_left":
                    imageView.setImageResource(R.drawable.guide_show_left);
                    break;
                case "guide_multi_play":
                    imageView.setImageResource(R.drawable.guide_multi_play);
                    showButton.setVisibility(View.GONE);
                    break;
            }
            f.addView(imageView, p1);
            FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The button sits 120dp from the top or bottom edge and is centred horizontally.
            if (top) {
                p2.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                p2.topMargin = DensityUtils.dp2px(120.0F);
            } else {
                p2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                p2.bottomMargin = DensityUtils.dp2px(120.0F);
            }
            showButton.setLayoutParams(p2);
            f.addView(showButton);
            f.setOnClickListener(v -> {
                // Removal, disableOperation and the callback run only while the overlay is still
                // attached.
                if (f.getParent() != null) {
                    ((ViewGroup) f.getParent()).removeView(f);
                    UserSession.disableOperation(type);
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                // Shows the previous overlay again, or clears the stack when this was the last
                // one.
                if (viewStack != null) {
                    viewStack.remove(f);
                    if (!viewStack.isEmpty()) {
                        viewStack.peek().setVisibility(View.VISIBLE);
                    } else {
                        viewStack = null;
                    }
                }
            });
            // Adding to the activity's content view places the overlay above the existing layout.
            context.addContentView(f, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (viewStack == null) {
                viewStack = new Stack<>();
            } else {
                // Hides earlier overlays so only the newest is visible; for example with A shown,
                // adding B hides A, and dismissing B shows A again.
                for (View view : viewStack) {
                    view.setVisibility(View.GONE);
                }
            }
            viewStack.add(f);
        }
    }

    /**
     * Each path becomes an "images" form part named after its file, all typed image/jpg and sent
     * in one request; the callback receives the PicResult list.
     */
    public static void uploadImages(List<String> pathList, SimpleCallback<ArrayList<PicResult>> callback) {
        List<MultipartBody.Part> files = new ArrayList<>();
        for (String filePath : pathList) {
            RequestBody image = RequestBody.create(MediaType.parse("image/jpg"), new File(filePath));
            files.add(MultipartBody.Part.createFormData("images", UiUtils.getFileName(filePath), image));
        }
        ApiManager.createService(AppApi.class).uploadImages(files)
                .enqueue(callback);
    }

    /**
     * Bottom-anchored, full-width dialog with zero decor padding that closes on an outside touch;
     * the caller sets its content and shows it. Window settings are skipped when getWindow returns
     * null.
     */
    public static Dialog createBottomDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog_style);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);  //添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(true);
        }
        return dialog;
    }

    /**
     * 隐藏虚拟键盘
     */
    public static void hideKeyboard(final Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Needs a focused view that has a window token; otherwise the call does nothing.
        if (imm != null && activity.getCurrentFocus() != null
                && activity.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static PoiSearch.Query createPoiQuery(String text) {
        // Uses an empty category and the session city, lets results come from other cities with
        // setCityLimit(false), and asks for the first page of 20.
        PoiSearch.Query query = new PoiSearch.Query(text, "", UserSession.getUserCity());
        query.setCityLimit(false);
        query.setPageSize(20);
        query.setPageNum(1);
        return query;
    }

    public static void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 requests the keyboard for editText without any force flag.
            imm.showSoftInput(editText, 0);
        }
    }


    /**
     * Inserts text and color unescaped into an HTML font tag; for example ("hi", "#f00") gives
     * <font color="#f00">hi</font>.
     */
    public static String colorText(String text, String color) {
        return "<font color=\"" + color + "\">" + text + "</font>";
    }

    public static String getFileName(String filePath) {
        // Returns the part after the last slash, or the whole path when there is no slash because
        // lastIndexOf gives -1; for example /a/b.jpg gives b.jpg.
        int lastIndexOf = filePath.lastIndexOf("/");
        return filePath.substring(lastIndexOf + 1);
    }
}
