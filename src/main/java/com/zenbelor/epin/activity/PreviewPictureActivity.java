/*
 * Full-screen pager for viewing a list of images and, optionally, deleting them. startForResult
 * passes an editable ImageItem list with request code 1023, while previewPicture and
 * previewPictures wrap plain URLs and set onlyPreview, which hides the delete button. initViews
 * reads the extras, fills the pager adapter and keeps the "n/total" title in step with the page.
 * The delete handler removes from imageList and notifies the adapter. finish is overridden so
 * every exit returns the current list, with deletions applied, as the result.
 */
package com.zenbelor.epin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdaria.imagepicker.model.ImageItem;
import com.galdaria.imagepicker.views.photo.PhotoViewPager;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.utils.DebugLog;
import com.zenbelor.aitframework.utils.DialogFactory;
import com.zenbelor.epin.R;
import com.zenbelor.epin.adapter.PreviewPagerAdapter;
import com.zenbelor.epin.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;

public class PreviewPictureActivity extends BaseActivity {
    @BindView(R.id.head)
    RelativeLayout head;
    private TextView title;
    private PhotoViewPager viewPager;
    /**
     * Passed to the pager adapter and returned from finish; deletions remove from it and then
     * notify the adapter.
     */
    private ArrayList<ImageItem> imageList;
    private PreviewPagerAdapter adapter;
    private boolean onlyPreview =false;

    /**
     * The request code is fixed at 1023, so callers match it in onActivityResult to read back the
     * "chosenImageList" extra.
     */
    public static void startForResult(Activity activity, ArrayList<ImageItem> imageList , int position){
        activity.startActivityForResult(
                new Intent(activity, PreviewPictureActivity.class)
                        .putExtra("chosenImageList", imageList)
                        .putExtra("position",position),
                1023);
    }


    /**
     * Single-image case: wraps the URL in a one-element list and opens it at position 0.
     */
    public static void previewPicture(Context context, String picUrl) {
        DebugLog.lookDebug("picUrl:"+picUrl);
        previewPictures(context, new ArrayList<String>(Collections.singletonList(picUrl)), 0);
    }

    /**
     * position indexes into picUrls, and each URL becomes one ImageItem. The screen is opened with
     * startActivity, so no result is delivered even though finish sets one.
     */
    public static void previewPictures(Context context, ArrayList<String> picUrls, int position) {
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        for (String url : picUrls) {
            imageItems.add(new ImageItem(url));
        }
        context.startActivity(new Intent(context, PreviewPictureActivity.class)
                .putExtra("onlyPreview", true)
                .putExtra("chosenImageList", imageItems)
                .putExtra("position", position));
    }


    private void initViews() {
        title = (TextView) findViewById(R.id.tv_title);
        viewPager = (PhotoViewPager) findViewById(R.id.vp);
        onlyPreview = getIntent().getBooleanExtra("onlyPreview",false);
        if (onlyPreview) {
            findViewById(R.id.btn_right).setVisibility(View.GONE);
        }
        // A missing extra becomes an empty list, so the title reads "1/0" and the pager has no
        // pages.
        imageList = (ArrayList<ImageItem>) getIntent().getSerializableExtra("chosenImageList");
        if(imageList==null){
            imageList = new ArrayList<>();
        }
        title.setText("1/" + imageList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Page indexes are 0-based: page position 2 of 5 images shows "3/5".
                title.setText(position + 1 + "/" + imageList.size());
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The adapter is attached before setCurrentItem so that the requested page exists when it
        // is selected.
        viewPager.setAdapter(adapter = new PreviewPagerAdapter(this,imageList));
        int position =getIntent().getIntExtra("position",0);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void finish() {
        // Runs on every exit that calls finish, including onFinish and deleting the last image, so
        // the caller gets RESULT_OK with the list as it now stands.
        setResult(RESULT_OK, new Intent().putExtra("chosenImageList", imageList));
        super.finish();

    }

    /**
     * Flips the header bar between visible and gone; any state other than GONE, INVISIBLE
     * included, leads to hiding it.
     */
    public void toggleHead(){

        if (head.getVisibility() == View.GONE) {
            findViewById(R.id.head).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.head).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(activity, Color.BLACK);
        setContentView(R.layout.activity_preview_picture);
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * Hook from the base activity; it goes through the overridden finish, so the result is set.
     */
    @Override
    public void onFinish(View v) {
        finish();
    }

    @OnClick(R.id.btn_right)
    public void onViewClicked() {
        DialogFactory.create(activity)
                .setContent("确定要删除该图片？")
                .setSureListener(new Runnable() {
                    @Override
                    public void run() {
                        // Removes by the current page index. For example, on the second of three
                        // pages (index 1) the second image is removed, and the title is then
                        // recomputed from whatever page the pager shows after the adapter change.
                        imageList.remove(viewPager.getCurrentItem());
                        adapter.notifyDataSetChanged();
                        // Deleting the last image closes the screen and returns an empty list.
                        if (imageList.isEmpty()) {
                            finish();
                        } else {
                            title.setText(viewPager.getCurrentItem() + 1 + "/" + imageList.size());
                        }
                    }
                }).show();
    }
}
