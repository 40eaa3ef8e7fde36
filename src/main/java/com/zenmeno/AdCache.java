package com.zenmeno;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Downloads and caches the images of one ad, one file per AdSize, tracking cached and failed sizes
 * as bit flags.
 */
public class AdCache {
	/* handle ad download and cache  */

    /* cached ad sizes flag */
    protected int busySizes;
    /* unavailable ad sizes flag */
    protected int failedSizes;
    /* call back to notify ad cache ready */
    protected AdCacheListener listener;
    /* true if some size of the ad are being downloaded */
    protected boolean downloading;
    /* the pool of ad downloads, all requested ad are put in this list */
    private ArrayList requests;
    /* pause flag */
    private boolean paused;
    /* max cache size of this ad */
    private int maxCacheSize;
    /* max retry count when failed */
    private int retryLimit;
    /* Ad id that this object download and cache */
    private String adId;
    /* directory of caching ad image */
    private String cacheDirectory;

    public AdCache(String id, String cacheFolder) {
        adId = id;
        // Default retry limit is 2; AdCache only stores it, and setRetryLimit can change it.
        retryLimit = 2;
        cacheDirectory = cacheFolder;
        listener = null;
        downloading = false;
        requests = new ArrayList();
        busySizes = 0;
        failedSizes = 0;
    }

    /**
     * calculate the proper scale of image we load from native
     */
    private int calculateSampleSize(BitmapFactory.Options option, int width, int height) {
        int actualHeight = option.outHeight;  //image real height
        int actualWidth = option.outWidth;  //image real width
        int sample = 1;
        // Only shrinks, never enlarges: an image already within the bounds keeps sample 1.
        if (actualHeight > height || actualWidth > width) {
            //Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) actualHeight / (float) height);
            final int widthRatio = Math.round((float) actualWidth / (float) width);
            //Choose the smaller ratio
            sample = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return sample;
    }

    private Bitmap decodeStream(InputStream stream, int width, int height) {
        Bitmap bitmap;
        final BitmapFactory.Options option = new BitmapFactory.Options();
        try {
            byte[] arrayCache = readAll(stream);
            // Zero or negative bounds skip measuring and decode at full size, as loadBitmap does
            // by passing 0, 0.
            if (width > 0 && height > 0) {
                //First decode with inJustDecodeBounds=true to check dimensions
                option.inJustDecodeBounds = true;
                // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
                BitmapFactory.decodeByteArray(arrayCache, 0, arrayCache.length, option);
                option.inSampleSize = calculateSampleSize(option, width, height);
            }
            option.inJustDecodeBounds = false;
            // A byte array that is not a valid image makes this return null rather than throw.
            bitmap = BitmapFactory.decodeByteArray(arrayCache, 0, arrayCache.length, option);
        } catch (IOException e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    /** just read all information from a reader as bytes
     * @param reader readable data source
     * @return byte array of informations get from the reader
     * @throws IOException checked exception from reading
     */
    private byte[] readAll(InputStream reader) throws IOException{
        //define temp output for read data
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The whole stream is held in memory, so memory use grows with the image size.
        byte[] bytes = new byte[1024];
        int i;
        //read from read stream
        while ((i = reader.read(bytes, 0, 1024)) != -1) {
            //write read data into output
            output.write(bytes, 0, i);
            output.flush();
        }
        return output.toByteArray();
    }

    private void loadSize(AdSize size) {
        //if this ad not cache, it will automatically download
        if (!isCached(size)) {
            startDownload(size);
        } else {
            //notify listener this ad cached on disk already
            Log.d("simple_ad_sdk", String.format("has already cached ad, ad id: %s, size: %s", getAdId(), size.toString()));
            if (listener != null) {
                listener.onAdReady(this, size);
            }
        }
    }

    private String buildFileName(AdSize size) {
        // File name is "<adId>.<code>.jpg"; ad "42" as a BANNER gives "42.bn.jpg".
        return String
            .format("%s.%s.jpg", adId, sizeCode(size));
    }

    private String sizeCode(AdSize size) {
        String result;
        switch (size) {
            case RECTANGLE : result = "rc";break;
            case BANNER : result = "bn";break;
            case SMART_BANNER : result = "sm";break;
            default: result = "unknown";
        }
        return result;
    }

    /** compute the md5 value of a file
     * @param file the file to hash
     * @return the md5 value; blank if it can't be computed
     */
    protected String computeMd5(File file) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e("simple_ad_sdk", "no md5 supported");
            return "";
        }
        FileInputStream input;
        try {
            input = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.e("simple_ad_sdk", "can't open file");
            return "";
        }
        byte[] cache = new byte[1024];
        int read;
        try {
            // A read of 0 ends the loop as well as -1.
            while ((read = input.read(cache)) > 0) {
                digest.update(cache, 0, read);
            }
            byte[] output = digest.digest();
            BigInteger bi = new BigInteger(1, output);
            // Pads the hex to 32 characters, since BigInteger drops leading zeros.
            String result = String.format("%32s", bi.toString(16)).replace(' ', '0');
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //default empty md5
        return "";
    }

    /**
     * clear all size of this ad cached on the disk
     * if these files not exist, nothing will happen
     */
    public void clearAll() {
        deleteCachedAd(AdSize.BANNER);
        deleteCachedAd(AdSize.SMART_BANNER);
        deleteCachedAd(AdSize.RECTANGLE);
    }

    public void loadSizes(int sizeMask) {
        if (AdManager.hasSize(sizeMask, AdSize.BANNER))
            loadSize(AdSize.BANNER);
        if (AdManager.hasSize(sizeMask, AdSize.SMART_BANNER))
            loadSize(AdSize.SMART_BANNER);
        if (AdManager.hasSize(sizeMask, AdSize.RECTANGLE))
            loadSize(AdSize.RECTANGLE);
    }

    /**
     * make this object listen to the changes occurred to it
     */
    public void setListener(AdCacheListener listener) {
        this.listener = listener;
    }

    /**
     * Download various sizes of images of this AdCache
     * @param request request and all information about the image
     */
    protected void download(AdDownload request) {
        downloading = true;
        // Size is marked not cached while its file is being rewritten; it is set again only when
        // the md5 matches.
        busySizes = AdManager.clearSizeFlag(busySizes, request.getSize());
        try {
            URL url = new URL(request.getUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setRequestProperty("Connection", "close");
                InputStream reader = new BufferedInputStream(connection.getInputStream());
                File file = getCacheFile(request.getSize());
                // Existing files are overwritten from the start by the stream below.
                if (!file.exists())
                    file.createNewFile();
                FileOutputStream writer = new FileOutputStream(file);

                byte[] cache = new byte[1024];
                int read;
                while ((read = reader.read(cache)) > 0) {
                    writer.write(cache, 0, read);
                }
                writer.flush();
                writer.close();
                // Only a matching md5 marks the size cached; a mismatch leaves the file on disk
                // but unflagged.
                if (computeMd5(file).equals(request.getMd5()))
                    busySizes = AdManager.setSizeFlag(busySizes, request.getSize());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Only a missing file marks the size failed; other errors give onAdFailed but no
                // failed flag.
                failedSizes = AdManager.setSizeFlag(failedSizes, request.getSize());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after any error, so the flag is cleared and the listener gets exactly one callback
        // per download.
        downloading = false;
        if (listener != null) {
            if (isBusy(request.getSize()))
                listener.onAdReady(this, request.getSize());
            else
                listener.onAdFailed(this, request.getSize());
        }
    }

    public void addAd(String url, String md5, AdSize size) {
        AdDownload request = new AdDownload(url, md5, size);
        // Duplicates are allowed, but findRequest returns only the first request for a size.
        requests.add(request);
    }

    /**
     * set the pause flag
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     *  return whether a size is cached or not
     */
    public boolean isBusy(AdSize size) {
        return AdManager.hasSize(busySizes, size);
    }

    /**
     *  return Ad id of current cache
     */
    public String getAdId() {
        return adId;
    }

    /**
     * set the max retry amount of one ad download failed request
     * default to 2
     * @param times the times limit for retry
     */
    public void setRetryLimit(int times) {
        retryLimit = times;
    }

    /** check whether an ad size of current Ad failed
     * @param size the ad size
     * @return true if has failed
     */
    public boolean hasFailed(AdSize size) {
        return AdManager.hasSize(failedSizes, size);
    }

    /**
     * get all the Ad cache requests.
     * @return all the downloading requests
     */
    public ArrayList getRequests() {
        return requests;
    }

    /**
     * Set the max cache size of this Ad
     * @param size max cache size of this Ad
     */
    public void setMaxCacheSize(int size) {
        maxCacheSize = size;
    }

    /**
     * clear the failed flag of a size
     * @param size the ad of which size needs to be retry
     */
    public void clearFailed(AdSize size) {
        failedSizes = AdManager.clearSizeFlag(failedSizes, size);
    }

    /**
     * get retry limit for failed download images
     * @return limit maximum retry time for requested ad
     */
    public int getRetryLimit() {
        return retryLimit;
    }

    /**
     * start a thread to download ad
     * @param size the ad of which ad size we need to download
     */
    public synchronized void startDownload(AdSize size) {
        // Only one download at a time; a call during a download does nothing and gets no callback.
        // The flag is set here, before the thread runs, so a second call at once starts no other.
        if (!downloading) {
            downloading = true;
            AdDownload ad = findRequest(size);
            // With no request for the size, onAdFailed is called but the thread is still started
            // with a null request.
            if (ad == null && listener != null)
                listener.onAdFailed(this, size);
            Thread download = new Thread(new CacheTask(this, ad));
            download.start();
        }
    }

    /**
     * get max cache size of this Ad
     * @return the quota of max cache size
     */
    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    protected File getCacheFile(AdSize size) {
        return new File(cacheDirectory, buildFileName(size));
    }

    /**
     * find the request of a size from all
     * @param size the size of which ad we need to download
     * @return the ad need to download
     */
    AdDownload findRequest(AdSize size) {
        AdDownload retVal = null;
        for (int i = 0; i < requests.size(); i++) {
            AdDownload r = (AdDownload) requests.get(i);
            if (r.getSize() == size) {
                retVal = (AdDownload) requests.get(i);
                break;
            }
        }
        return retVal;
    }

    /**
     * Return whether paused.
     * @return flag whether it's paused
     */
    public boolean isPaused() {
        return paused;
    }

    /** check whether an Ad with one of its size is cached completely cached yet.
     * @param size the size of which Ad we need
     */
    public boolean isCached(AdSize size) {
        boolean retVal = false;
        // Clears the flag first so a file that is missing or changed on disk is not reported as
        // cached.
        busySizes = AdManager.clearSizeFlag(busySizes, size);
        AdDownload request = findRequest(size);
        if(request != null) {
            File cacheFile = getCacheFile(size);
            if (cacheFile.exists()) {
                String md5 = computeMd5(cacheFile);
                if (md5.equals(request.getMd5())) {
                    retVal = true;
                    busySizes = AdManager.setSizeFlag(busySizes, size);
                }
            }
        }
        return retVal;
    }

    void deleteCachedAd(AdSize size) {
        File c = getCacheFile(size);
        if (c.exists())
            c.delete();
        busySizes = AdManager.clearSizeFlag(busySizes, size);
    }

	/*
	 * load a BannerAd's image
     * @param size the size of which ad need to show
	 * @return the loaded image bitmap
	 */
    public Bitmap loadBitmap(AdSize size) {
        Log.d("simple_ad_sdk", "load ad img with adsize: " + size.toString());
        Bitmap b = null;
        try {
            File cache = getCacheFile(size);
            InputStream stream = new FileInputStream(cache);
            // Passing 0, 0 decodes at full size with no sampling.
            b = decodeStream(stream, 0, 0);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }
}
