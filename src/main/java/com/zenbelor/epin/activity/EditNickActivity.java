/*
 * Edits a nickname: the 'nick' extra prefills the field, and submit returns the text under the
 * same 'nick' key with RESULT_OK.
 */
package com.zenbelor.epin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.R;

public class EditNickActivity extends BaseActivity {
    @BindView(R.id.et_text)
    EditText etText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nick);
        ButterKnife.bind(this);

        etText.setText(getIntent().getStringExtra("nick"));
    }


    @OnClick(R.id.btn_right)
    public void onViewClicked() {
        // Only non-empty text is returned, and whitespace-only text counts as non-empty; empty
        // input just shows a toast.
        if (!TextUtils.isEmpty(etText.getText())) {
            setResult(RESULT_OK, new Intent().putExtra("nick", etText.getText().toString()));
            finish();
        } else {
            ToastUtils.showToast(activity, "输入内容不可为空");
        }

    }

}
