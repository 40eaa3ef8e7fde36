package com.zenmeno;

/**
 * One download source per size: where the image is, what md5 it must match, and which AdSize it
 * fills.
 */
public class AdDownload {
	/*
	 * Information we need to download an AD
	 */
	
	/** image's URL */
	private String url;
	/** image's MD5 value */
	private String md5;
	/** need this size's image */
	private AdSize size;
	
	public AdDownload(String url, String md5, AdSize size) {
		this.url = url;
		this.md5 = md5;
		this.size = size;
	}
	
	//getters and setters
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * Read-only; the size is fixed at construction while url and md5 can change.
	 */
	public AdSize getSize() {
		return size;
	}
}
