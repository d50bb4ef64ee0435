/*
 * Immutable value for one parsed message, built from MsgId, Title and Content; the notification
 * dialog shows its title and content.
 */
package com.IGAWorks.AdPOPcorn.cores.notification;

/**
 * One notification message: its id, title and content.
 */
public class APNotificationMessageModel {

	private String id;
	private String title;
	private String content;

	public APNotificationMessageModel(String id, String title, String content) {
		this.id = id;
		this.title = title;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
