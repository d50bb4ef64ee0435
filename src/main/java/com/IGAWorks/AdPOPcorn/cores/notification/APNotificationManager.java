/*
 * Shows queued messages as a chain of dialogs. SetNotificationQueue loads the list and
 * ShowNotification pops one message into a dialog. The OK handler reports that message as read
 * through the SDK and then calls ShowNotification again, so only one dialog is open at a time
 * until the queue is empty.
 */
package com.IGAWorks.AdPOPcorn.cores.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.IGAWorks.AdPOPcorn.cores.AdPOPcornSDK;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows the fetched messages one at a time in a dialog. Its OK reports the message as read and
 * shows the next one.
 */
public class APNotificationManager {

	private AdPOPcornSDK sdk;
	private LinkedList<APNotificationMessageModel> notificationQueue = new LinkedList<APNotificationMessageModel>();

	public APNotificationManager(AdPOPcornSDK sdk) {
		this.sdk = sdk;
	}

	public void SetNotificationQueue(List<APNotificationMessageModel> notificationMessages) {
		// Clearing first drops any messages still waiting from an earlier load.
		notificationQueue.clear();
		notificationQueue.addAll(notificationMessages);
	}

	public void ShowNotification(final Context context) {
		final APNotificationMessageModel message = notificationQueue.poll();
		// An empty queue ends the chain without opening a dialog.
		if (message == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle(message.getTitle())
				.setMessage(message.getContent())
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// A failed read report is only logged, and the chain still moves on to the
						// next message.
						try {
							sdk.notificationMessageRead(message);
						} catch (Exception e) {
							Log.e("MESSAGE", "read error : " + e.getMessage());
						}
						ShowNotification(context);
					}
				}).show();
	}
}
