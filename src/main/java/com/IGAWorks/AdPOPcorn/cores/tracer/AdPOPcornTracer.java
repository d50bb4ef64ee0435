/*
 * Sends one report of this device and app to the server per connect call and logs the answer.
 * connect builds the request URL on the calling thread, then starts a daemon thread that runs
 * sendRequest. sendRequest does a blocking GET with short timeouts and passes either the response
 * body or the error to APLogger. Nothing is returned to the caller, so the log is the only result.
 */
package com.IGAWorks.AdPOPcorn.cores.tracer;

import android.content.Context;

import com.IGAWorks.AdPOPcorn.cores.common.APConfigHelper;
import com.IGAWorks.AdPOPcorn.cores.common.APLogger;
import com.IGAWorks.AdPOPcorn.cores.popcode.PopCodeHttpConnection;
import com.IGAWorks.AdPOPcorn.cores.popicon.APBase64;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Reports this device and app to the server and logs the answer.
 */
public class AdPOPcornTracer {

	private static final String TRACER_TAG = "[TRACER]";
	private static final String TRACER_REQ_URL = "http://touch.popservice.example/adPOPcorn/Solution/Api/Tracer/TracerService.svc/ConnectEncode?querystring=";

	private String appKey;
	private String vendor;
	private Context context;
	private APLogger tracerLog = new APLogger();

	public AdPOPcornTracer(String appKey, String secretKey, String vendor, Context context) {
		this.appKey = appKey;
		this.vendor = vendor;
		this.context = context;
	}

	public void connect() {
		// The PUID and the query are built before the thread starts, so the context is used only
		// on the caller's thread; a null vendor is sent as an empty value.
		final String requestUrl = TRACER_REQ_URL + APBase64.encodeString(String.format("deviceid=%s&appkey=%s&vendor=%s&version=%s",
				APConfigHelper.getAESPuid(context), appKey, vendor == null ? "" : vendor, PopCodeHttpConnection.CURRENT_VERSION));
		Thread thread = new Thread() {
			public void run() {
				sendRequest(requestUrl);
			}
		};
		// As a daemon thread it will not keep the process alive while it waits on the network.
		thread.setDaemon(true);
		thread.start();
	}

	private void sendRequest(String requestUrl) {
		String logMessage;
		int logType = APLogger.LOG_I;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Connect and read each time out after 3000 ms; a timeout lands in the catch and is
			// logged at error level.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 3000);
			logMessage = "TRACER Response = " + EntityUtils.toString(httpClient.execute(new HttpGet(requestUrl)).getEntity());
		} catch (Exception e) {
			logMessage = "TRACER ERROR - " + e;
			logType = APLogger.LOG_E;
		} finally {
			// Shutting down in finally releases the client's connections after both success and
			// failure.
			httpClient.getConnectionManager().shutdown();
		}
		// Logging reads the caller's frame, so the trace is taken here, one call below run().
		tracerLog.Logging(TRACER_TAG, new Throwable().getStackTrace(), logMessage, logType);
	}
}
