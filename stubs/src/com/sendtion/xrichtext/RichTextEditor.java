// Stand-in for XRichText's RichTextEditor: a scrolling editor of text boxes and images, read and written as HTML.
package com.sendtion.xrichtext;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.sendtion.xrichtext.bean.EditData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RichTextEditor extends ScrollView {
    public interface OnRtImageClickListener {
        void onRtImageClick(View view, String imagePath);
    }

    private final LinearLayout box;
    private final Map<View, String> paths = new HashMap<>();
    private EditText current;
    private OnRtImageClickListener imageClickListener;

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        addView(box, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addEdit(0, "", 0);
    }

    public void setOnRtImageClickListener(OnRtImageClickListener listener) {
        imageClickListener = listener;
    }

    public void setContent(String html) {
        box.removeAllViews();
        paths.clear();
        EditText edit = addEdit(0, "", 0);
        for (EditData d : EditData.parse(html)) {
            if (d.type == EditData.Type.Image) {
                addImage(box.getChildCount(), d.content);
                edit = addEdit(box.getChildCount(), "", 0);
            } else {
                String text = edit.length() == 0 ? d.content : edit.getText() + "\n" + d.content;
                edit.setText(text);
                edit.setSelection(text.length());
            }
        }
        current = edit;
    }

    /** Inserts an image at the cursor: the text after the cursor moves to a new box below the image. */
    public void insertImage(String imagePath) {
        int index = box.indexOfChild(current);
        String text = current.getText().toString();
        int cursor = current.getSelectionStart() < 0 ? text.length() : current.getSelectionStart();
        current.setText(text.substring(0, cursor));
        addImage(index + 1, imagePath);
        addEdit(index + 2, text.substring(cursor), 0).requestFocus();
    }

    public List<EditData> buildEditData() {
        List<EditData> list = new ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            View v = box.getChildAt(i);
            if (v instanceof EditText && ((EditText) v).length() > 0) {
                list.add(new EditData(EditData.Type.Text, ((EditText) v).getText().toString()));
            } else if (v instanceof ImageView) {
                list.add(new EditData(EditData.Type.Image, paths.get(v)));
            }
        }
        return list;
    }

    public String getHtmlString(List<EditData> list) {
        return EditData.toHtml(list);
    }

    public String getHtmlString() {
        return getHtmlString(buildEditData());
    }

    public int getPictureCount() {
        int n = 0;
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof ImageView) n++;
        }
        return n;
    }

    private EditText addEdit(int index, String text, int cursor) {
        final EditText edit = new EditText(getContext());
        edit.setBackgroundColor(Color.TRANSPARENT);
        edit.setText(text);
        edit.setSelection(cursor);
        edit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) current = edit;
            }
        });
        box.addView(edit, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        current = edit;
        return edit;
    }

    private void addImage(int index, final String path) {
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        paths.put(image, path);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) imageClickListener.onRtImageClick(v, path);
            }
        });
        box.addView(image, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(getContext()).load(path).into(image);
    }
}
