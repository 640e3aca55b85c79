// Stand-in for XRichText's RichTextView: shows the editor's HTML as text paragraphs and images, and reports image taps.
package com.sendtion.xrichtext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sendtion.xrichtext.bean.EditData;

/**
 * This stub is a plain vertical LinearLayout that does not scroll by itself, unlike the library's
 * view, which extends ScrollView.
 */
public class RichTextView extends LinearLayout {
    public interface OnRtImageClickListener {
        void onRtImageClick(View view, String imagePath);
    }

    private OnRtImageClickListener imageClickListener;

    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnRtImageClickListener(OnRtImageClickListener listener) {
        imageClickListener = listener;
    }

    public void setContent(String html) {
        removeAllViews();
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (EditData d : EditData.parse(html)) {
            if (d.type == EditData.Type.Image) {
                final String path = d.content;
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (imageClickListener != null) imageClickListener.onRtImageClick(v, path);
                    }
                });
                addView(image, lp);
                Glide.with(getContext()).load(path).into(image);
            } else {
                TextView text = new TextView(getContext());
                text.setText(d.content);
                addView(text, lp);
            }
        }
    }
}
