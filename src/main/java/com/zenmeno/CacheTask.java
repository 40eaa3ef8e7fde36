/*
 * Wraps one AdCache download of a single resource so it can run on another thread.
 */
package com.zenmeno;

class CacheTask implements Runnable {

	final AdCache ad;
	final AdDownload resource;
	CacheTask(AdCache ad, AdDownload resource) {
		this.ad = ad;
		this.resource = resource;
	}
	@Override
	public void run() {
		ad.download(resource);
	}
}
