package com.zenbelor.epin.agent;

import com.zenbelor.aitframework.core.ActivityLifecycleListener;

/**
 * Base of the map screen's agents. The activity forwards its lifecycle to each added agent;
 * subclasses override only what they need.
 */
public class BaseAgent implements ActivityLifecycleListener {

    public BaseAgent() {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
