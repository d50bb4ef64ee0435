/*
 * Checks the request URLs the SDK builds and the parsers that read the server's JSON answers,
 * under Robolectric so Android classes such as ConnectivityManager and Log run on the JVM. The URL
 * checks decode each base64 querystring with StandIn.fields and compare the ordered key=value
 * pairs as one list string. The popcode check also needs the local ad server that StandIn starts,
 * and polls the main looper until the listener has answered. The parser checks feed literal JSON
 * and read the getters, including what each parser gives when "Result" is false.
 */
package com.IGAWorks.AdPOPcorn.cores;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.IGAWorks.AdPOPcorn.cores.common.APConfigHelper;
import com.IGAWorks.AdPOPcorn.cores.exception.APGetPopiconException;
import com.IGAWorks.AdPOPcorn.cores.jsonParser.APGetPopiconJsonParserModel;
import com.IGAWorks.AdPOPcorn.cores.jsonParser.APGetRewardCompleteJsonParserModel;
import com.IGAWorks.AdPOPcorn.cores.jsonParser.APGetRewardPendingJsonParserModel;
import com.IGAWorks.AdPOPcorn.cores.jsonParser.APMessageJsonParserModel;
import com.IGAWorks.AdPOPcorn.cores.notification.APNotificationMessageModel;
import com.IGAWorks.AdPOPcorn.cores.popcode.PopCodeHttpConnection;
import com.IGAWorks.AdPOPcorn.cores.reward.complete.APRewardCompleteParameter;
import com.IGAWorks.AdPOPcorn.cores.reward.pending.APRewardPendingParameter;
import com.IGAWorks.AdPOPcorn.interfaces.IAdPOPcornRewardItem;
import com.IGAWorks.AdPOPcorn.interfaces.popcode.IPopCodeResponseListener;
import com.IGAWorks.AdPOPcornExample.StandIn;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The requests' URLs and the parsers of the server's answers. */
@RunWith(RobolectricTestRunner.class)
public class RequestAndAnswerTest {
    /**
     * Shared prefix of every service URL; fieldsOf appends the service path to it, so a request
     * built for another host or path fails the prefix assertion.
     */
    private static final String API = "http://touch.popservice.example/adPOPcorn/Solution/Api/";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Asserts the prefix, then returns the decoded fields as "[k=v, ...]"; StandIn.fields fills a
     * LinkedHashMap, so the order written is kept, e.g. "mc=MC&puid=P1" gives "[mc=MC, puid=P1]".
     * A repeated key keeps its first position but takes the last value.
     */
    private static String fieldsOf(String url, String service) {
        assertTrue(url, url.startsWith(API + service + "?querystring="));
        return new ArrayList<>(StandIn.fields(url).entrySet()).toString();
    }

    @Test
    public void requestUrlsCarryTheirFieldsInOrder() {
        // The popicon URL must carry mc, usn, puid, network and reqseq first, then each user
        // filter in the order it was set; the vendor filter must also come back from getVendor.
        AdPOPcornParameter parameter = new AdPOPcornParameter();
        parameter.setMc("MC");
        parameter.setUsn("u1");
        parameter.setPUID("P1");
        parameter.setNetworkInfo("WIFI");
        parameter.setReqSeq(7);
        parameter.setUserFilter("age", "31");
        parameter.setUserFilter("vendor", "tstore");
        assertEquals("[mc=MC, usn=u1, puid=P1, network=WIFI, reqseq=7, age=31, vendor=tstore]",
                fieldsOf(parameter.getBase64HttpUrl(context), "Popicon/PopiconService.svc/GetPopiconEncode"));
        assertEquals("tstore", parameter.getVendor());

        // Both reward parameters ignore their secret key argument, so null is passed for it.
        APRewardPendingParameter pending = new APRewardPendingParameter();
        pending.setParameter("MC", "P1", null);
        assertEquals("[mc=MC, puid=P1]", fieldsOf(pending.getRewardRequestURL(), "Reward/RewardService.svc/GetPendingRewardEncode"));

        APRewardCompleteParameter complete = new APRewardCompleteParameter();
        complete.setParameter("MC", null);
        assertEquals("[mc=MC, usn=u1, gusn=1000, cv=c1, rkey=R1]", fieldsOf(complete.getCompletedRewardRequestURL("u1", "1000", "c1", "R1"),
                "Reward/RewardService.svc/CompleteRewardEncode"));

        // With no active network, getNetworkInfo must give an empty string rather than null, so
        // the network field is sent empty.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("", APConfigHelper.getNetworkInfo(context));
    }

    @Test
    public void popcodeRequestIsSignedOverWhatItSendsAndAFailedRequestIsAnswered() throws Exception {
        // Makes sure the local server answers and gives the shadowed TelephonyManager a fresh
        // device id, so the server has no record of this device.
        StandIn.newDevice();
        List<String> results = new ArrayList<>();
        // Each GetPopcodeResult call adds "result popcode" to results; the checks below wait on
        // its size with StandIn.await.
        IPopCodeResponseListener listener = new IPopCodeResponseListener() {
            @Override public void GetPopcodeResult(String result, String code, String popcode, String message) { results.add(result + " " + popcode); }
            @Override public void OverTimeResult(long time) { }
        };
        PopCodeHttpConnection connection = new PopCodeHttpConnection();
        connection.callHttpService(context, "MC", "secret", null, listener);
        // callHttpService logs its request URL under the "[POPCODE]" tag, so the URL is read back
        // from ShadowLog instead of from the network.
        String url = ShadowLog.getLogsForTag("[POPCODE]").stream().filter(log -> log.msg.startsWith("REQUEST URL : ")).findFirst().get().msg;
        Map<String, String> fields = StandIn.fields(url.substring("REQUEST URL : ".length()));
        // The expected signature is HMAC-MD5 keyed with the secret passed to callHttpService, over
        // deviceid + media code + vendor + version exactly as sent in the same URL, hex in lower
        // case; a field signed differently from what is sent fails here.
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec("secret".getBytes(), "HmacMD5"));
        byte[] signed = mac.doFinal((fields.get("deviceid") + "MC" + fields.get("vendor") + fields.get("version")).getBytes());
        assertEquals(HexFormat.of().formatHex(signed), fields.get("signedvalue"));
        // First answer: the real request to the local server.
        StandIn.await(() -> results.size() == 1);

        Class<? extends Thread> httpThread = Class.forName(PopCodeHttpConnection.class.getName() + "$HttpThread").asSubclass(Thread.class);
        ReflectionHelpers.callConstructor(httpThread, ClassParameter.from(PopCodeHttpConnection.class, connection),
                ClassParameter.from(String.class, "http://127.0.0.1:1/"), ClassParameter.from(int.class, 1)).start();
        StandIn.await(() -> results.size() == 2);
        assertEquals("false ", results.get(1));
    }

    @Test
    public void withoutMediaCodeOrPuidThereIsNoRequestUrl() {
        // Without a media code getBase64HttpUrl gives the literal "ERROR", while the pending
        // parameter gives null; getRewardRequestURL treats a null and an empty media code or PUID
        // alike.
        assertEquals("ERROR", new AdPOPcornParameter().getBase64HttpUrl(context));
        APRewardPendingParameter pending = new APRewardPendingParameter();
        pending.setParameter(null, "P1", null);
        assertNull(pending.getRewardRequestURL());
        pending.setParameter("MC", "", null);
        assertNull(pending.getRewardRequestURL());
    }

    @Test
    public void popiconParserReadsTheIconAndThrowsTheRefusal() throws Exception {
        APGetPopiconJsonParserModel icon = new APGetPopiconJsonParserModel(
                "{\"Result\":true,\"ResultCode\":1,\"ResultMsg\":\"ok\",\"DisplayEnable\":true,\"RedirectUrl\":\"http://r\",\"ImageUrl\":\"http://i\"}");
        // AnalyzeHttpResponse runs first; the getters then give DisplayEnable, ResultCode,
        // ResultMsg, RedirectUrl and ImageUrl.
        icon.AnalyzeHttpResponse();
        assertTrue(icon.GetHttpResponseDisplayEnable());
        assertEquals(1, icon.GetHttpResponseResultCode());
        assertEquals("ok", icon.GetMessage());
        assertEquals("http://r", icon.GetHttpResponseRedirectUrl());
        assertEquals("http://i", icon.GetPopiconImageUrl());

        // On "Result": false this parser throws APGetPopiconException carrying ResultMsg, so
        // callers see the refusal as an exception, not as a result code.
        APGetPopiconJsonParserModel refused = new APGetPopiconJsonParserModel("{\"Result\":false,\"ResultCode\":100,\"ResultMsg\":\"no media code\"}");
        APGetPopiconException e = assertThrows(APGetPopiconException.class, refused::AnalyzeHttpResponse);
        assertEquals("no media code", e.getMessage());
    }

    @Test
    public void messageParserReadsEachMessageOrNoneOnRefusal() throws Exception {
        // The second MsgId is the JSON number 5; getString converts it, so getId still gives "5".
        List<APNotificationMessageModel> messages = new APMessageJsonParserModel("{\"Result\":true,\"ResultCode\":1,\"ResultMsg\":\"\",\"Messages\":["
                + "{\"MsgId\":\"4\",\"Title\":\"T1\",\"Content\":\"C1\"},{\"MsgId\":5,\"Title\":\"T2\",\"Content\":\"C2\"}]}").AnalyzeHttpResponse();
        assertEquals(2, messages.size());
        assertEquals("4", messages.get(0).getId());
        assertEquals("T1", messages.get(0).getTitle());
        assertEquals("C1", messages.get(0).getContent());
        assertEquals("5", messages.get(1).getId());
        // A refusal gives null here, unlike the pending parser below, which gives an empty list.
        assertNull(new APMessageJsonParserModel("{\"Result\":false,\"ResultCode\":100,\"ResultMsg\":\"x\"}").AnalyzeHttpResponse());
    }

    @Test
    public void pendingParserReadsTheUserAndItemsOrNoItemsOnRefusal() throws Exception {
        // Besides the items, the answer carries USN, GUSN and CV, read through the getters after
        // AnalyzeHttpResponse.
        APGetRewardPendingJsonParserModel pending = new APGetRewardPendingJsonParserModel("{\"Result\":true,\"ResultCode\":1,\"ResultMsg\":\"ok\","
                + "\"USN\":\"u1\",\"GUSN\":\"1000\",\"CV\":\"c1\",\"Signed\":false,\"RewardItems\":["
                + "{\"RewardKey\":\"R1\",\"ItemKey\":\"item_gem\",\"ItemName\":\"10 Gems\",\"CampaignTitle\":\"Puzzle Land\"}]}", null);
        List<IAdPOPcornRewardItem> items = pending.AnalyzeHttpResponse();
        assertEquals(1, items.size());
        assertEquals("item_gem", items.get(0).getItemKey());
        assertEquals("10 Gems", items.get(0).getItemName());
        assertEquals("Puzzle Land", items.get(0).getCampaignTitle());
        assertTrue(pending.GetPendingRewardResult());
        assertEquals("u1", pending.GetPendingRewardUSN());
        assertEquals("1000", pending.GetPendingGUSN());
        assertEquals("c1", pending.GetPendingRewardClientVerify());

        // A refused pending answer gives an empty list, and the result, code and message getters
        // still report the refusal.
        APGetRewardPendingJsonParserModel refused = new APGetRewardPendingJsonParserModel("{\"Result\":false,\"ResultCode\":100,\"ResultMsg\":\"no puid\"}", null);
        assertTrue(refused.AnalyzeHttpResponse().isEmpty());
        assertFalse(refused.GetPendingRewardResult());
        assertEquals(100, refused.GetPendingRewardResultCode());
        assertEquals("no puid", refused.GetPendingResponseMessage());
    }

    @Test
    public void completeParserReadsTheOutcome() throws Exception {
        // The complete parser reports a refusal through its getters rather than by throwing.
        APGetRewardCompleteJsonParserModel refused = new APGetRewardCompleteJsonParserModel("{\"Result\":false,\"ResultCode\":310,\"ResultMsg\":\"bad cv\"}");
        refused.AnalyzeHttpResponse();
        assertFalse(refused.GetCompletedRewardResponseResult());
        assertEquals(310, refused.GetCompletedRewardResponseResultCode());
        assertEquals("bad cv", refused.GetCompletedRewardMessage());
    }
}
