/*
 * Shows a list of images in a swipeable pager, lets the user tick each one in or out of the
 * selection, and returns the changed selection. start sends the list and a justLook flag under
 * PREVIEW_DATA_REQUEST_CODE. The pages come from a fixed copy, imageList, while the flag button
 * edits chosenImages. Sending returns chosenImages and justLook, which ChooseDataActivity passes
 * on to its own caller.
 */
package com.galdaria.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdaria.imagepicker.adapter.PreviewPagerAdapter;
import com.galdaria.imagepicker.model.ImageItem;
import com.galdaria.imagepicker.util.ImageSelectUtils;
import com.galdaria.imagepicker.views.photo.PhotoViewPager;

import java.util.ArrayList;

public class PreviewDataActivity extends Activity {

    private PhotoViewPager viewPager;

    private TextView sendButton;
    private ImageView flagButton;
    private TextView titleView;

    /**
     * True while the header and bottom bars are hidden.
     */
    private boolean headerHidden;

    /**
     * Echoed back in the result; nothing else here reads it.
     */
    private boolean justLook;

    private ArrayList<ImageItem> chosenImages;
    private ArrayList<ImageItem> imageList;

    public static void start(Activity activity, ArrayList<ImageItem> imageItems, boolean justLook) {
        Intent intent = new Intent(activity, PreviewDataActivity.class);
        intent.putExtra(ImagePicker.EXTRA_IMAGE_LIST, imageItems);
        intent.putExtra(ImagePicker.EXTRA_JUST_LOOK, justLook);
        activity.startActivityForResult(intent, ImagePicker.PREVIEW_DATA_REQUEST_CODE);
    }

    private void initViews(){
        titleView = (TextView) findViewById(R.id.tv_title);
        sendButton = (TextView) findViewById(R.id.btn_send);
        viewPager = (PhotoViewPager)findViewById(R.id.vp);
        flagButton = (ImageView) findViewById(R.id.btn_flag);

        justLook = getIntent().getBooleanExtra(ImagePicker.EXTRA_JUST_LOOK, false);
        chosenImages = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_LIST);
        if (chosenImages == null) {
            chosenImages = new ArrayList<>();
        }
        // The list is copied so that removing an image from chosenImages does not remove its page,
        // and an unticked image can be ticked again.
        imageList = new ArrayList<>(chosenImages);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The title is one-based, so the third page of five reads "3/5".
                titleView.setText((position + 1) + "/" + imageList.size());
                ImageItem image = imageList.get(position);
                // The choose icon marks a selected image, and choose_down marks an unselected one.
                if (ImageSelectUtils.containsImage(chosenImages, image)) {
                    flagButton.setImageResource(R.mipmap.choose);
                } else {
                    flagButton.setImageResource(R.mipmap.choose_down);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        titleView.setText("1/" + imageList.size());
        viewPager.setAdapter(new PreviewPagerAdapter(this, imageList));
        updateSendButton();

        // start does not send "position", so the pager opens on the first page.
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
    }

    public void updateSendButton() {
        // Unlike the picker's button, this one shows only the count, such as "确定(3)", with no
        // limit, and it is never disabled.
        int size = chosenImages.size();
        if (size != 0) {
            sendButton.setText("确定" + "(" + size + ")");
        } else {
            sendButton.setText("确定");
        }
    }

    /**
     * Shows or hides the header and the bottom bar together and records the state in headerHidden.
     */
    public void toggleHeader(){
        if (headerHidden) {
            findViewById(R.id.head).setVisibility(View.VISIBLE);
            findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            headerHidden = false;
        } else {
            headerHidden = true;
            findViewById(R.id.head).setVisibility(View.GONE);
            findViewById(R.id.bottom).setVisibility(View.GONE);
        }
    }


    public void doClick(View view){
        int vId = view.getId();
        if (vId == R.id.btn_flag) {
            int position = viewPager.getCurrentItem();
            ImageItem image = imageList.get(position);
            // Toggles the current page's image. ImageSelectUtils checks membership and does the
            // removal, while adding appends to chosenImages.
            if (ImageSelectUtils.containsImage(chosenImages, image)) {
                ImageSelectUtils.removeImage(chosenImages, image);
                flagButton.setImageResource(R.mipmap.choose_down);
            } else {
                chosenImages.add(image);
                flagButton.setImageResource(R.mipmap.choose);
            }
            updateSendButton();
        } else if (vId == R.id.btn_send) {
            // Returns RESULT_OK even when every image was unticked, so the caller can receive an
            // empty list.
            setResult(Activity.RESULT_OK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_LIST, chosenImages).putExtra(ImagePicker.EXTRA_JUST_LOOK, justLook));
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closing without sending sets no result, so the picker treats it as a cancel.
     */
    public void onFinish(View view){
        finish();
    }
}
