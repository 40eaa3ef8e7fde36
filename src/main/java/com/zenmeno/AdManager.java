/*
 * Keeps one shared registry of ads, each an AdCache with a per-id shown count, saves it as JSON
 * under the app's files directory, fetches more ads from a server by HTTP POST, and hands ready
 * ads to BannerAD views. initialize must run first: it sets paths, clears state, builds the size
 * mask and loads the saved file. requestAd shows a ready ad or queues the banner, then either
 * starts caching or asks the server. Server results are merged into the registry, filtered, saved
 * and cached. AdCache callbacks then feed queued banners or fail the surplus. Most entry points
 * lock the instance, and cachedAds and pendingCaches also have their own locks.
 */
package com.zenmeno;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as listener on every ad it adds, so download results arrive through onAdReady
 * and onAdFailed.
 */
public class AdManager implements AdCacheListener {
	private File dataDir;
	private String packageName;
	private String adsDir;
	private AssetManager assets;
	private boolean debugMode = false;
	/**
	 * Every known ad, including used-up ones; availableAds is the subset passing isAdAvailable,
	 * rebuilt by filterValidAds.
	 */
	private ArrayList ads;
	private ArrayList availableAds;
	/**
	 * Ad id to times shown; an id being present also marks the ad as known, which the duplicate
	 * checks rely on.
	 */
	private HashMap shownCounts;
	/**
	 * Per AdSize, the BannerAD views waiting for an ad of that size.
	 */
	private HashMap cachedAds;
	/**
	 * Per AdSize, the ads whose download for that size has started and not yet reported back; its
	 * size caps how many waiting banners are kept.
	 */
	private HashMap pendingCaches;
	/**
	 * Skipped by pickAdForSize and onAdReady, so the same ad is not shown twice in a row.
	 */
	private String lastAdId;
	private String host;
	/**
	 * True while a server request thread runs, so startRequest starts only one at a time.
	 */
	private boolean requesting;
	private boolean initialized = false;
	/**
	 * Bit 0 BANNER, bit 1 SMART_BANNER, bit 2 RECTANGLE, as set by setSizeFlag.
	 */
	private int sizeMask;
	
	/**
	 * Each AdSize gets its list and set up front, so later lookups by size never return null.
	 */
	private AdManager() {
		ads = new ArrayList();
		availableAds = new ArrayList();
		shownCounts = new HashMap();
		
		cachedAds = new HashMap();
		for (AdSize size : AdSize.values()) {
			cachedAds.put(size, new ArrayList());
		}
		pendingCaches = new HashMap();
		for (AdSize size : AdSize.values()) {
			pendingCaches.put(size, new HashSet());
		}
		host = "www.adserver.example";
	}
	
	private static AdManager instance;
	/**
	 * Creates the single shared instance on first call.
	 */
	public static AdManager getInstance() {
		if (instance == null) 
			instance = new AdManager();
		return instance;
	}
	
	/**
	 * Uses the same skip rules as requestAd, so true means a requestAd for this size would show an
	 * ad at once.
	 */
	public synchronized boolean hasCachedAd(AdSize size) {
		return pickAdForSize(size) != null;
	}
	
	/**
	 * Passes needPreload false, so caching starts when an available ad still has an unfailed
	 * download for the size; otherwise the server is asked.
	 */
	public synchronized void preload(AdSize size) {
		if (!initialized) {
			Log.e("simple_ad_sdk", "ZenmeNo Not Initialed, need call initialize first");
			return;
		}
		if (pickAdForSize(size) != null) {
			Log.e("simple_ad_sdk", "fubd a ad quit preload");
			return;
		}
		
		Log.d("simple_ad_sdk", "try start request");
		preloadOrRequest(size, false);
	}
	
	/**
	 * Can be called again: the state is cleared and the saved file reloaded each time.
	 */
	public synchronized void initialize(String host, Context context, AdSize[] sizes) {
		
		dataDir = context.getFilesDir();
		packageName = context.getPackageName();
		adsDir = dataDir + "/ads/";
		assets = context.getAssets();

		this.host = host;
		this.host = this.host.replaceAll("^/+", ""); //get rid of the start forward slash if necessary
		this.host = this.host.replaceAll("/+$", ""); //also the trailing one
		
		// Because reset clears initialized, the block below runs on every call, after paths and
		// the size mask are set.
		reset();
		ensureAdsDir();
		computeSizeMask(sizes);
		if (!initialized) {
			initialized = true;
			loadAds();
			filterValidAds();
		}
	}
	
	/**
	 * Copies each request's url, md5 and size into an asset-backed cache; the shown count starts
	 * at 0 and filtering runs at once so the ad is available immediately.
	 */
	public synchronized void addAd(AdCache newcache, AssetManager assets) {
		if (shownCounts.containsKey(newcache.getAdId())) return; //skip dumplicate asset ad

		AssetAdCache cache = new AssetAdCache(newcache.getAdId(), adsDir);
		cache.setAssets(assets);
		ArrayList requests = newcache.getRequests();
		for (int i = 0; i < requests.size(); i++) {
			cache.addAd(((AdDownload)requests.get(i)).getUrl(), 
						((AdDownload)requests.get(i)).getMd5(), 
						((AdDownload)requests.get(i)).getSize());
		}
		cache.setListener(this);
		cache.setRetryLimit(newcache.getRetryLimit());
		cache.setMaxCacheSize(newcache.getMaxCacheSize());
		shownCounts.put(newcache.getAdId(), 0);
		ads.add(cache);
		filterValidAds();
	}

	private void reset() {
		ads.clear();
		availableAds.clear();
		shownCounts.clear();
		for (AdSize size : AdSize.values()) {
			((ArrayList)cachedAds.get(size)).clear();
			
		}
		for (AdSize size : AdSize.values()) {
			((HashSet)pendingCaches.get(size)).clear();
		}
		
		initialized = false;
	}

	/**
	 * Example: BANNER and RECTANGLE give 1 | 4 = 5.
	 */
	private void computeSizeMask(AdSize[] sizes) {
		sizeMask = 0;
		for (int i = 0; i < sizes.length; i++) {
			sizeMask = setSizeFlag(sizeMask, sizes[i]);
		}
	}

	/**
	 * Loops because a read may return fewer bytes than asked; a missing file is caught and yields
	 * 0, and a read error yields the bytes read so far.
	 */
	private int readAdFile(File baseDir, String path, byte[] buf) {
		String fName = baseDir + "/" + path;
		int count = 0;
		try {
			FileInputStream fis = new FileInputStream(fName);
			int read;
			while (count < buf.length && (read = fis.read(buf, count, buf.length - count)) > 0)
				count += read;
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return count;
	}
	
	/**
	 * Overwrites the file with the string's bytes in the default charset; errors are printed and
	 * swallowed.
	 */
	private void writeAdFile(File baseDir, String path, String content) {
		String fName = baseDir + "/" + path;
		
		try (FileOutputStream fos = new FileOutputStream(fName)) {
			byte[] buf = content.getBytes();
			fos.write(buf, 0, buf.length);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The count starts at 1 for an unknown id, the ad leaves availableAds once it reaches its
	 * limit, and the state is saved after each show.
	 */
	private void showAd(AdCache ad, BannerAD banner) {
		String id = ad.getAdId();
		int count = 1;
		if (shownCounts.containsKey(id)) {
			count = ((Integer) shownCounts.get(id)).intValue() + 1;
		}
		shownCounts.put(ad.getAdId(), count);
		lastAdId = ad.getAdId();
		
		// Example: retry limit 3 and count now 3 makes isAdAvailable false, so the ad is dropped.
		if (!isAdAvailable(ad))
			availableAds.remove(ad);
		
		Log.d("simple_ad_sdk", 
				String.format("show ad, id: %s, %d", ad.getAdId(), shownCounts.get(ad.getAdId())));
		// With a handler, the banner is updated on that handler's thread through ShowTask.
		if (banner.getHandler() != null)
			banner.getHandler().post(new ShowTask(this, banner, ad));
		else
			banner.setAdToShow(ad);
		
		saveAds();
	}
	
	private void ensureAdsDir() {
		File f = new File(adsDir);
		if (!f.exists()) f.mkdirs();
	}

	/**
	 * Maps each new AdCache to its saved count; on a JSONException the ads parsed before it are
	 * kept and the rest dropped.
	 */
	private HashMap parseAds(String content) {
		HashMap adsToUse = new HashMap();
		
		try {
			JSONObject cfgobj = new JSONObject(content);
			JSONArray adcfg = cfgobj.getJSONArray("ads");
			for (int i = 0; i < adcfg.length(); i++) {
				JSONObject el = adcfg.getJSONObject(i);
				String targetId = el.getString("targetid");
				int maxcount = el.getInt("maxcount");
				int priority = el.getInt("priority");
				// Optional fields default to count 0, not local, not clicked.
				int count = el.has("count") ? el.getInt("count") : 0;
				boolean local = el.has("local") ? el.getBoolean("local") : false;
				boolean clicked = el.has("clicked") ? el.getBoolean("clicked") : false;

				AdCache cache = null;
				if (!local) {
					// A local entry becomes an AssetAdCache backed by the app's assets.
					cache = new AdCache(targetId, adsDir);
				} else {
					cache = new AssetAdCache(targetId, adsDir);
					((AssetAdCache)cache).setAssets(assets);
				}
				parseResources(el, cache);
				
				// maxcount becomes the retry limit and priority the max cache size; a clicked ad
				// comes back paused.
				cache.setRetryLimit(maxcount);
				cache.setMaxCacheSize(priority);
				if (clicked) cache.setPaused(true);
				
				adsToUse.put(cache, count);
				Log.d("simple_ad_sdk", "get ad: " + cache.getAdId());
			}
			// The saved last ad is used only when none has been shown in this run.
			if (cfgobj.has("lastad") && (lastAdId == null || lastAdId.equals(""))) {
				lastAdId = cfgobj.getString("lastad");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return adsToUse;
	}

	/**
	 * Unknown size strings are skipped; a missing field throws and ends parseAds' loop.
	 */
	private void parseResources(JSONObject el, AdCache ad) throws JSONException {
		JSONArray resources = el.getJSONArray("resources");
		for (int i = 0; i < resources.length(); i++) {
			JSONObject res = resources.getJSONObject(i);
			String img = res.getString("img");
			String md5 = res.getString("md5");
			String sz = res.getString("size");
			if (sz.equals("banner"))
				ad.addAd(img, md5, AdSize.BANNER);
			else if (sz.equals("smart"))
				ad.addAd(img, md5, AdSize.SMART_BANNER);
			else if (sz.equals("rect"))
				ad.addAd(img, md5, AdSize.RECTANGLE);
		}
	}
	
	/**
	 * Asks the server when more ads are wanted or no available ad has an unfailed download for the
	 * size; otherwise caches on a new thread.
	 */
	private void preloadOrRequest(AdSize size, boolean needPreload) {
		if (needPreload || !hasUncachedAd(size)) {
			startRequest();
		} else {
			startRequestThread();
		}
	}

	/**
	 * Scans in order: the first value-2 ad wins at once, else the first value-1 ad, else the first
	 * eligible one. Example: A(0), B(1), C(2) picks C; A(0), B(1) picks B; A(0) alone picks A;
	 * none eligible gives null.
	 */
	private AdCache pickAdForSize(AdSize size) {
		AdCache seletedNoPriorityAd = null;
		AdCache seletedHasPriorityAd = null;
		AdCache seletedFirstAd = null;
		for (int i = 0; i < availableAds.size(); i++) {
			AdCache aAd = (AdCache)availableAds.get(i);
			// Only ads whose isBusy is true for this size count, and the last shown ad is passed
			// over.
			if (!aAd.isBusy(size) || aAd.getAdId().equals(lastAdId)) continue;
			if (aAd.getMaxCacheSize() == 2) {
				seletedHasPriorityAd = aAd;
				break;
			} else if (aAd.getMaxCacheSize() == 1 && seletedNoPriorityAd == null) {
				seletedNoPriorityAd = aAd;
			}
			if (seletedFirstAd == null)
				seletedFirstAd = aAd;
		}
		if (seletedHasPriorityAd != null)
			return seletedHasPriorityAd;
		if (seletedNoPriorityAd != null)
			return seletedNoPriorityAd;
		
		return seletedFirstAd;
	}
	
	/**
	 * Writes sizes with the same strings parseResources reads; any other size leaves "size" out.
	 */
	private JSONArray buildResourcesJson(AdCache ad) throws JSONException {
		ArrayList ads = ad.getRequests();
		JSONArray array = new JSONArray();
		
		for (int i = 0; i < ads.size(); i++) {
			JSONObject el = new JSONObject();
			el.put("img", ((AdDownload) ads.get(i)).getUrl());
			el.put("md5", ((AdDownload) ads.get(i)).getMd5());
			switch (((AdDownload) ads.get(i)).getSize()) {
			case BANNER:
				el.put("size", "banner");
				break;
			case SMART_BANNER:
				el.put("size", "smart");
				break;
			case RECTANGLE:
				el.put("size", "rect");
				break;
			default:
				break;
			}
			array.put(i, el);
		}
		
		return array;
	}
	
	/**
	 * Saves all ads, not only available ones, in the format parseAds reads, so counts, limits,
	 * local and clicked state survive a restart.
	 */
	private void saveAds() {
		String content = "";
		try {
			JSONArray array = new JSONArray();
			for (int i = 0; i < ads.size(); i++) {
				JSONObject el = new JSONObject();
				el.put("targetid", ((AdCache)ads.get(i)).getAdId());
				el.put("resources", buildResourcesJson((AdCache)ads.get(i)));
				el.put("maxcount", ((AdCache)ads.get(i)).getRetryLimit());
				el.put("priority", ((AdCache)ads.get(i)).getMaxCacheSize());
				String id = ((AdCache)ads.get(i)).getAdId();
				if (shownCounts.containsKey(id)) 
					el.put("count", shownCounts.get(id));
				else
					el.put("count", 0);
				// The key is written only when true, matching parseAds' default of false.
				if (ads.get(i) instanceof AssetAdCache) 
					el.put("local", true);
				
				el.put("clicked", ((AdCache)ads.get(i)).isPaused());
				
				array.put(i, el);
			}
			
			JSONObject res = new JSONObject();
			res.put("ads", array);
			res.put("lastad", lastAdId);
			
			content = res.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return; //no save if construct data failed
		}
		// Skipped when building the JSON fails, so the previous file stays.
		writeAdFile(dataDir, "ads/zenmeno.dat", content);
	}

	private void startRequestThread() {
		Thread t = new Thread(new Runnable() {
			
			public void run() {
				startCaching();
			}
		});
		t.start();
	}

	/**
	 * Ids already known are merged; new ones get this manager as listener.
	 */
	private void loadAds() {
		// The buffer is sized to the file, so a missing file gives length 0 and loading stops
		// below.
		byte[] buf = new byte[(int) new File(dataDir, "ads/zenmeno.dat").length()];
		int count = readAdFile(dataDir, "ads/zenmeno.dat", buf);
		if (count <= 0) return;
		String content = new String(buf, 0, count);
		HashMap adsToUse = parseAds(content);
		Set keys = adsToUse.keySet();
		for (Iterator i = keys.iterator(); i.hasNext(); ) {
			AdCache ad = (AdCache)i.next();
			int c = ((Integer)adsToUse.get(ad)).intValue();
			String id = ad.getAdId();
			if (shownCounts.containsKey(id)) {
				Log.e("simple_ad_sdk", "load dumplicate ads from config");
				mergeAd(ad, c);
			} else {
				ad.setListener(this);
				ads.add(ad);
				shownCounts.put(id, c);
			}
		}
	}

	/**
	 * An existing asset ad is replaced by the parsed one; any other existing ad is updated in
	 * place. Nothing happens when the id is not registered.
	 */
	private void mergeAd(AdCache parsedAd, int showCount) {
		String parsedId = parsedAd.getAdId();
		AdCache existAd = findAd(parsedId);
		if (existAd != null) {
			if (existAd instanceof AssetAdCache) {
				ads.remove(existAd);
				existAd.setListener(null);
				ads.add(parsedAd);
				parsedAd.setListener(this);
				if (existAd.isPaused()) parsedAd.setPaused(true);
				// Keeps the larger count; example: saved 4 and asset 2 give 4.
				shownCounts.put(parsedAd.getAdId(), 
						Math.max(showCount, ((Integer)shownCounts.get(parsedId)).intValue()));
			} else {
				int maxcount = parsedAd.getRetryLimit();
				int priority = parsedAd.getMaxCacheSize();
				if (existAd.getRetryLimit() != maxcount) 
					existAd.setRetryLimit(maxcount);
				if (existAd.getMaxCacheSize() != priority) 
					existAd.setMaxCacheSize(priority);
				// Paused state is only ever set here, never cleared.
				if (parsedAd.isPaused()) existAd.setPaused(true);
				// For each size where both have a request with different URLs, the new url and md5
				// replace the old, and the cached file and failure mark are cleared so it
				// downloads again.
				for (AdSize size : AdSize.values()) {
					AdDownload fromRequest = existAd.findRequest(size);
					AdDownload parsedRequest = parsedAd.findRequest(size);
					if (fromRequest == null || parsedRequest == null
							|| fromRequest.getUrl().equals(parsedRequest.getUrl()))
						continue;
					fromRequest.setUrl(parsedRequest.getUrl());
					fromRequest.setMd5(parsedRequest.getMd5());
					existAd.deleteCachedAd(size);
					existAd.clearFailed(size);
				}
			}
		}
	}

	private AdCache findAd(String id) {
		for (int i = 0; i < ads.size(); i++) {
			if (((AdCache)ads.get(i)).getAdId().equals(id))
				return (AdCache)ads.get(i);
		}
		return null;
	}
	
	/**
	 * True when at most one available ad is busy for the size; example: two busy ads give false.
	 */
	private boolean needsPreload(AdSize size) {
		int count = 0;
		for (int i = 0; i < availableAds.size(); i++) {
			if (((AdCache)availableAds.get(i)).isBusy(size))
				count++;
		}
		
		if (count <= 1) return true;
		return false;
	}
	
	/**
	 * True when any available ad has a request for this size that has not failed.
	 */
	private boolean hasUncachedAd(AdSize sz) {
		if (availableAds.size() <= 0) {
			return false;
		}
		
		for (int i = 0; i < availableAds.size(); i++) {
			AdCache ad = (AdCache)availableAds.get(i);
			AdDownload requested = ad.findRequest(sz);
			if (requested != null && !ad.hasFailed(sz))
					return true;
		}
		
		return false;
	}
	
	/**
	 * The instance lock makes the flag check and set one step.
	 */
	private synchronized void startRequest() {
		if (!requesting) {
			// Set here, not only in the thread, so a second call before it runs starts no other.
			requesting = true;
			Thread t = new Thread(new Runnable() {
				
				public void run() {
					requestAdsFromServer();
				}
			});
			t.start();
		}
	}
	
	/**
	 * Network I/O runs without the lock; only merging and filtering take it. Any failure leaves
	 * updateCache false, so waiting banners stay queued.
	 */
	final void requestAdsFromServer() {
		Log.d("simple_ad_sdk", "get ad data from server");
		requesting = true;
		boolean updateCache = false;
		try {
			// debugMode switches to the debug path on the same host.
			String url = String.format("http://%s/cgi-bin/zenmeno/request", host);
			if (debugMode) {
				url = String.format("http://%s/cgi-bin/zenmeno_debug/request_debug", host);
				Log.d("simple_ad_sdk", "Get Simple AD from server in DEBUG Mode");
			}
			URL postUrl = new URL(url);
			HttpURLConnection cn = (HttpURLConnection)postUrl.openConnection();
			try {
				cn.setRequestMethod("POST");
				// The request data goes in the body, which a connection writes only when told.
				cn.setDoOutput(true);
				cn.setRequestProperty("Connection", "close");
				sendRequestData(cn);
				
				BufferedInputStream is = new BufferedInputStream(cn.getInputStream());
				// The response is read to its end, whatever its length and however it is split.
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int count;
				while ((count = is.read(buf)) != -1)
					received.write(buf, 0, count);
				// Decoded with the default charset.
				String content = received.toString();
				HashMap adsToUse = parseAds(content);
				Set keys = adsToUse.keySet();
				synchronized (this) {
					for (Iterator i = keys.iterator(); i.hasNext(); ) {
						AdCache ad = (AdCache)i.next();
						int c = ((Integer)adsToUse.get(ad)).intValue();
						String id = ad.getAdId();
						if (shownCounts.containsKey(id)) {
							Log.e("simple_ad_sdk", "receive dumplicate ads");
							mergeAd(ad, c);
						} else {
							ad.setListener(this);
							ads.add(ad);
							shownCounts.put(id, c);
						}
					}
				}
				updateCache = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				cn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Cleared after success or failure so a later startRequest can run.
		requesting = false;
		
		if (updateCache) {
			synchronized (this) {
				int adNum = availableAds.size();
				filterValidAds();
				// Only the count is compared: one ad gained and one lost leaves it equal and takes
				// the no-new-ads branch.
				if (adNum != availableAds.size()) {
					//get some new ads from server
					saveAds();
					startCaching();
				} else {
					Log.d("simple_ad_sdk", "no ad get from server");
					releaseCachedAds();
				}
			}
		}
	}
	
	/**
	 * Built under the lock so the ad list cannot change mid-loop; a JSONException is printed and
	 * no body is written.
	 */
	private void sendRequestData(HttpURLConnection cn) throws IOException {
		try {
			JSONObject data = new JSONObject();
			data.put("appid", packageName);
			JSONArray array = new JSONArray();
			synchronized (this) {
				for (int i = 0; i < ads.size(); i++) {
					JSONObject el = new JSONObject();
					String id = ((AdCache)ads.get(i)).getAdId();
					el.put("targetid", id);
					// Sends the larger of shown count and retry limit; example: shown 1, limit 3
					// sends 3.
					if (shownCounts.containsKey(id))
						el.put("count", Math.max(((Integer)shownCounts.get(id)).intValue(), 
								((AdCache)ads.get(i)).getRetryLimit()));
					else 
						el.put("count", 0);
					array.put(i, el);
				}
			}
			data.put("showed", array);
			// Form-style body: "data=" followed by the JSON text.
			String content = "data=" + data.toString();
			if (debugMode)
				Log.d("simple_ad_sdk", "Request AD with Data: " + content);
			// Default charset; the writer is flushed, not closed, before the response is read.
			OutputStreamWriter ow = new OutputStreamWriter(cn.getOutputStream());
			ow.write(content);
			ow.flush();
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
	}
	
	/**
	 * Fails and empties the waiting banners of every size.
	 */
	private void releaseCachedAds() {
		Set keys = cachedAds.keySet();
		for (Iterator i = keys.iterator(); i.hasNext(); ) {
			ArrayList list = (ArrayList)cachedAds.get((AdSize)i.next());
			for (int n = 0; n < list.size(); n++) {
				((BannerAD)list.get(n)).notifyAdFailed();
			}
			list.clear();
		}
	}
	
	/**
	 * Each ad that fails isAdAvailable has clearAll called on it.
	 */
	private void filterValidAds() {
		availableAds.clear();
		for (int i = 0; i < ads.size(); i++) {
			AdCache ad = (AdCache)ads.get(i);
			if (isAdAvailable(ad))
				availableAds.add(ad);
			else
				ad.clearAll();
		}
	}
	
	/**
	 * Example: mask 5 without RECTANGLE gives 5 & ~4 = 1; unknown sizes leave the mask unchanged.
	 */
	static public int clearSizeFlag(int mask, AdSize size) {
		if (size == AdSize.BANNER) {
			return mask & (~1);
		} else if (size == AdSize.SMART_BANNER) {
			return mask & (~(1 << 1));
		} else if (size == AdSize.RECTANGLE) {
			return mask & (~(1 << 2));
		}
		
		return mask;
	}
	
	public static int setSizeFlag(int mask, AdSize size) {
		if (size == AdSize.BANNER) {
			return mask | 1;
		} else if (size == AdSize.SMART_BANNER) {
			return mask | (1 << 1);
		} else if (size == AdSize.RECTANGLE) {
			return mask | (1 << 2);
		}
		
		return mask;
	}
	
	public static boolean hasSize(int mask, AdSize size) {
		switch (size) {
		case BANNER:
			return (mask & 1) != 0;
		case SMART_BANNER:
			return (mask & (1 << 1)) != 0;
		case RECTANGLE:
			return (mask & (1 << 2)) != 0;
		default:
			return false;
		}
	}
	
	/**
	 * Unknown ids count as available; otherwise the count must be below the retry limit.
	 */
	private boolean isAdAvailable(AdCache ad) {
		if (shownCounts.containsKey(ad.getAdId())) {
			boolean valid = ((Integer)shownCounts.get(ad.getAdId()))
					.intValue() < ad.getRetryLimit();
			// A paused ad stays only with max cache size 2 or more; example: count 2, limit 3,
			// value 1 gives false, value 2 gives true.
			if (ad.isPaused() && ad.getMaxCacheSize() < 2) valid = false;
			return valid;
		}
		
		return true;
	}

	/**
	 * With no waiting banner, the ad stays cached for a later pickAdForSize.
	 */
	@Override
	public synchronized void onAdReady(AdCache ad, AdSize size) {
		
		Log.d("simple_ad_sdk", "ad successfull cached, ad id: " + ad.getAdId());
		
		synchronized (pendingCaches) {
			((HashSet)pendingCaches.get(size)).remove(ad);
		}
		
		// The last shown ad is never handed straight to a waiting banner.
		if (ad.getAdId().equals(lastAdId)) 
			return;
		
		ArrayList cached = (ArrayList)cachedAds.get(size);
		if (cached.size() <= 0) return;
		
		BannerAD banner = null;
		synchronized (cachedAds) {
			for (int i = 0; i < cached.size(); i++) {
				// Takes the first waiting banner of this size, so banners are served in the order
				// queued.
				if (((BannerAD)cached.get(i)).adSize == size) {
					banner = (BannerAD)cached.get(i);
					cached.remove(i);
					break;
				}
			}
		}
		
		if (banner != null)
			showAd(ad, banner);
	}
	
	/**
	 * Marks each available ad pending for every size in sizeMask before loadSizes, so a result
	 * reported during that call finds its entry to remove.
	 */
	final synchronized void startCaching() {
		Log.d("simple_ad_sdk", "start cache ad, ad count: " + availableAds.size());
		for (int i = 0; i < availableAds.size(); i++) {
			synchronized (pendingCaches) {
				for (AdSize sz : AdSize.values()) {
					if (hasSize(sizeMask, sz))
						((HashSet)pendingCaches.get(sz)).add(availableAds.get(i));
				}
			}
			((AdCache)availableAds.get(i)).loadSizes(sizeMask);
		}
		
		// Afterwards, trims waiting banners per size to match the pending downloads.
		for (AdSize sz : AdSize.values()) {
			drainExcessAds(sz);
		}
	}
	
	/**
	 * A banner already queued, compared by identity, is not added twice.
	 */
	private void addToCache(BannerAD ad) {
		synchronized (cachedAds) {
			ArrayList cached = (ArrayList)cachedAds.get(ad.adSize);
			for (int i = 0; i < cached.size(); i++) {
				if (cached.get(i) == ad)
					return;
			}
			cached.add(ad);
		}
	}
	
	/**
	 * Not synchronized on the instance; pendingCaches and cachedAds take their own locks.
	 */
	@Override
	public void onAdFailed(AdCache ad, AdSize size) {
		Log.d("simple_ad_sdk", "ad failed to cached, ad id: " + ad.getAdId());
		
		synchronized (pendingCaches) {
			((HashSet)pendingCaches.get(size)).remove(ad);
		}
		drainExcessAds(size);
	}
	/**
	 * Keeps at most as many waiting banners as pending downloads; example: 3 waiting and 1 pending
	 * fail indexes 2 and 1, keeping 0.
	 */
	private void drainExcessAds(AdSize sz) {
		ArrayList toFail = new ArrayList();
		synchronized (cachedAds) {
			ArrayList cached = (ArrayList)cachedAds.get(sz);
			HashSet pending = (HashSet)pendingCaches.get(sz);
			for (int i = cached.size() - 1; i >= pending.size(); i--) {
				toFail.add(cached.get(i));
				cached.remove(i);
			}
		}
			
		// Notified outside the lock.
		for (int i = 0; i < toFail.size(); i++) {
			((BannerAD)toFail.get(i)).notifyAdFailed();
		}
	}

	/**
	 * Pausing is saved as clicked and can remove the ad from rotation; the ad id is opened as a
	 * store package name.
	 */
	public synchronized void onAdClicked(Context context, AdCache ad) {
		ad.setPaused(true);
		if (!isAdAvailable(ad)) {
			availableAds.remove(ad);
			ad.clearAll();
		}
		openMarket(context, ad.getAdId());
		saveAds();
	}
	
	/**
	 * Prefers the handler from the store package named below; if it is absent or fails to start, a
	 * web store page opens instead.
	 */
	private void openMarket(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, 
				Uri.parse("market://details?id=" + packageName));
		List<ResolveInfo> marketActivities = context.getPackageManager().
										queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		int i = 0;
		for (i = 0; i < marketActivities.size(); i++) {
			if (marketActivities.get(i).activityInfo.packageName.equals("com.android.vending"))
				break;
		}
		
		//open google market
		if (i < marketActivities.size()) {
			Intent intentToOpen = new Intent(Intent.ACTION_VIEW,
											Uri.parse("market://details?id=" + packageName));
			intentToOpen.setClassName(marketActivities.get(i).activityInfo.packageName,
								marketActivities.get(i).activityInfo.name);
			
			try {
				context.startActivity(intentToOpen);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				context.startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			}
		} else {
			//try start a web page, the default browser will hand it
			context.startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * A ready ad is shown, then more are fetched if at most one remains ready; without one, the
	 * banner is queued until onAdReady or a failure.
	 */
	public synchronized void requestAd(BannerAD ad) {
		if (!initialized) {
			Log.e("simple_ad_sdk", "ZenmeNo Not Initialed, need call initialize first");
			return;
		}

		boolean needPreload = false;
		
		AdCache cached = pickAdForSize(ad.adSize);
		if (cached != null) {
			showAd(cached, ad);
			
			if (!needsPreload(ad.adSize))
				return;
			
			Log.d("simple_ad_sdk", "need preload ad");
			needPreload = true;
		} else {
			addToCache(ad);
		}
		preloadOrRequest(ad.adSize, needPreload);
	}
}
