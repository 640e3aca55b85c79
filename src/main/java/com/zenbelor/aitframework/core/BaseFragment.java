/*
 * Fragment base that inflates its layout once and keeps that view across recreations, and turns
 * hidden changes, pause and resume into onVisible and onInvisible hooks for subclasses. Subclasses
 * supply getLayoutId and initViews, and read string arguments with defaults.
 */
package com.zenbelor.aitframework.core;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    protected Activity activity;
    private View rootView;

    public BaseFragment() {
    }

    public String getArgument(String key) {
        return this.getArgumentOr(key, "");
    }

    public String getArgumentOr(String key, String defaultValue) {
        Bundle arguments = this.getArguments();
        // Returns the default when no arguments Bundle exists or the key is missing.
        return arguments != null?arguments.getString(key, defaultValue):defaultValue;
    }

    public abstract int getLayoutId();

    public abstract void initViews(View view, Bundle savedInstanceState);

    protected void onVisible() {
    }

    /**
     * Reuses the existing Bundle if there is one, so earlier keys are kept.
     */
    public void putArgument(String key, String value) {
        Bundle arguments = this.getArguments();
        if(arguments == null) {
            arguments = new Bundle();
        }

        arguments.putString(key, value);
        this.setArguments(arguments);
    }

    protected void onInvisible() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this.getActivity();
        // The retained instance keeps rootView across configuration changes, which is why
        // onCreateView can reuse it.
        this.setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(this.rootView == null) {
            // Runs initViews only the first time; later calls return the same view without
            // initialising it again.
            this.rootView = inflater.inflate(this.getLayoutId(), null);
            this.initViews(this.rootView, savedInstanceState);
        }

        return this.rootView;
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            this.onVisible();
        } else {
            this.onInvisible();
        }

    }

    public void onPause() {
        super.onPause();
        this.onInvisible();
    }

    public void onResume() {
        super.onResume();
        if(!this.isHidden()) {
            this.onVisible();
        }

    }
}
