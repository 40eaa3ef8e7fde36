/*
 * Per-size callbacks from an AdCache: image ready, or image failed.
 */
package com.zenmeno;

public interface AdCacheListener {
	void onAdReady(AdCache cache, AdSize size);
	void onAdFailed(AdCache cache, AdSize size);
}
