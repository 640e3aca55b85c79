/*
 * Shows a read-only preview of an article, with its title and rich content taken from the "title"
 * and "content" extras, and hides the counter view. Tapping an image opens it alone in the picture
 * viewer. The save button finishes with RESULT_OK, which the editor treats as the signal to
 * publish.
 */
package com.zenbelor.epin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sendtion.xrichtext.RichTextView;
import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.epin.R;

public class PreviewArticleActivity extends BaseActivity {

    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_article_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    RichTextView tvContent;
    @BindView(R.id.btn_save)
    TextView btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_article);
        ButterKnife.bind(this);
        tvTitle.setText(getStringExtra("title"));
        tvContent.setContent(getStringExtra("content"));
        tvNum.setVisibility(View.GONE);

        tvContent.setOnRtImageClickListener(new RichTextView.OnRtImageClickListener() {
            @Override
            public void onRtImageClick(View view, String imagePath) {
                PreviewPictureActivity.previewPicture(activity, imagePath);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK is the only result this screen sets; leaving any other way keeps
                // Android's default canceled result, so the editor publishes only through this
                // button.
                setResult(RESULT_OK);
                finish();
            }
        });

    }
}
