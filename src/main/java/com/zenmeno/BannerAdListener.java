/*
 * Events a BannerAD reports: an ad shown, a failure, a click.
 */
package com.zenmeno;

public interface BannerAdListener {
	void onAdLoaded(String adId);
	void onAdFailed();
	void onAdClicked(String adId);
}
