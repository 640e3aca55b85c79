/*
 * Runs the drawer-driven main screen. onCreate pairs each drawer row with a content fragment in a
 * FragmentSwitcher, closes the drawer whenever a tab is chosen, and opens on the map-list tab. Two
 * receivers, registered in onCreate and unregistered in onDestroy, let other parts of the app
 * close this screen.
 */
package com.zenbelor.epin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Pair;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;

import com.zenbelor.aitframework.core.BaseActivity;
import com.zenbelor.aitframework.utils.ToastUtils;
import com.zenbelor.epin.common.UserSession;
import com.zenbelor.epin.common.WebUrls;
import com.zenbelor.epin.fragment.MapListWebFragment;
import com.zenbelor.epin.fragment.MineFragment;
import com.zenbelor.epin.fragment.MyCollectWebFragment;
import com.zenbelor.epin.fragment.WebFragment;
import com.zenbelor.epin.utils.FragmentSwitcher;

/**
 * Main screen: the left drawer's rows switch the content fragments.
 */
public class MainActivity extends BaseActivity {
    private DrawerLayout drawerLayout;
    private BroadcastReceiver homeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        FragmentSwitcher switcher = new FragmentSwitcher(getSupportFragmentManager(), R.id.content);
        // tabIds and fragments are matched by index, so both arrays must keep the same length and
        // order; tab_map_list at index 1 belongs to MapListWebFragment.
        int[] tabIds = {R.id.tab_home, R.id.tab_map_list, R.id.tab_collect, R.id.tab_track, R.id.tab_message, R.id.tab_mine};
        Fragment[] fragments = {WebFragment.newInstance(WebUrls.getHomeUrl()), new MapListWebFragment(),
                new MyCollectWebFragment(), WebFragment.newInstance(WebUrls.getTrackUrl()),
                WebFragment.newInstance(WebUrls.getMessageUrl()), new MineFragment()};
        for (int i = 0; i < tabIds.length; i++) {
            CheckedTextView tab = (CheckedTextView) findViewById(tabIds[i]);
            // Each CheckedTextView serves both as the clickable view and as the Checkable that
            // shows its selected state.
            switcher.registerTab(fragments[i], Pair.<View, Checkable>create(tab, tab));
        }
        switcher.setInterceptor(new FragmentSwitcher.Interceptor() {
            @Override
            public boolean intercept(int index) {
                // Closes the drawer on every tab choice and returns true for each index.
                drawerLayout.closeDrawers();
                return true;
            }
        });
        // Starts on the map list rather than the home tab, going through the same click handling
        // that a user tap triggers.
        findViewById(R.id.tab_map_list).performClick();

        // Any sender of the com.zenbelor.epin.home broadcast closes this screen.
        homeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        registerReceiver(homeReceiver, new IntentFilter("com.zenbelor.epin.home"));
        registerDefaultFinishReceiver();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Shows the reason as a toast and lets UserSession.checkLogin act before the screen closes.
     */
    @Override
    protected void finishWithReason(String reason) {
        ToastUtils.showToast(this, reason);
        UserSession.checkLogin(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers are unregistered here to match their registration in onCreate; Android
        // reports a leaked receiver for any one left registered.
        unregisterReceiver(homeReceiver);
        unregisterFinishReceiver();
    }
}
