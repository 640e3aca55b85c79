/*
 * Callbacks BaseActivity forwards from its own lifecycle methods to registered observers.
 */
package com.zenbelor.aitframework.core;

public interface ActivityLifecycleListener {
    void onPause();

    void onResume();

    void onDestroy();

    void onCreate();
}
