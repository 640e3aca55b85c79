/*
 * Shows a WebFragment for a URL under a title bar. start packs the title and URL into extras, and
 * onCreate reads them back to set the title and add the fragment into the content container.
 */
package com.zenbelor.epin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.epin.R;
import com.zenbelor.epin.fragment.WebFragment;

/**
 * A titled web page; the page's nativeBack closes it.
 */
public class WebViewActivity extends BaseActivity {

    public static void start(Activity activity, String title, String url) {
        // The extra keys "title" and "url" must match the ones onCreate reads.
        activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("title", title).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(R.id.tv_title)).setText(getStringExtra("title"));
        getSupportFragmentManager().beginTransaction().add(R.id.content,
                WebFragment.newInstance(getStringExtra("url"))).commit();
    }
}
