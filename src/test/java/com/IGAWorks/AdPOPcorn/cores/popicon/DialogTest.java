/*
 * Exercises the popicon dialogs inside a Robolectric activity: APHttpDialog's WebView, how it
 * routes links, its "inApp" JavaScript bridge, and APBackPressDialog's two buttons. The dialog's
 * private webView field is read by reflection, and bridge methods are called by name through
 * reflection. Each test starts with a fresh device id, which getDUID is checked against.
 */
package com.IGAWorks.AdPOPcorn.cores.popicon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.IGAWorks.AdPOPcorn.cores.common.APLogger;
import com.IGAWorks.AdPOPcorn.cores.popcode.PopCodePUID;
import com.IGAWorks.AdPOPcornExample.StandIn;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private static final String PAGE = "http://touch.popservice.example/adPOPcorn/Solution/Campaign?campaign=0";
    private Activity activity;
    private String device;

    @Before
    public void setUp() throws Exception {
        // Kept because getDUID must return the MD5 value of this id.
        device = StandIn.newDevice();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets the URL before show, then reads the private webView field so the loaded page can be
     * checked.
     */
    private WebView showHttpDialog(APHttpDialog dialog) {
        dialog.SetHttpUrl(PAGE);
        dialog.show();
        return ReflectionHelpers.getField(dialog, "webView");
    }

    /**
     * Looks up a public method taking one String per argument and invokes it; setAccessible lets
     * it run even when the bridge's own class is not public.
     */
    private static Object call(Object bridge, String name, String... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        method.setAccessible(true);
        return method.invoke(bridge, (Object[]) args);
    }

    @Test
    public void httpDialogShowsTheAdPageAndKeepsOnlyAdHostLinksInside() {
        // The toast log switch is static on PopCodeLogger, so it stays set across dialogs: off
        // loads PAGE as given, on appends "&debug=true".
        APLogger.DisableToastLog();
        assertEquals(PAGE, shadowOf(showHttpDialog(new APHttpDialog(activity))).getLastLoadedUrl());

        APLogger.EnableToastLog();
        WebView webView = showHttpDialog(new APHttpDialog(activity));
        ShadowWebView page = shadowOf(webView);
        assertEquals(PAGE + "&debug=true", page.getLastLoadedUrl());
        WebViewClient client = page.getWebViewClient();
        String adLink = "http://touch.popservice.example/adPOPcorn/Solution/Campaign?campaign=1";
        // Both kinds of link are consumed (true). A link on the ad host loads in the same WebView
        // and starts no activity; any other opens an outside activity with the URL as data and
        // leaves the WebView on the last ad page.
        assertTrue(client.shouldOverrideUrlLoading(webView, adLink));
        assertEquals(adLink, page.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://store.example/app"));
        assertEquals(adLink, page.getLastLoadedUrl());
        assertEquals("http://store.example/app", shadowOf(activity).getNextStartedActivity().getDataString());

        new APHttpDialog(activity).showAdPage("http://store.example/app");
        assertEquals("http://store.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
        // No second activity was queued, so showAdPage starts exactly one.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void httpDialogServesTheInAppBridge() throws Exception {
        APHttpDialog dialog = new APHttpDialog(activity);
        WebView webView = showHttpDialog(dialog);
        Object bridge = shadowOf(webView).getJavascriptInterface("inApp");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // getDUID answers only while the page that started is on the ad host; after a page on
        // another host it returns null.
        client.onPageStarted(webView, PAGE, null);
        assertEquals(new PopCodePUID().getMd5Value(device), call(bridge, "getDUID"));
        client.onPageStarted(webView, "http://other.example/page", null);
        assertNull(call(bridge, "getDUID"));

        call(bridge, "showAdPage", "http://store.example/app");
        assertEquals("http://store.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
        // alert shows an AlertDialog with the message, eventComplete toasts the item key while
        // toast logging is on, and eventPageClose dismisses the dialog.
        call(bridge, "alert", "joined");
        assertEquals("joined", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        APLogger.EnableToastLog();
        call(bridge, "eventComplete", "item_gem");
        assertEquals("[ADV]:adPOPCornHttpDialog eventComplete [ itemkey : item_gem ]", ShadowToast.getTextOfLatestToast());
        call(bridge, "eventPageClose");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backPressDialogTellsWhichButtonWasPressed() throws Exception {
        // Clicking either button must close the dialog; GetEventExitEnable is true only after the
        // positive one. idleFor(0) runs queued main-looper work once so the click is handled
        // before the checks.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            APBackPressDialog dialog = new APBackPressDialog(activity) {};
            dialog.show();
            dialog.getButton(button).performClick();
            StandIn.idleFor(0);
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, dialog.GetEventExitEnable());
            assertFalse(dialog.isShowing());
        }
    }
}
