/*
 * Lets the user pick images, and optionally videos, from the device media store, or take a new
 * photo, and returns the choice to the caller as an ArrayList of ImageItem under EXTRA_IMAGE_LIST.
 * onCreate restores the camera and crop paths, and the storage permission then gates initViews,
 * which reads the launch extras and calls loadImages. loadImages scans the media store on a worker
 * thread into folders keyed by directory name, then posts back to the main thread to install the
 * grid and folder adapters. chosenImages is the selection that the grid adapter, the confirm
 * button and the preview screen all work from. In single mode with cropping, a picked or
 * photographed image goes through the crop activity first, and its result path survives recreation
 * through the saved instance state.
 */
package com.galdaria.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.permission.PermissionListener;
import com.galdaria.imagepicker.adapter.FolderAdapter;
import com.galdaria.imagepicker.adapter.ImageGridAdapter;
import com.galdaria.imagepicker.model.ImageConfig;
import com.galdaria.imagepicker.model.ImageFolder;
import com.galdaria.imagepicker.model.ImageItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChooseDataActivity extends Activity {
    /**
     * Holds this same instance, so anonymous listeners and adapters can be handed the activity
     * without writing ChooseDataActivity.this.
     */
    private ChooseDataActivity activity;
    private GridView gridView;
    private ListView folderListView;
    private TextView folderText;
    private TextView lookButton;
    private TextView sendButton;
    private TextView titleView;

    private ImageGridAdapter imageAdapter;
    private FolderAdapter folderAdapter;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted from the
     * loading thread run on the UI thread, where views may be touched.
     */
    private final Handler handler = new Handler();

    /**
     * Content Uri of the file the camera writes to; it is kept so that a crop after the photo can
     * use it as input.
     */
    private Uri photoUri;
    /**
     * Plain file path of the same photo, returned when no crop is needed.
     */
    private String photoPath;

    private View folderLayout;
    private ProgressBar progressBar;

    /**
     * Built on the loading thread. Index 0 is the combined folder, which is inserted last,
     * followed by one entry per directory name in the order the directories were first met.
     */
    private List<ImageFolder> folders;

    private boolean containsVideo;

    /**
     * Maximum selection count; a value of 1 puts the screen into single mode.
     */
    private int maxSize;

    /**
     * The current selection, handed to each grid adapter, sent to the preview, and returned to the
     * caller.
     */
    private ArrayList<ImageItem> chosenImages;

    // 是否需要裁剪
    public boolean needCrop;

    // 裁剪信息
    private ImageConfig cropInfo;

    // 裁剪后结果路径
    private String cropPath;

    /**
     * Returns the name of the directory that directly holds the file. The greedy leading .* runs
     * up to the last two slashes, so "/storage/emulated/0/DCIM/Camera/a.jpg" gives group 1
     * "Camera". A path with fewer than two slashes, or with nothing after the last slash, yields
     * "no_name".
     */
    private String getFolderName(String path) {
        Pattern pattern = Pattern.compile(".*/(.*)/(.*.)");
        Matcher matcher = pattern.matcher(path);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "no_name";
    }

    /**
     * 解析图片数据
     */
    private void loadImage(Cursor cursor) {
        ImageItem item = new ImageItem();
        String _id = cursor.getString(cursor.getColumnIndex("_id"));
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        // Rows whose file no longer exists on disk are skipped, so stale media store entries never
        // reach a folder.
        if (new File(path).exists()) {
            long date_modified = cursor.getLong(cursor.getColumnIndex("date_modified"));
            item.setMediaId(_id);
            item.setPath(path);
            item.setDateModified(date_modified);

            addToFolder(item);
        }
    }

    /**
     * 解析视频数据
     */
    private void loadVideo(Cursor cursor) {
        ImageItem item = new ImageItem();
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        String _id = cursor.getString(cursor.getColumnIndex("_id"));
        long date_modified = cursor.getLong(cursor.getColumnIndex("date_modified"));
        Log.e("autoFillVideoData",date_modified+"");
        int duration = cursor.getInt(cursor.getColumnIndex("duration"));

        // Unlike loadImage, video rows are added without checking that the file exists. They are
        // flagged as video and carry their duration.
        item.setMediaId(_id);
        item.setPath(path);
        item.setVideo(true);
        item.setDuration(duration);
        item.setDateModified(date_modified);

        addToFolder(item);
    }

    /**
     * 添加数据到文件夹
     */
    private void addToFolder(ImageItem item) {
        String folderName = getFolderName(item.getPath());
        // Folders are matched by directory name only, through a linear scan, so two different
        // directories with the same last name share one ImageFolder.
        ImageFolder existingFolder = null;
        for (ImageFolder folder : folders) {
            if (folder.getName().equals(folderName)) {
                existingFolder = folder;
                break;
            }
        }
        if (existingFolder != null) {
            existingFolder.getImages().add(item);
        } else {
            // The first item from a new directory name creates the folder and appends it after the
            // existing ones.
            ImageFolder folder = new ImageFolder();
            folder.setName(folderName);
            folder.getImages().add(item);
            folders.add(folder);
        }
    }

    /**
     * 是否包含视频
     */
    private boolean isContainsVideo() {
        return containsVideo;
    }

    /**
     * 读取存储权限
     */
    private void checkStoragePermission() {
        // Storage is checked first because the view setup and the media store scan in initViews
        // wait on it. When it is missing, the answer arrives in onRequestPermissionsResult with
        // code 1001, which then calls initViews.
        if (com.yanzhenjie.permission.AndPermission.hasPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            initViews();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission() {
        // Request code 1001 must match the case in onRequestPermissionsResult that calls
        // initViews.
        com.yanzhenjie.permission.AndPermission.with(this)
                .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .requestCode(1001)
                .send();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        try {
            File photoDir = getPhotoDir();
            Log.e("ChooseDataActivity", "takePhoto: " + photoDir.getPath());
            // The photo goes into the app-specific external files directory, under a name taken
            // from the current milliseconds.
            File photoFile = new File(photoDir, System.currentTimeMillis() + ".jpg");
            // The directory and an empty file are created ahead of time, so the FileProvider Uri
            // refers to an existing file for the camera to write into.
            if (!photoFile.exists()) {
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }
                photoFile.createNewFile();
            }
            // Both the path and the Uri are kept in fields: onActivityResult needs the path for a
            // plain result and the Uri as crop input.
            photoPath = photoFile.getPath();
            // 打开相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 获取Uri
            photoUri = com.zhy.base.fileprovider.FileProvider7.getUriForFile(activity, photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The camera result comes back to onActivityResult under TAKE_PHOTO_REQUEST_CODE.
            startActivityForResult(intent, ImagePicker.TAKE_PHOTO_REQUEST_CODE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * 请求相机权限
     */
    private void requestCameraPermission() {
        // Request code 1002 leads to takePhoto once the permission is granted.
        com.yanzhenjie.permission.AndPermission.with(this)
                .permission(new String[]{Manifest.permission.CAMERA})
                .requestCode(1002)
                .send();
    }

    /**
     * 初始化视图、变量等
     */
    private void initViews() {
        // Reached only after the storage permission is granted, so until then these view fields
        // stay null and nothing is loaded.
        lookButton = (TextView) findViewById(R.id.btn_look);
        sendButton = (TextView) findViewById(R.id.btn_send);
        folderText = (TextView) findViewById(R.id.tv_folder);
        titleView = (TextView) findViewById(R.id.tv_title);
        gridView = (GridView) findViewById(R.id.gv);
        folderListView = (ListView) findViewById(R.id.lv);
        folderLayout = findViewById(R.id.folderLayout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        // 获取intent传过来的裁剪信息
        cropInfo = (ImageConfig) getIntent().getSerializableExtra(ImagePicker.EXTRA_CROP_INFO);
        needCrop = getIntent().getBooleanExtra(ImagePicker.EXTRA_NEED_CROP, false);

        // 获取是否要视频信息
        containsVideo = getIntent().getBooleanExtra(ImagePicker.EXTRA_CONTAINS_VIDEO, false);

        // 获取最大照片数
        maxSize = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_SIZE, 9);
        // The default of 9 applies only when the extra is absent; ImagePicker.Builder always sends
        // it, with its own default of 1.
        Log.e("ChooseDataActivity", "maxSize: " + maxSize);

        // A missing list, as when the picker is started through ImagePicker.Builder, which sends
        // none, becomes an empty selection, so later size checks never see null.
        chosenImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_LIST);
        if (chosenImages == null) {
            chosenImages = new ArrayList<>();
        }

        // ImagePicker.Builder never sends EXTRA_CONTAINS_VIDEO, so pickers started through it list
        // images only.
        if (isContainsVideo()) {
            folderText.setText("图片和视频");
            titleView.setText("图片和视频");
        } else {
            folderText.setText("图片");
            titleView.setText("图片");
        }

        // The buttons are set from the incoming selection before any media is loaded. loadImages
        // returns at once and fills the grid later from the worker thread.
        updateConfirmButton();
        loadImages();

        folderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps directly into folders, so position 0 is the combined folder.
                ImageFolder folder = folders.get(position);

                // The label shows the chosen folder's name.
                folderText.setText(folder.getName());

                hideFolders();
                folderLayout.setVisibility(View.GONE);

                // Marks the row as selected, then rebuilds the grid over that folder's items with
                // the same selection list and limit.
                folderAdapter.selectedPosition = position;
                folderAdapter.notifyDataSetChanged();
                imageAdapter = new ImageGridAdapter(activity, folder.getImages(), chosenImages, maxSize);
                gridView.setAdapter(imageAdapter);
            }
        });

        // Single mode hides both the preview button and the confirm button.
        if (isSingleMode()) {
            sendButton.setVisibility(View.GONE);
            lookButton.setVisibility(View.GONE);
        }
    }

    /**
     * 获取拍照后图片保存目录
     */
    private File getPhotoDir() {
        // Used for both camera photos and crop outputs.
        return this.getExternalFilesDir(null);
    }

    /**
     * Creates an empty timestamped "_crop.jpg" file beside the photos and records its path in
     * cropPath, which the CROP_IMAGE_REQUEST_CODE branch of onActivityResult returns, so this must
     * run before each startCrop. The returned file Uri becomes the crop output. An error while
     * creating the file is only printed, and the path and Uri are still returned.
     */
    private Uri createCropUri() {
        File photoDir = getPhotoDir();
        File cropFile = new File(photoDir, System.currentTimeMillis() + "_crop.jpg");
        if (!cropFile.exists()) {
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            try {
                cropFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cropPath = cropFile.getPath();
        Uri cropUri = Uri.fromFile(cropFile);
        Log.e("cropFilePath:", cropPath);
        return cropUri;
    }


    /**
     * 加载图片
     */
    private void loadImages() {
        // The spinner stays visible until the posted runnable below hides it.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = getContentResolver();
                // 解析图片
                folders = new ArrayList<ImageFolder>();

                // With null projection, selection and order, every column of every external image
                // row comes back in provider order, which the sorts below replace.
                Cursor imagesCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

                if (imagesCursor != null) {
                    while (imagesCursor.moveToNext()) {
                        ChooseDataActivity.this.loadImage(imagesCursor);
                    }
                    imagesCursor.close();
                }

                // 加载视频
                ImageFolder rootFolder = new ImageFolder();
                if (ChooseDataActivity.this.isContainsVideo()) {
                    Cursor videoCursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

                    if (videoCursor != null) {
                        while (videoCursor.moveToNext()) {
                            ChooseDataActivity.this.loadVideo(videoCursor);
                        }
                        videoCursor.close();
                    }
                    rootFolder.setName("图片和视频");
                } else {
                    rootFolder.setName("图片");
                }

                // Each directory folder is sorted newest first before its items are copied into
                // rootFolder. The copy happens before rootFolder is inserted, so rootFolder is
                // never merged into itself.
                for (ImageFolder folder : folders) {
                    Collections.sort(folder.getImages(), dateComparator);
                    rootFolder.getImages().addAll(folder.getImages());
                }
                folders.add(0, rootFolder);
                // Joining separately sorted folders does not give an overall order, so rootFolder
                // is sorted again.
                Collections.sort(rootFolder.getImages(), dateComparator);

                // Adapters and views must be touched on the main thread, so they are installed
                // through handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageFolder allFolder = folders.get(0);

                        imageAdapter = new ImageGridAdapter(activity, allFolder.getImages(), chosenImages, maxSize);
                        gridView.setAdapter(imageAdapter);

                        folderAdapter = new FolderAdapter(activity, folders);
                        folderListView.setAdapter(folderAdapter);

                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }).start();
    }


    /**
     * 根据日期对图片进行排序
     */
    private Comparator<ImageItem> dateComparator = new Comparator() {
        // Newest first: with o1 at 100 and o2 at 200 the result is 100, which is positive, so o1
        // sorts after o2.
        public int compareDate(ImageItem o1, ImageItem o2) {
            return (int) (o2.getDateModified() - o1.getDateModified());
        }

        // A raw Comparator receives Objects, so compare casts them; only ImageItem lists are
        // sorted with it.
        @Override
        public int compare(Object object1, Object object2) {
            return compareDate((ImageItem) object1, (ImageItem) object2);
        }
    };


    /**
     * Starts the camera directly when CAMERA is granted. Otherwise the request resumes in
     * takePhoto through code 1002.
     */
    public void openCamera(){
        // 检测相机权限
        if (com.yanzhenjie.permission.AndPermission.hasPermission(this, new String[]{Manifest.permission.CAMERA})) {
            takePhoto();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Sends the com.android.camera.action.CROP intent with a fixed aspect ratio from cropInfo,
     * asking for a JPEG written to outputUri. The result arrives under CROP_IMAGE_REQUEST_CODE.
     */
    public void startCrop(Uri inputUri, Uri outputUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        // 方框比例
        intent.putExtra("aspectX", cropInfo.getAspectX());
        intent.putExtra("aspectY", cropInfo.getAspectY());
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        // 裁剪后期望的图片尺寸
        intent.putExtra("outputX", cropInfo.getAspectX() * cropInfo.getTargetSize());
        // Output size is the aspect pair scaled by targetSize. For example, width 4, height 3 and
        // targetSize 200 give 800 by 600 pixels.
        intent.putExtra("outputY", cropInfo.getAspectY() * cropInfo.getTargetSize());
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("ic_return-data", false);

        // 对目标应用临时授权该Uri所代表的文件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, ImagePicker.CROP_IMAGE_REQUEST_CODE);
    }

    /**
     * 带着照片结果返回
     */
    public void finishWithImage(ImageItem imageItem) {
        // The item is wrapped in an ArrayList because receivers cast EXTRA_IMAGE_LIST to
        // ArrayList, and the list from Collections.singletonList is not one.
        setResult(Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_LIST, new ArrayList(Collections.singletonList(imageItem))));
        finish();
    }

    /**
     * 裁剪
     */
    public void cropImage(File imageFile){
        // The source goes through FileProvider7 as a content Uri, and the output is a new crop
        // file from createCropUri.
        Uri sourceUri = com.zhy.base.fileprovider.FileProvider7.getUriForFile(activity, imageFile);
        startCrop(sourceUri, createCropUri());
    }

    /**
     * 是否是单选模式
     */
    public boolean isSingleMode(){
        return maxSize == 1;
    }


    /**
     * 更新确定按钮状态
     */
    public void updateConfirmButton() {
        // With nothing chosen, both buttons are disabled. Otherwise the label counts the selection
        // against the limit, so 2 chosen out of 9 reads "确定(2/9)".
        int size = chosenImages.size();
        if (size == 0) {
            sendButton.setText("确定");
            lookButton.setEnabled(false);
            sendButton.setEnabled(false);
        } else {
            lookButton.setEnabled(true);
            sendButton.setEnabled(true);
            sendButton.setText("确定" + "(" + size + "/" + maxSize + ")");
        }
    }

    public void showFolders() {
    }

    /**
     * Shared click handler for the layout's buttons, dispatched by view id.
     */
    public void doClick(View view) {
        int vId = view.getId();
        if (vId == R.id.btn_cancel) {
            finish();
        } else if (vId == R.id.btn_look) {
            if (chosenImages.size() > 0) {
                // The preview gets the selection with justLook false, and its result returns under
                // PREVIEW_DATA_REQUEST_CODE.
                PreviewDataActivity.start(activity, chosenImages, false);
            }
        } else if (vId == R.id.btn_send) {
            if (chosenImages.size() > 0) {
                // Returns the selection list itself as the result.
                setResult(Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_LIST, chosenImages));
                finish();
            }
        } else if (vId == R.id.btn_other) {

            // btn_other toggles the folder panel; a tap on folderLayout itself closes it.
            if (folderLayout.getVisibility() == View.VISIBLE) {
                hideFolders();
                folderLayout.setVisibility(View.GONE);
            } else {
                showFolders();
                folderLayout.setVisibility(View.VISIBLE);
            }

        } else if (vId == R.id.folderLayout) {
            hideFolders();
            folderLayout.setVisibility(View.GONE);
        }
    }

    public void hideFolders() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which leaves the picker open.
        if (resultCode == RESULT_OK) {
            if (requestCode == ImagePicker.PREVIEW_DATA_REQUEST_CODE) {
                if (data != null) {
                    // With one allowed item and cropping on, the first item returned by the
                    // preview is cropped before finishing. Otherwise the preview's own intent,
                    // holding its EXTRA_IMAGE_LIST, is passed straight to the caller.
                    if (isSingleMode() && needCrop) {
                        ArrayList<ImageItem> imageList = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_LIST);
                        File imageFile = new File(imageList.get(0).getPath());
                        startCrop(com.zhy.base.fileprovider.FileProvider7.getUriForFile(activity, imageFile), createCropUri());
                    } else {
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                }
            }else if(requestCode == ImagePicker.TAKE_PHOTO_REQUEST_CODE){
                Log.e("----", "TAKE_PHOTO_REQUEST_CODE");
                if(needCrop){
                    // photoUri comes from takePhoto or from the saved state, and it serves as the
                    // crop input.
                    startCrop(photoUri, createCropUri());
                }else{
                    // Only the photo path is used; the new photo is not looked up in the media
                    // store.
                    ImageItem imageItem = new ImageItem(photoPath);
                    setResult(Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_LIST, new ArrayList(Collections.singletonList(imageItem))));
                    finish();
                }
            } else if (requestCode == ImagePicker.CROP_IMAGE_REQUEST_CODE) {
                // cropPath was set by createCropUri when the crop started, or restored in
                // onCreate.
                ImageItem imageItem = new ImageItem(cropPath);
                setResult(Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_LIST,  new ArrayList(Collections.singletonList(imageItem))));
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a result arriving after recreation still finds its file; onCreate reads
        // the values back under the same keys.
        outState.putString("photoPath", photoPath);
        outState.putParcelable("photoUri", photoUri);
        outState.putString("cropPath", cropPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_data);
        this.activity = this;
        // The camera or crop result may reach a recreated activity, so the paths it needs are
        // taken back from the saved state.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
            photoUri = savedInstanceState.getParcelable("photoUri");
            cropPath = savedInstanceState.getString("cropPath");
        }

        // Everything else, including the view lookups, waits on the storage permission.
        checkStoragePermission();
    }


    /**
     * Click handler that closes without setting a result, so the caller receives RESULT_CANCELED.
     */
    public void onFinish(View view){
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the framework result to AndPermission, which calls onSucceed or onFailed with the
        // same request code.
        com.yanzhenjie.permission.AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> list) {
                switch (requestCode) {
                    case 1001:
                        initViews();
                        break;
                    case 1002:
                        takePhoto();
                        break;
                }
            }

            @Override
            public void onFailed(final int requestCode, List<String> list) {
                // When the user chose never to be asked again, a settings dialog is shown, and
                // cancelling it closes the picker.
                if (com.yanzhenjie.permission.AndPermission.hasAlwaysDeniedPermission(activity, list)) {
                    com.yanzhenjie.permission.AndPermission.defaultSettingDialog(activity, requestCode)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                } else {
                    // Otherwise the dialog explains the need and can ask again with the same code,
                    // or closes the picker on refusal.
                    com.yanzhenjie.alertdialog.AlertDialog.build(activity)
                            .setTitle("温馨提示")
                            .setMessage("您已拒绝了该权限的授权，没有该权限将无法继续使用本功能。")
                            .setPositiveButton("同意授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (requestCode) {
                                        case 1001:
                                            requestStoragePermission();
                                            break;
                                        case 1002:
                                            requestCameraPermission();
                                            break;
                                    }
                                }
                            })
                            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                }
            }
        });
    }
}
