/*
 * onCreate only runs BaseActivity's setup; it sets no layout and does nothing else.
 */
package com.zenbelor.epin.activity;

import android.os.Bundle;

import com.zenbelor.aitframework.core.BaseActivity;

public class DestroyAccountActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
