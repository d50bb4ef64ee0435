package com.IGAWorks.AdPOPcornExample;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornSDK;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: starts the ad server's stand-in (stubs/AdServer.java) once, and waits for its answers. */
public final class StandIn {
    private static boolean started;

    /** Makes sure the stand-in answers, and gives this device a new id, so that the server knows nothing of it yet. */
    public static String newDevice() throws Exception {
        ensureRunning();
        String device = "device-" + UUID.randomUUID();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(device);
        return device;
    }

    public static synchronized void ensureRunning() throws Exception {
        if (started || listening()) { started = true; return; }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/AdServer.java")
                .redirectErrorStream(true).redirectOutput(new File("target/adserver.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 300 && !listening(); i++) Thread.sleep(100);
        if (!listening()) fail("the stand-in did not start: see target/adserver.log");
        started = true;
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds, as answers arrive from background threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("no answer in time");
    }

    /** Runs the main looper for a while, for what must not happen. */
    public static void idleFor(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        return texts;
    }

    /** What a browser does with a URL: fetches the page. */
    public static String open(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static List<String> links(String page) {
        List<String> links = new ArrayList<>();
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        while (href.find()) links.add(href.group(1).replace("&amp;", "&"));
        return links;
    }

    /** The user opens the ad list and joins the first campaigns on it. */
    public static void joinCampaigns(IAdPOPcornSDK sdk, Activity activity, int count) throws Exception {
        sdk.showADList();
        List<String> campaigns = links(open(shadowOf(activity).getNextStartedActivity().getDataString()));
        for (String campaign : campaigns.subList(0, count)) open(campaign);
    }

    /** The k=v fields of a request URL's base64 querystring. */
    public static Map<String, String> fields(String url) {
        String decoded = new String(Base64.getUrlDecoder().decode(Uri.parse(url).getQueryParameter("querystring")), StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : decoded.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return fields;
    }
}
