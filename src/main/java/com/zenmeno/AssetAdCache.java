/*
 * Fills an AdCache from the app's bundled assets rather than over HTTP. download treats the
 * request URL as an asset name and copies that asset into the size's cache file. It sets the
 * size's busy flag only when the file's MD5 matches the request, then tells the listener whether
 * the size is ready or failed.
 */
package com.zenmeno;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetAdCache extends AdCache {
    AssetManager assets;

    public AssetAdCache(String id, String cache) {
        super(id, cache);
    }

    public void setAssets(AssetManager assets) {
        this.assets = assets;
    }

    @Override
    protected void download(AdDownload request) {
        downloading = true;
        // The flag is cleared first, so a failed copy or an MD5 mismatch leaves the size unflagged
        // and the listener gets onAdFailed.
        busySizes = AdManager.clearSizeFlag(busySizes, request.getSize());
        String imageName = request.getUrl();
        // setAssets must be called first; without it assets is null and this throws
        // NullPointerException, which is not caught here. The asset is closed on every path.
        try (InputStream reader = assets.open(imageName)) {
            File file = getCacheFile(request.getSize());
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
            if (computeMd5(file).equals(request.getMd5()))
                busySizes = AdManager.setSizeFlag(busySizes, request.getSize());
        } catch (IOException e) {
            // I/O errors are only logged and failedSizes stays unchanged, so the callback below
            // reports failure.
            e.printStackTrace();
        }
        downloading = false;
        if (listener != null) {
            if (isBusy(request.getSize()))
                listener.onAdReady(this, request.getSize());
            else
                listener.onAdFailed(this, request.getSize());
        }
    }
}
