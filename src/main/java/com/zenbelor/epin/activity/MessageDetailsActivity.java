/*
 * Shows a message's details by adding a WebFragment to R.id.content and giving it the URL passed
 * in the "url" extra.
 */
package com.zenbelor.epin.activity;

import android.os.Bundle;

import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.epin.R;
import com.zenbelor.epin.fragment.WebFragment;

/**
 * 消息详情
 */
public class MessageDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_details);
        getSupportFragmentManager().beginTransaction().add(R.id.content,
                WebFragment.newInstance(getStringExtra("url"))).commit();
    }
}
