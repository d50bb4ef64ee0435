/*
 * Exercises the library through AdPOPcornFactory as an app would, under Robolectric. This class
 * registers itself as both event listener and reward callback listener, so every callback ends up
 * in a list or counter that the assertions read. setUp makes a new device identifier and activity
 * for each test, and sdk builds a parameter with a fixed age filter before wiring both listeners.
 * Answers arrive asynchronously, so tests wait on a condition through StandIn before asserting,
 * and use idleFor where they check that nothing happens.
 */
package com.IGAWorks.AdPOPcorn.cores;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.IGAWorks.AdPOPcorn.cores.common.APAESGetPuid;
import com.IGAWorks.AdPOPcorn.cores.common.APLogger;
import com.IGAWorks.AdPOPcorn.cores.popcode.PopCodePUID;
import com.IGAWorks.AdPOPcorn.cores.reward.pending.APRewardPendingParameter;
import com.IGAWorks.AdPOPcorn.cores.tracer.AdPOPcornTracer;
import com.IGAWorks.AdPOPcorn.interfaces.AdPOPcornFactory;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornEventListener;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornRewardItem;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornRewardItemCallbackListener;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornSDK;
import com.IGAWorks.AdPOPcorn.interfaces.IRequestGetPopiconResult;
import com.IGAWorks.AdPOPcornExample.StandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The library's public calls, made as an app makes them, against the ad server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdPOPcornSDKTest implements IAdPOPcornEventListener, IAdPOPcornRewardItemCallbackListener {

    /**
     * Holds one entry per OnRequestedGetPopicon call, in order, so its size counts completed icon
     * requests.
     */
    private final List<IRequestGetPopiconResult> icons = new ArrayList<>();
    private final List<IAdPOPcornRewardItem> items = new ArrayList<>();
    /**
     * Each entry is {isSuccess, message, resultCode, key}; tests compare the first three directly
     * and the keys as a set, since the keys come from the server.
     */
    private final List<Object[]> given = new ArrayList<>();
    private int clicks;
    private String device;
    private Activity activity;
    /**
     * Kept so a test can read back fields, such as usn, that the SDK changes after it is built.
     */
    private AdPOPcornParameter parameter;

    @Override public void OnRequestedGetPopicon(IRequestGetPopiconResult result) { icons.add(result); }
    @Override public void OnClickedPopicon() { clicks++; }
    /**
     * Items accumulate across fetches, so a later fetch appends after earlier items rather than
     * replacing them.
     */
    @Override public void onGetRewardInfo(boolean isSuccess, String message, IAdPOPcornRewardItem[] rewardItems) { items.addAll(Arrays.asList(rewardItems)); }
    @Override public void onDidGiveRewardItemResult(boolean isSuccess, String message, int resultCode, String key) {
        given.add(new Object[] {isSuccess, message, resultCode, key});
    }

    @Before
    public void setUp() throws Exception {
        device = StandIn.newDevice();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private AdPOPcornSDK sdk(String mc, String usn) {
        // A new parameter per call replaces the field, so after a second sdk call it refers to the
        // newest SDK's parameter.
        parameter = (AdPOPcornParameter) AdPOPcornFactory.GetAdPOPcornParameter();
        parameter.setMc(mc);
        parameter.setUsn(usn);
        // This age filter must come back among the ad list query fields.
        parameter.setUserFilter("age", "31");
        IAdPOPcornSDK sdk = AdPOPcornFactory.GetAdPOPcornSDK(activity, parameter);
        sdk.setEventListener(this);
        sdk.setRewardItemCallbackListener(this);
        return (AdPOPcornSDK) sdk;
    }

    private ImageView beginAndAwaitIcon(IAdPOPcornSDK sdk) throws Exception {
        // The view is taken before begin, so the object the SDK later fills is the one awaited;
        // returning only once a drawable is set means the icon image has loaded.
        ImageView icon = (ImageView) sdk.getPopiconView();
        sdk.beginAdpopcorn();
        StandIn.await(() -> icon.getDrawable() != null);
        return icon;
    }

    @Test
    public void puidComesFromTheDeviceIdOrElseTheWifiMacAndStandsInForAMissingUsn() throws Exception {
        IAdPOPcornSDK sdk = sdk("MC", null);
        // With a telephony device id, the identifier is the AES form of that id as is.
        assertEquals(APAESGetPuid.encrypt(device), sdk.getAdpopcornIdentifier());
        // A null usn is replaced on the parameter by the identifier.
        assertEquals(sdk.getAdpopcornIdentifier(), parameter.getUsn());

        // With the device id cleared, a freshly built SDK must fall back to the Wi-Fi MAC, hashed
        // with MD5 before the same AES step.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        String mac = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        assertEquals(APAESGetPuid.encrypt(new PopCodePUID().getMd5Value(mac)), sdk("MC", "u1").getAdpopcornIdentifier());
        // Neither raw value may appear in any log message.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(device) || log.msg.contains(mac)));
    }

    @Test
    public void beginShowsTheServersIconWithItsAnimationAndReportsTheResult() throws Exception {
        AdPOPcornSDK sdk = sdk("MC", "u1");
        Animation animation = new AlphaAnimation(0, 1);
        sdk.setPopiconAnimation(animation);
        ImageView icon = beginAndAwaitIcon(sdk);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // The animation set before begin runs exactly once on the shown icon.
        assertEquals(List.of(animation), shadowOf(icon).getAnimations());
        assertEquals(1, icons.size());
        assertTrue(icons.get(0).isSuccess());
        // The message and code are the server's answer passed through unchanged.
        assertEquals("campaign Puzzle Land", icons.get(0).getMessage());
        assertEquals(1, icons.get(0).getCode());
    }

    @Test
    public void aRequestWithoutMediaCodeIsLoggedAndShowsNothing() throws Exception {
        AdPOPcornSDK sdk = sdk(null, "u1");
        // Without a media code no listener call may happen and the icon stays invisible; the only
        // trace is a log ending in Parameter Error.
        sdk.beginAdpopcorn();
        // A fixed wait is used instead of a condition, because the expected outcome is that
        // nothing happens.
        StandIn.idleFor(500);
        assertTrue(icons.isEmpty());
        assertEquals(View.INVISIBLE, sdk.getPopiconView().getVisibility());
        assertTrue(ShadowLog.getLogsForTag("ADPOPCORNHTTP_TAG").stream().anyMatch(log -> log.msg.endsWith("Parameter Error")));
    }

    @Test
    public void aClickHidesTheIconOpensTheAdPageAndRequestsANewIconInPlace() throws Exception {
        AdPOPcornSDK sdk = sdk("MC", "u1");
        // The margins are checked again after the replacement icon loads, so the position set here
        // must survive a click.
        sdk.setPopiconPosition(15, 25, false);
        ImageView icon = beginAndAwaitIcon(sdk);
        // A click must hide the icon at once, count one click and open the ad page through a view
        // intent.
        icon.performClick();
        assertEquals(View.INVISIBLE, icon.getVisibility());
        assertEquals(1, clicks);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("&android=true"));

        // The click triggers a second icon request; the icon becomes visible again with its
        // margins of 15 and 25 intact.
        StandIn.await(() -> icons.size() == 2 && icon.getVisibility() == View.VISIBLE);
        MarginLayoutParams margins = (MarginLayoutParams) icon.getLayoutParams();
        assertEquals(15, margins.leftMargin);
        assertEquals(25, margins.topMargin);
    }

    @Test
    public void aClickBeforeAnyIconOpensNoPage() {
        AdPOPcornSDK sdk = sdk("MC", "u1");
        // End is called before any icon has loaded; the click still reaches the listener but must
        // open nothing.
        sdk.endAdpopcorn();
        sdk.getPopiconView().performClick();
        assertEquals(1, clicks);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void afterEndAClickRequestsNoIcon() throws Exception {
        AdPOPcornSDK sdk = sdk("MC", "u1");
        ImageView icon = beginAndAwaitIcon(sdk);
        sdk.endAdpopcorn();
        assertEquals(View.INVISIBLE, icon.getVisibility());
        // After end, a click must not request a new icon: the count stays at one and the icon
        // stays hidden.
        icon.performClick();
        StandIn.idleFor(500);
        assertEquals(1, icons.size());
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    @Test
    public void onResumeReplaysTheAnimationUnlessTheIconIsHidden() throws Exception {
        AdPOPcornSDK sdk = sdk("MC", "u1");
        Animation animation = new AlphaAnimation(0, 1);
        sdk.setPopiconAnimation(animation);
        // While the icon is hidden, onResume must not start the animation.
        sdk.hidePopicon();
        sdk.onResume();
        assertTrue(shadowOf(sdk.getPopiconView()).getAnimations().isEmpty());

        sdk.beginAdpopcorn();
        // After begin, onResume shows the icon and runs the animation once.
        sdk.onResume();
        assertEquals(View.VISIBLE, sdk.getPopiconView().getVisibility());
        assertEquals(List.of(animation), shadowOf(sdk.getPopiconView()).getAnimations());
    }

    @Test
    public void givenRewardsBecomeMessagesThatAreShownOneAtATimeUntilRead() throws Exception {
        AdPOPcornSDK sdk = sdk("MC", "u1");
        beginAndAwaitIcon(sdk);
        // Two campaigns are joined, so connect must deliver two pending items, each shown to the
        // app without its reward key.
        StandIn.joinCampaigns(sdk, activity, 2);
        sdk.connect();
        StandIn.await(() -> items.size() == 2);
        assertEquals("item_gem", items.get(0).getItemKey());
        assertEquals("10 Gems", items.get(0).getItemName());
        assertEquals("Puzzle Land", items.get(0).getCampaignTitle());
        APRewardPendingParameter pending = new APRewardPendingParameter();
        pending.setParameter("MC", sdk.getAdpopcornIdentifier(), null);
        // Because items hide their reward keys, the pending URL is opened directly and the keys
        // are pulled from its JSON to compare with those reported back.
        Set<String> keys = Pattern.compile("\"RewardKey\":\"([^\"]+)\"").matcher(StandIn.open(pending.getRewardRequestURL()))
                .results().map(key -> key.group(1)).collect(Collectors.toSet());
        assertEquals(2, keys.size());
        items.forEach(IAdPOPcornRewardItem::didGiveRewardItem);
        StandIn.await(() -> given.size() == 2);
        // Both reports must succeed with code 1 and the server's message, and the reported keys
        // must be exactly the pending ones.
        for (Object[] result : given) assertArrayEquals(new Object[] {true, "reward given", 1}, Arrays.copyOf(result, 3));
        assertEquals(keys, Set.copyOf(Arrays.asList(given.get(0)[3], given.get(1)[3])));

        // Each given reward yields one unread message; the two dialogs appear one after another on
        // OK, in no fixed order, so their texts are compared as a set.
        sdk.showNotificationMessage();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reward given", shadowOf(first).getTitle());
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != first);
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Set.of("10 Gems from Puzzle Land was given.", "500 Coins from Rule the Sky was given."),
                Set.of(shadowOf(first).getMessage().toString(), shadowOf(second).getMessage().toString()));
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // With every message read, a further request must open no new dialog; the log toast only
        // signals that the request finished.
        StandIn.idleFor(300);
        sdk.setLog(true);
        sdk.showNotificationMessage();
        StandIn.await(() -> ShadowToast.getTextOfLatestToast().contains(":[0]"));
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRewardKeyReportedTwiceOrWithABadCheckValueFails() throws Exception {
        AdPOPcornSDK sdk = sdk("MC", "u1");
        StandIn.joinCampaigns(sdk, activity, 1);
        sdk.connect();
        StandIn.await(() -> items.size() == 1);
        // The same reward is reported twice, and the second call must fail with code 300.
        items.get(0).didGiveRewardItem();
        StandIn.await(() -> given.size() == 1);
        items.get(0).didGiveRewardItem();
        StandIn.await(() -> given.size() == 2);
        assertArrayEquals(new Object[] {false, "unknown or already given reward", 300}, Arrays.copyOf(given.get(1), 3));

        StandIn.joinCampaigns(sdk, activity, 2);
        APRewardPendingParameter pending = new APRewardPendingParameter();
        pending.setParameter("MC", sdk.getAdpopcornIdentifier(), null);
        // Every CV field in the real answer is replaced before the answer is fed to the SDK, so
        // the item reported next carries a check value the server rejects with 310.
        String answer = StandIn.open(pending.getRewardRequestURL()).replaceAll("\"CV\":\"[^\"]*\"", "\"CV\":\"bad\"");
        sdk.callbackGetPendingRewardItems(answer, activity);
        // Index 1 is the first item added by the fed answer, since index 0 still holds the item
        // from the first fetch.
        items.get(1).didGiveRewardItem();
        StandIn.await(() -> given.size() == 3);
        assertArrayEquals(new Object[] {false, "bad cv", 310}, Arrays.copyOf(given.get(2), 3));
    }

    @Test
    public void theAdListOpensForThisUserWithItsCampaigns() throws Exception {
        AdPOPcornSDK sdk = sdk("MC", "u1");
        // The ad list opens through a view intent whose decoded fields are exactly mc, usn, puid
        // and the age filter, with no network or reqseq, matching getAdListUrl.
        sdk.showADList();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Map<String, String> fields = StandIn.fields(browser.getDataString());
        assertEquals(Map.of("mc", "MC", "usn", "u1", "puid", sdk.getAdpopcornIdentifier(), "age", "31"), fields);
        assertEquals(3, StandIn.links(StandIn.open(browser.getDataString())).size());
    }

    @Test
    public void theTracerReportsTheDeviceAndLogsTheAnswer() throws Exception {
        // Two connects from the same device must each log the server's answer under the [TRACER]
        // tag, and the second answer differs from the first.
        for (String answer : List.of("first connect", "connected before")) {
            new AdPOPcornTracer("MC", null, "tstore", activity).connect();
            StandIn.await(() -> ShadowLog.getLogsForTag("[TRACER]").stream().anyMatch(log -> log.msg.contains(answer)));
        }
    }

    @Test
    public void setLogSwitchesTheToastLogOfEveryPart() {
        AdPOPcornSDK sdk = sdk("MC", "u1");
        // setLog changes the status APLogger reports, which every part of the library shares.
        sdk.setLog(true);
        assertTrue(APLogger.GetLogStatus());
        sdk.hidePopicon();
        assertEquals("[ADV]:Hide Popicon", ShadowToast.getTextOfLatestToast());
        sdk.setLog(false);
        assertFalse(APLogger.GetLogStatus());
        // With logging off, hiding again shows no toast, so the count stays at the single toast
        // from before.
        sdk.hidePopicon();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
