/*
 * Opens the share dialog and gives the chosen target a filled ShareContent. Map points need a
 * server round trip for their share URL, shown with a loading dialog. Plain text shares go
 * straight to the target.
 */
package com.zenbelor.epin.common;

import android.app.Activity;
import android.text.Html;

import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.ErrorHandlingCallback;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.api.MapApi;
import com.zenbelor.epin.bean.MapIdCommit;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.bean.ShareContentBean;
import com.zenbelor.epin.utils.share.ShareContent;
import com.zenbelor.epin.utils.share.ShareDialog;
import com.zenbelor.epin.utils.share.ShareTarget;
import retrofit2.Call;

public class ShareHelper {
    public static void shareMapPoint(final Activity activity, final MapPointBean point) {
        final String title = point.title;
        String desc;
        if (point.description != null) {
            // HTML is stripped and the text is cut to 15 characters, so "<p>Hello world from the
            // map</p>" becomes "Hello world fro". A null description uses a fixed placeholder
            // instead.
            desc = Html.fromHtml(point.description).toString();
            if(desc.length()>15){
                desc=desc.substring(0,15);
            }
        } else {
            desc = "ta很懒什么都没有写";
        }
        final String shareDesc = desc;
        new ShareDialog(activity, new ShareDialog.ShareTargetListener() {
            @Override
            public void onTargetSelected(final ShareTarget target) {
                LoadingDialog.builder().show(activity);
                // The web URL comes from the server for this point id, while the title and
                // description are the local values computed above.
                ApiManager.createService(MapApi.class).sharePoint(new MapIdCommit(point.id)).enqueue(new ErrorHandlingCallback<ShareContentBean>() {
                    @Override
                    public void onFinish(Call<ShareContentBean> call, boolean failed) {
                        LoadingDialog.dismissDefault();
                        if (failed) {
                            ToastUtils.showToast(activity, "获取数据失败");
                        }
                    }

                    @Override
                    public void onError(int code, String error) {

                    }

                    @Override
                    public void onSuccess(ShareContentBean shareContentBean) {
                        target.share(ShareContent.obtain().setWebUrl(shareContentBean.url).setTitle(title).setDescription(shareDesc));
                    }
                });
            }
        }).show();
    }

    /**
     * No request is made. The given values are shared as they are, whichever target is picked.
     */
    public static void shareText(Activity activity, final String title, final String description, final String webUrl) {
        new ShareDialog(activity, new ShareDialog.ShareTargetListener() {
            @Override
            public void onTargetSelected(final ShareTarget target) {
                target.share(ShareContent.obtain()
                        .setTitle(title)
                        .setDescription(description)
                        .setWebUrl(webUrl)
                );
            }
        }).show();
    }
}
