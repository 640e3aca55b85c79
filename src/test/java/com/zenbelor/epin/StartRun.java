/*
 * One test method holds a single activity variable: it starts as the launcher and is replaced by
 * each activity built from a queued start, so whatever was built last is the one printed and
 * drawn. Timing depends only on the main looper's clock: 100 ms before the consent dialog is
 * looked for, 2000 ms for each hop and 500 ms before the report.
 */
package com.zenbelor.epin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.zenbelor.epin.activity.GuideActivity;
import com.zenbelor.epin.activity.LauncherActivity;
import com.zenbelor.epin.common.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): launches the LAUNCHER activity with the manifest's App against the backend
 * stand-in, plays the user granting permissions (-Dstart.grant=false denies) and agreeing to the consent dialog
 * (-Dstart.agree=true) and pressing through the guide (-Dstart.throughGuide=true), follows the screens the app
 * opens, prints the screen it reaches and saves a PNG of it.
 * -Dstart.firstInstall=false and -Dstart.signedIn=true set the state to start from.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartRun {

    @Test
    public void start() throws Exception {
        // This call matters for its effect: the backend must be listening on the port of
        // epin.baseUrl before the launcher sends anything.
        TestSupport.backend();
        // start.firstInstall and start.grant default to true through parseBoolean with a default
        // value. Boolean.getBoolean leaves start.signedIn, start.agree and start.throughGuide
        // false unless they are set to true.
        if (!Boolean.parseBoolean(System.getProperty("start.firstInstall", "true"))) {
            UserSession.markInstalled();
            UserSession.markGuideShown();
        }
        if (Boolean.getBoolean("start.signedIn")) TestSupport.signIn("13800000000");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(LauncherActivity.class, launch).setup().visible().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            boolean grant = Boolean.parseBoolean(System.getProperty("start.grant", "true"));
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        TestSupport.idleFor(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (Boolean.getBoolean("start.agree") && dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.btn_sure).performClick();
        }
        // There are at most five hops, and the loop stops early as soon as 2000 ms pass with no
        // new start queued.
        for (int i = 0; i < 5; i++) {
            TestSupport.idleFor(2000);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) break;
            // An intent without a component cannot be built as an activity, so it is printed and
            // skipped; it still uses up one of the five hops.
            if (next.getComponent() == null) {
                System.out.println("START intent " + next);
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, next).setup().visible().get();
            if (activity instanceof GuideActivity && Boolean.getBoolean("start.throughGuide")) {
                ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
                // Jumps straight to the last page, presses the start button, and leaves it to the
                // next hop to pick up whatever that press starts.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                activity.findViewById(R.id.btn_start).performClick();
            }
        }
        TestSupport.idleFor(500);
        System.out.println("START activity=" + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View decor = activity.getWindow().getDecorView();
        printTexts("text", decor);
        dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing, so one dismissed earlier in the run is neither
        // printed nor drawn.
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogView != null) printTexts("dialog", dialogView);
        // Bitmap.createBitmap rejects a zero width or height, so a decor that was never laid out
        // still produces a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialogView != null) {
            // An alpha of 96 out of 255 dims the screen, and the dialog is then drawn centred over
            // it. On the 360×640 px screen of the mdpi qualifier, a dialog 300 px wide is shifted
            // right by (360 − 300) / 2 = 30 px.
            canvas.drawARGB(96, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        String png = System.getProperty("start.png", "target/start.png");
        // Creates the folder of the output path before writing; the path is target/start.png
        // unless start.png names another one.
        new File(png).getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START png=" + png + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /**
     * Walks the view tree depth first and prints each TextView with non-empty text. A view that is
     * not VISIBLE is skipped together with all its children, so text inside hidden panels is left
     * out.
     */
    private static void printTexts(String kind, View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("START " + kind + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(kind, group.getChildAt(i));
        }
    }
}
