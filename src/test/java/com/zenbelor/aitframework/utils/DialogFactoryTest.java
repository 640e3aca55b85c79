/*
 * Checks the dialogs from DialogFactory and LoadingDialog under Robolectric. Each test reads the
 * newest dialog from ShadowDialog and acts on its views directly.
 */
package com.zenbelor.aitframework.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zenbelor.aitframework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {

    @Test
    public void sureRunsItsListenerThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final boolean[] ran = {false};
        // The content and button texts are set through the builder, then the sure button is
        // clicked. Its listener must run and the dialog must no longer be showing.
        DialogFactory.create(activity).setContent("删除?").setSureText("好").setSureListener(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        }).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("删除?", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        TextView sure = (TextView) dialog.findViewById(R.id.btn_sure);
        assertEquals("好", sure.getText().toString());
        sure.performClick();
        assertTrue(ran[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingShownTwiceUnderOneTagIsClosedByOneDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog.builder().show(activity);
        Dialog first = ShadowDialog.getLatestDialog();
        // A second loading dialog is shown while the first is open. One dismissDefault call must
        // close both the first dialog and the newest one.
        LoadingDialog.builder().show(activity);
        LoadingDialog.dismissDefault();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
