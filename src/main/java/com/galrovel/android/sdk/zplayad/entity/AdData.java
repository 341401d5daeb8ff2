/*
 * Holds one ad answer as a mutable bean whose fields are set one by one and read back unchanged,
 * with no checks or conversions. Unset strings read as null and unset ints as 0, so an int that
 * was never set can't be told apart from one set to 0.
 */
package com.galrovel.android.sdk.zplayad.entity;

/** 广告数据 */
public class AdData {
	private String requestId;
	private String requestBackData;
	private String adId;
	/**
	 * Width and height are plain ints with no unit recorded, unlike ADSize, which carries a px or
	 * dp flag.
	 */
	private int adWidth;
	private int adHeight;
	private int adType;
	/**
	 * html and url are independent; nothing here requires exactly one of them or ties either to
	 * adType.
	 */
	private String html;
	private String url;
	private String resUrl;
	private String displayTrackerUrl;
	private String clickTrackerUrl;
	/**
	 * clickType, supportPreDownload, preload and serverSupport store whatever code the caller
	 * supplies; no range is enforced.
	 */
	private int clickType;
	private int supportPreDownload;
	private int preload;
	private int serverSupport;
	/**
	 * The three download fields are set separately, so a package name, file name and version may
	 * disagree with one another.
	 */
	private String downloadPackageName;
	private String downloadFileName;
	private int downloadVersion;

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public String getRequestBackData() {
		return requestBackData;
	}

	public void setRequestBackData(String requestBackData) {
		this.requestBackData = requestBackData;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public int getAdWidth() {
		return adWidth;
	}

	public void setAdWidth(int adWidth) {
		this.adWidth = adWidth;
	}

	public int getAdHeight() {
		return adHeight;
	}

	public void setAdHeight(int adHeight) {
		this.adHeight = adHeight;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public String getDisplayTrackerUrl() {
		return displayTrackerUrl;
	}

	public void setDisplayTrackerUrl(String displayTrackerUrl) {
		this.displayTrackerUrl = displayTrackerUrl;
	}

	public String getClickTrackerUrl() {
		return clickTrackerUrl;
	}

	public void setClickTrackerUrl(String clickTrackerUrl) {
		this.clickTrackerUrl = clickTrackerUrl;
	}

	public int getClickType() {
		return clickType;
	}

	public void setClickType(int clickType) {
		this.clickType = clickType;
	}

	public int getSupportPreDownload() {
		return supportPreDownload;
	}

	public void setSupportPreDownload(int supportPreDownload) {
		this.supportPreDownload = supportPreDownload;
	}

	public int getPreload() {
		return preload;
	}

	public void setPreload(int preload) {
		this.preload = preload;
	}

	public int getServerSupport() {
		return serverSupport;
	}

	public void setServerSupport(int serverSupport) {
		this.serverSupport = serverSupport;
	}

	public String getDownloadPackageName() {
		return downloadPackageName;
	}

	public void setDownloadPackageName(String downloadPackageName) {
		this.downloadPackageName = downloadPackageName;
	}

	public String getDownloadFileName() {
		return downloadFileName;
	}

	public void setDownloadFileName(String downloadFileName) {
		this.downloadFileName = downloadFileName;
	}

	public int getDownloadVersion() {
		return downloadVersion;
	}

	public void setDownloadVersion(int downloadVersion) {
		this.downloadVersion = downloadVersion;
	}
}
