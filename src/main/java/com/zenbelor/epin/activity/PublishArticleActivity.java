/*
 * Editor for a map point's title and rich-text article, used both to create a point and to edit an
 * existing one. onCreate picks the mode from the intent. publish checks the title, compresses and
 * uploads any local images, swaps their paths for the uploaded URLs, and hands the HTML to
 * saveContent, which adds or updates the point and closes the screen with a result. Preview goes
 * through PreviewArticleActivity and publishes when it returns RESULT_OK. The overridden finish
 * sends collaborator release calls in multi-user mode, and successful saves bypass it.
 */
package com.zenbelor.epin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sendtion.xrichtext.RichTextEditor;
import com.galdaria.imagepicker.ImagePicker;
import com.galdaria.imagepicker.model.ImageItem;
import com.zenbelor.aitframework.core.ApiError;
import com.zenbelor.aitframework.core.ApiManager;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.core.SimpleCallback;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.LoadingDialog;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.R;
import com.zenbelor.epin.api.CollaboratorApi;
import com.zenbelor.epin.api.MapApi;
import com.zenbelor.epin.bean.MapPointBean;
import com.zenbelor.epin.common.EmptyCallback;
import com.zenbelor.epin.common.LazyRefresher;
import com.zenbelor.epin.common.PicResult;
import com.zenbelor.epin.common.UiUtils;
import com.zenbelor.epin.utils.ImageUtils;
import com.zenbelor.epin.utils.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class PublishArticleActivity extends BaseActivity {

    @BindView(R.id.btn_clear_input)
    ImageView btnClearInput;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.btn_pic)
    ImageView btnPic;
    @BindView(R.id.et_content)
    RichTextEditor etContent;
    @BindView(R.id.btn_preview)
    TextView btnPreview;
    @BindView(R.id.btn_save)
    TextView btnSave;
    /**
     * True when no point extra was given. In that case the point is fetched by the "pointId" extra
     * and saved with updatePoint; otherwise the passed point is saved with addPoint.
     */
    private boolean isExistingPoint = false;
    /**
     * saveContent fills this object with the title and HTML and sends it; in edit mode it stays
     * null until loadPoint succeeds.
     */
    private MapPointBean point;
    private String mapId;
    /**
     * Read from "isMultiPlay"; when true, finish tells the collaborator service to release the
     * point.
     */
    private boolean isMultiPlay;

    /**
     * Passes the point under "currentChoosePoint". onCreate reads its presence to set isExistingPoint.
     */
    public static void startEdit(Activity activity, String mapId, MapPointBean currentPoint, boolean isMultiPlay, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PublishArticleActivity.class)
                .putExtra("myMapId", mapId)
                .putExtra("isMultiPlay", isMultiPlay)
                .putExtra("currentChoosePoint", currentPoint),requestCode);
    }

    /**
     * Writes the title and HTML into point and sends it. The save button stays disabled from
     * publish until an error re-enables it, so a single save cannot be sent twice.
     */
    private void saveContent(String content) {
        DebugLog.lookDebug("content:"+content);
        point.title = etTitle.getText().toString();
        point.description = content;
        // Edit mode updates the point by map id and point id. Create mode posts the point and
        // returns the server's copy in the "point" extra.
        if(isExistingPoint) {
            LoadingDialog.builder()
                    .setTag("publishArticle")
                    .show(activity);
            ApiManager.createService(MapApi.class)
                    .updatePoint(getStringExtra("myMapId"),""+point.id,point)
                    .enqueue(new SimpleCallback<ResponseBody>() {
                        @Override
                        public void onResult(Call<ResponseBody> call, ApiError error) {
                            LoadingDialog.dismiss("publishArticle");
                            UiUtils.showError(activity, error);
                            if (error != null){
                                btnSave.setClickable(true);
                            }
                        }
                        @Override
                        public void onSuccess(ResponseBody body) {
                            LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapDetailsRefreshBroadcast");
                            ToastUtils.showToast(activity, "修改成功！！");
                            setResult(Activity.RESULT_OK);
                            // Calls the superclass finish directly, so the override's stop-editing
                            // request is not sent after a successful save.
                            PublishArticleActivity.super.finish();
                        }
                    });
        }else{
            LoadingDialog.builder()
                    .setTag("publishArticle")
                    .show(activity);
            ApiManager.createService(MapApi.class)
                    .addPoint(getStringExtra("myMapId"),point)
                    .enqueue(new SimpleCallback<MapPointBean>() {
                        @Override
                        public void onResult(Call<MapPointBean> call, ApiError error) {
                            LoadingDialog.dismiss("publishArticle");
                            UiUtils.showError(activity, error);
                            if (error != null){
                                btnSave.setClickable(true);
                            }
                        }
                        @Override
                        public void onSuccess(MapPointBean pointBean) {
                            LazyRefresher.sendBroadcast(activity, "com.zenbelor.epin.common.MapListRefreshBroadcast");
                            ToastUtils.showToast(activity, "创建成功！！");
                            setResult(Activity.RESULT_OK, new Intent().putExtra("point", pointBean));
                            // Bypasses the overridden finish, so no remove-pre-added request
                            // follows a successful create.
                            PublishArticleActivity.super.finish();
                        }
                    });
        }
    }

    /**
     * Edit mode only: fetches the point named by the "pointId" extra and fills both fields. A
     * failure closes the screen, which in multi-user mode also releases the point.
     */
    private void loadPoint(){
        LoadingDialog.builder()
                .show(activity);
        ApiManager.createService(MapApi.class)
                .getPoint(mapId,getStringExtra("pointId"))
                .enqueue(new SimpleCallback<MapPointBean>() {
                    @Override
                    public void onResult(Call<MapPointBean> call, ApiError error) {
                        LoadingDialog.dismissDefault();
                        UiUtils.showError(activity, error);
                        if (error != null) {
                            finish();
                        }
                    }
                    @Override
                    public void onSuccess(MapPointBean pointBean) {
                        point = pointBean;
                        etTitle.setText(point.title);
                        etContent.setContent(point.description);
                    }
                });
    }

    /**
     * super.finish runs first, and the collaborator requests after it are fire-and-forget.
     * Existing points get stopEditingPoint, new points with an amap_id get removePreAddPoint, and
     * new points without one send nothing.
     */
    @Override
    public void finish() {
        super.finish();
        if (isMultiPlay){
            if(isExistingPoint){
                ApiManager.createService(CollaboratorApi.class)
                        .stopEditingPoint(mapId,getStringExtra("pointId"))
                        .enqueue(new EmptyCallback());
            }else if(!TextUtils.isEmpty(point.amap_id)){
                ApiManager.createService(CollaboratorApi.class)
                        .removePreAddPoint(mapId,point.amap_id)
                        .enqueue(new EmptyCallback());
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the preview request. Any other result is offered to the image picker, and a
        // null list from it means nothing is inserted.
        if (requestCode == 10001 && resultCode == RESULT_OK) {

            publish();
        } else {
            ArrayList<ImageItem> images = ImagePicker.getResultList(requestCode, resultCode, data);
            if (images != null) {
                // Images are inserted in the order the picker returns them.
                for (ImageItem image : images) {
                    etContent.insertImage(image.getPath());

                }
            }
        }
    }

    /**
     * Disables save first, so taps during upload or saving are ignored; each path that fails
     * before finishing re-enables it.
     */
    private void publish(){
        btnSave.setClickable(false);
        String title = etTitle.getText().toString().trim();
        // The title is checked after trimming, so a title of only spaces is rejected, but
        // saveContent sends the untrimmed text.
        if (TextUtils.isEmpty(title)) {
            btnSave.setClickable(true);
            ToastUtils.showToast(activity, "标题不可为空");
            return;
        }
        final List<com.sendtion.xrichtext.bean.EditData> recommendContentList = etContent.buildEditData();
        List<String> pathList = new ArrayList<>();
        final List<String> tempList = new ArrayList<>();
        // Only image blocks whose content does not start with "http" are local files that need
        // uploading; remote images are kept as they are.
        for (com.sendtion.xrichtext.bean.EditData recommendBean : recommendContentList) {
            if (recommendBean.type == com.sendtion.xrichtext.bean.EditData.Type.Image
                    && !recommendBean.content.startsWith("http")) {
                // 压缩图片到720x1280
                String compressPath = ImageUtils.compressImage(recommendBean.content, this.activity.getCacheDir().getPath(),
                        720, 1280);

                // A compressed file at a new path is a temporary copy and is deleted after a
                // successful upload; if compression returns the same path, the original is
                // uploaded and kept.
                if (!TextUtils.equals(compressPath, recommendBean.content)) {
                    tempList.add(compressPath);
                }
                pathList.add(compressPath);
            }
        }
        // With no local images, the content is saved at once without any upload.
        if (pathList.isEmpty()) {
            saveContent(etContent.getHtmlString(recommendContentList));
        } else {
            LoadingDialog.builder()
                    .setTag("toCommitRichText")
                    .show(activity);
            UiUtils.uploadImages(pathList, new SimpleCallback<ArrayList<PicResult>>() {
                        @Override
                        public void onResult(Call<ArrayList<PicResult>> call, ApiError error) {
                            LoadingDialog.dismiss("toCommitRichText");
                            UiUtils.showError(activity, error);
                            if (error != null){
                                btnSave.setClickable(true);
                            }
                        }
                        @Override
                        public void onSuccess(ArrayList<PicResult> pics) {
                            // Walks the blocks with the same filter as above, so the n-th local
                            // image receives the n-th upload result. With blocks [local A, remote
                            // B, local C], pics[0] replaces A and pics[1] replaces C, which holds
                            // as long as the results come back in pathList order.
                            int imageIndex = 0;
                            for (com.sendtion.xrichtext.bean.EditData bean : recommendContentList) {
                                if (bean.type == com.sendtion.xrichtext.bean.EditData.Type.Image
                                        && !bean.content.startsWith("http")) {
                                    bean.content = pics.get(imageIndex).image;
                                    imageIndex++;
                                }
                            }
                            saveContent(etContent.getHtmlString(recommendContentList));
                            // Temporary copies are deleted once the HTML has been built; the save
                            // request itself runs asynchronously.
                            for (String path : tempList) {
                                new File(path).delete();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.bg_gray));
        StatusBarUtils.setStatusBarDarkMode(activity,true);

        setContentView(R.layout.activity_publish_article);
        ButterKnife.bind(this);
        mapId = getStringExtra("myMapId");
        isMultiPlay = getIntent().getBooleanExtra("isMultiPlay",false);
        point = (MapPointBean) getIntent().getSerializableExtra("currentChoosePoint");
        // In create mode only the passed title is shown, and the editor body starts empty.
        if(point==null) {
            isExistingPoint = true;
            loadPoint();
        }else{
            etTitle.setText(point.title);
        }
        // Tapping an image in the editor opens it alone in the picture viewer.
        etContent.setOnRtImageClickListener(new RichTextEditor.OnRtImageClickListener() {
            @Override
            public void onRtImageClick(View view, String imagePath) {
                PreviewPictureActivity.previewPicture(activity, imagePath);
            }
        });

    }

    @OnClick({R.id.btn_clear_input, R.id.btn_pic, R.id.btn_preview, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_clear_input:
                etTitle.setText("");
                break;
            case R.id.btn_pic:
                // An article holds at most nine images: with 4 already in the editor, the picker
                // allows 5 more.
                int imageCount = etContent.getPictureCount();
                if (imageCount >= 9) {
                    ToastUtils.showToast(activity, "最多只能上传9张图片");
                } else {
                    ImagePicker.create()
                            .setMaxSize(9-imageCount)
                            .start(this);
                }
                break;
            case R.id.btn_preview:
                // Preview receives the current title and HTML; its RESULT_OK comes back as request
                // 10001 and triggers publish.
                startActivityForResult(
                        new Intent(activity, PreviewArticleActivity.class)
                                .putExtra("title",etTitle.getText().toString())
                                .putExtra("content",etContent.getHtmlString())
                        ,10001);
                break;
            case R.id.btn_save:
                DebugLog.lookDebug("------btn_save click---");
                publish();
                break;
        }

    }
}
