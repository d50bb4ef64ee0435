/*
 * Runs the two tutorial activities against the local ad server that StandIn starts, each test with
 * a fresh device id so the server holds no history for it. Answers arrive on background threads,
 * so tests poll with StandIn.await and then check the icon view, its margins and animation, the
 * browser intent a click opens, and the toasts shown. Some tests first change what the server or
 * the device holds, by joining campaigns through another SDK instance or by writing the local
 * popcode database, and then start the tutorial.
 */
package com.IGAWorks.AdPOPcornExample;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.IGAWorks.AdPOPcorn.cores.popcode.PopCodeDBHandler;
import com.IGAWorks.AdPOPcorn.interfaces.AdPOPcornFactory;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornParameter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Before
    public void newDevice() throws Exception {
        StandIn.newDevice();
    }

    private static ImageView icon(Activity activity) {
        // The popicon is the first child of tutorial_linearLayout.
        return (ImageView) ((LinearLayout) activity.findViewById(R.id.tutorial_linearLayout)).getChildAt(0);
    }

    private static ImageView awaitIcon(Activity activity) throws Exception {
        ImageView icon = icon(activity);
        // Polls until the view has both a drawable and VISIBLE, then returns it.
        StandIn.await(() -> icon.getDrawable() != null && icon.getVisibility() == View.VISIBLE);
        return icon;
    }

    /** The icon's margins must be the given percentages of the display, as the SDK computes them. */
    private static void assertPlacedAt(Activity activity, float percentX, float percentY) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        MarginLayoutParams margins = (MarginLayoutParams) icon(activity).getLayoutParams();
        // Each margin is the display size times the percentage, truncated to int, e.g. 30% of a
        // 480-pixel width gives (int)(480 * 0.3) = 144.
        assertEquals((int) (display.getWidth() * (percentX / 100)), margins.leftMargin);
        assertEquals((int) (display.getHeight() * (percentY / 100)), margins.topMargin);
    }

    private static void awaitToast(String regex) throws Exception {
        // matches must fit the whole toast text, so each regex spans the full message.
        StandIn.await(() -> StandIn.toasts().stream().anyMatch(text -> text.matches(regex)));
    }

    /**
     * A separate host activity and SDK with the same media code opens the ad list and fetches the
     * first count campaign links, so the server records this device as joined before the tutorial
     * asks.
     */
    private static void joinAllCampaigns(int count) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IAdPOPcornParameter parameter = AdPOPcornFactory.GetAdPOPcornParameter();
        parameter.setMc("YOUR_MEDIA_CODE");
        StandIn.joinCampaigns(AdPOPcornFactory.GetAdPOPcornSDK(host, parameter), host, count);
    }

    @Test
    public void fundamentalsShowsTheServersIconAt60PercentWithLogToasts() throws Exception {
        Tutorial_Fundamentals activity = Robolectric.buildActivity(Tutorial_Fundamentals.class).setup().get();
        ImageView icon = awaitIcon(activity);
        // The view in the layout must be the SDK's own popicon view, not a copy.
        assertSame(activity.adPOPcornSDK.getPopiconView(), icon);
        assertPlacedAt(activity, 0, 60);
        // The "[ADV]:" toast shows the SDK's log toasts are on and the server offered Puzzle Land
        // with code 1.
        assertTrue(StandIn.toasts().contains("[ADV]:result:true [ campaign Puzzle Land(Code:1) ]"));
    }

    @Test
    public void advancedShowsTheBouncingIconAndAClickOpensTheCampaign() throws Exception {
        Tutorial_Advanced activity = Robolectric.buildActivity(Tutorial_Advanced.class).setup().get();
        ImageView icon = awaitIcon(activity);
        assertSame(activity.adpopcornSDK.getPopiconView(), icon);
        assertPlacedAt(activity, 30, 30);
        assertTrue(shadowOf(icon).getAnimations().get(0).getInterpolator() instanceof BounceInterpolator);

        // A click shows the tutorial's "[CUSTOM]:" toast and opens a VIEW intent whose URL carries
        // android=true; fetching that URL must give the Puzzle Land campaign page.
        icon.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("[CUSTOM]:"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("true", browser.getData().getQueryParameter("android"));
        assertTrue(StandIn.open(browser.getDataString()).contains("Puzzle Land"));
    }

    @Test
    public void advancedToastsTheServersRefusalWhenNoCampaignIsLeft() throws Exception {
        // With three campaigns joined, the server has none left for this device, and the tutorial
        // must toast the refusal message with code 200.
        joinAllCampaigns(3);
        Robolectric.buildActivity(Tutorial_Advanced.class).setup();
        awaitToast("\\[CUSTOM\\]:.*no campaign left.*200");
    }

    @Test
    public void advancedMovesTheIconOnRotation() {
        ActivityController<Tutorial_Advanced> controller = Robolectric.buildActivity(Tutorial_Advanced.class).setup();
        // setQualifiers then configurationChange hands the new orientation to the running
        // activity, which toasts its name and moves the icon: landscape to 50% and 0%, portrait to
        // 10% and 10%.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals("LANDSCAPE", ShadowToast.getTextOfLatestToast());
        assertPlacedAt(controller.get(), 50, 0);

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals("PORTRAIT", ShadowToast.getTextOfLatestToast());
        assertPlacedAt(controller.get(), 10, 10);
    }

    @Test
    public void advancedGivesPendingRewardsAndToastsEachResult() throws Exception {
        joinAllCampaigns(1);
        // One joined campaign leaves a pending reward; create alone, without start or resume, is
        // enough for the tutorial to fetch it, toast each item and report it given, with a toast
        // naming a reward key and a true result.
        Robolectric.buildActivity(Tutorial_Advanced.class).create();
        awaitToast("R\\d+ .*true");
        assertTrue(StandIn.toasts().containsAll(java.util.List.of("item_gem10 GemsPuzzle Land", "10 Gems")));
    }

    @Test
    public void advancedToastsThePopcodeUntilItsHoldTimeIsOver() throws Exception {
        Robolectric.buildActivity(Tutorial_Advanced.class).setup();
        // The first run must toast an eight-digit popcode.
        awaitToast("POPCODE : \\d{8}");

        // getExecuteTime returns MIN(time), so a run time 31 minutes (1,860,000 ms) earlier
        // outranks the one the first run stored, and the next run must toast "POPCODE EXPIRED".
        PopCodeDBHandler.open(RuntimeEnvironment.getApplication()).insertExecuteTime(System.currentTimeMillis() - 31 * 60 * 1000L);
        Robolectric.buildActivity(Tutorial_Advanced.class).setup();
        awaitToast("POPCODE EXPIRED");
    }
}
