/*
 * Shows the contact-us web page by placing a WebFragment for WebUrls.getContactUsUrl into the
 * layout's R.id.content container.
 */
package com.zenbelor.epin.activity;

import android.os.Bundle;

import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.epin.R;
import com.zenbelor.epin.common.WebUrls;
import com.zenbelor.epin.fragment.WebFragment;

/**
 * 「关于我们」页面。
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // commitAllowingStateLoss lets the commit go through even after the activity's state has
        // been saved, without throwing.
        getSupportFragmentManager().beginTransaction().add(R.id.content, WebFragment.newInstance(WebUrls.getContactUsUrl())).commitAllowingStateLoss();
    }
}
