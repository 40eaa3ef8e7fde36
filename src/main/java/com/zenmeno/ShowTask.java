/*
 * Posted by AdManager.showAd to a banner's handler, so showAd runs on that handler's thread.
 */
package com.zenmeno;

class ShowTask implements Runnable {

	final AdManager manager;
	final BannerAD banner;
	final AdCache ad;
	ShowTask(AdManager manager, BannerAD banner, AdCache ad) {
		this.manager = manager;
		this.banner = banner;
		this.ad = ad;
	}
	@Override
	public void run() {
		banner.showAd(ad);
	}
}
