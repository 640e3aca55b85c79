/*
 * Switches the fragment shown in one container when tab views are clicked. registerTab appends a
 * fragment and its tab in matching order, so a tab's list position is the index passed to
 * showFragment. It also wires a click listener that unchecks all tabs, checks the clicked one and
 * shows its fragment. showFragment detaches every fragment the manager holds, then attaches the
 * one found by its index tag, or adds the registered instance under that tag the first time. An
 * optional interceptor can veto a switch.
 */
package com.zenbelor.epin.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Pair;
import android.view.View;
import android.widget.Checkable;

import com.zenbelor.aitframework.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * a helper to help manage fragments switched by tabs.
 * <pre>
 * FragmentSwitcher switcher = new FragmentSwitcher(fragmentManager, containerId);
 * switcher.registerTab(fragment, Pair.create(tabView, (Checkable) tabView));
 * </pre>
 *
 */
public class FragmentSwitcher {
    private FragmentManager fragmentManager;
    private int containerId;
    private int currentIndex = 0;
    private List<Fragment> fragments;
    private List<Pair<View, Checkable>> tabs;
    private List<View.OnClickListener> listeners;
    private Interceptor interceptor;


    public FragmentSwitcher(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        fragments = new ArrayList<>();
        tabs = new ArrayList<>();
        listeners = new ArrayList<>();
    }

    /**
     * Ties a fragment in the manager back to a registration index; index 2 is tagged myFragment_2.
     * showFragment relies on this to find a fragment it added earlier.
     */
    private String getFragmentTag(int index) {
        return ("myFragment_" + index);
    }

    private void detachAllFragments() {
        // Detaches every fragment the manager knows, not only the ones registered here, each in
        // its own committed transaction.
        List<Fragment> fragments = fragmentManager.getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment fr : fragments) {
                fragmentManager.beginTransaction().detach(fr).commit();
            }
        }
    }

    public void uncheckAll() {
        for (Pair<View, Checkable> tab : tabs) {
            if (tab.second != null) {
                tab.second.setChecked(false);
            }
        }
    }

    public void showFragment(int index) {

        DebugLog.lookDebug("turn2Fragment:" + index);
        currentIndex = index;
        detachAllFragments();
        for (Fragment fr : fragmentManager.getFragments()) {
            DebugLog.lookDebug("FIND FRAGMENT--->" + fr.getTag());
        }
        String fragmentTag = getFragmentTag(index);
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);

        // When an index is first shown, the registered fragment is added under its tag. Later
        // shows reuse the manager's instance found by tag. An index beyond the registered count
        // throws from fragments.get.
        if (fragment == null) {
            fragment = fragments.get(index);
            fragmentManager.beginTransaction().add(containerId, fragment, fragmentTag).commit();
        } else {
            fragmentManager.beginTransaction().attach(fragment).commit();
        }
    }

    public void registerTab(Fragment fragment, final Pair<View, Checkable> tab) {
        fragments.add(fragment);
        tabs.add(tab);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the tab that is already checked does nothing. A tab without a Checkable
                // switches on every click.
                if (tab.second == null || !tab.second.isChecked()) {//加个判断，如果checkable没有选中再进行切换
                    int index = tabs.indexOf(tab);
                    // The interceptor returns true to let the switch go ahead. False blocks it and
                    // leaves the check states untouched.
                    if (interceptor == null || interceptor.intercept(index)) {
                        uncheckAll();
                        if (tab.second != null) {
                            tab.second.setChecked(true);
                        }
                        showFragment(index);
                    }
                }
            }
        };
        listeners.add(listener);
        tab.first.setOnClickListener(listener);
    }

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public interface Interceptor {
        boolean intercept(int index);
    }
}
