/*
 * Carries one tracking event to ADEventReport. The constructor fixes all twelve values and only
 * getters follow. The object travels through an Intent as a Serializable extra.
 */
package com.galrovel.android.sdk.zplayad.entity;

import java.io.Serializable;

/** 打点事件数据，作为intent的"entity"传给ADEventReport */
public class AdEventData implements Serializable {
	/**
	 * A fixed ID keeps serialized copies compatible within a build; every field is a String or
	 * int, which keeps the class serializable.
	 */
	private static final long serialVersionUID = 1L;

	private String appKey;
	private String uuid;
	private String requestId;
	private String adId;
	// 0: 展示, 1: 点击, 2: 开始下载, 4: 下载完成
	private int eventType;
	// 调用方传 1, 9999, 1，含义未标明
	private int arg1;
	private int arg2;
	private int arg3;
	private String initBackData;
	private String requestBackData;
	private String displayTrackerUrl;
	private String clickTrackerUrl;

	/**
	 * Arguments are stored in the order given; the display and click tracker URLs are adjacent
	 * Strings, so swapping them still compiles.
	 */
	public AdEventData(String appKey, String uuid, String requestId, String adId, int eventType, int arg1,
			int arg2, int arg3, String initBackData, String requestBackData, String displayTrackerUrl,
			String clickTrackerUrl) {
		this.appKey = appKey;
		this.uuid = uuid;
		this.requestId = requestId;
		this.adId = adId;
		this.eventType = eventType;
		this.arg1 = arg1;
		this.arg2 = arg2;
		this.arg3 = arg3;
		this.initBackData = initBackData;
		this.requestBackData = requestBackData;
		this.displayTrackerUrl = displayTrackerUrl;
		this.clickTrackerUrl = clickTrackerUrl;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getUuid() {
		return uuid;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getAdId() {
		return adId;
	}

	public int getEventType() {
		return eventType;
	}

	public int getArg1() {
		return arg1;
	}

	public int getArg2() {
		return arg2;
	}

	public int getArg3() {
		return arg3;
	}

	public String getInitBackData() {
		return initBackData;
	}

	public String getRequestBackData() {
		return requestBackData;
	}

	public String getDisplayTrackerUrl() {
		return displayTrackerUrl;
	}

	public String getClickTrackerUrl() {
		return clickTrackerUrl;
	}
}
