package com.IGAWorks.AdPOPcornExample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, not a test: the host's part. Starts one example Activity under Robolectric, with the
 * ad server's stand-in running, lets the requests be answered and prints what the screen shows.
 *   mvn -q test -Dtest=StartActivity -Dactivity=Tutorial_Fundamentals
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivity {

    @Test
    public void start() throws Exception {
        StandIn.ensureRunning();
        String name = System.getProperty("activity", "Tutorial_Fundamentals");
        Class<? extends Activity> type = Class.forName("com.IGAWorks.AdPOPcornExample." + name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        StandIn.idleFor(3000);

        System.out.println("== " + name);
        for (String toast : StandIn.toasts()) {
            System.out.println("toast: " + toast);
        }
        LinearLayout layout = activity.findViewById(R.id.tutorial_linearLayout);
        ImageView icon = (ImageView) layout.getChildAt(0);
        LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams) icon.getLayoutParams();
        System.out.printf("popicon: %s, margins left %d top %d of display %dx%d, image %s%n",
                icon.getVisibility() == View.VISIBLE ? "visible" : "not visible", margins.leftMargin, margins.topMargin,
                activity.getWindowManager().getDefaultDisplay().getWidth(), activity.getWindowManager().getDefaultDisplay().getHeight(),
                icon.getDrawable() == null ? "none" : "shown");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("intent: " + intent.getAction() + " " + intent.getData());
        }
    }
}
