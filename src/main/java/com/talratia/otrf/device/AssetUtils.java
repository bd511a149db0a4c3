package com.talratia.otrf.device;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Collect application asset information
 */
public final class AssetUtils extends BaseInfoProvider {

    /**
     * Package-private, so instances are created only from inside this package.
     */
    AssetUtils() {}

    /**
     * Lists the assets at a specified path
     *
     * @param ctx context
     * @param pathToAsset path to asset
     * @return Returns the names of the assets at the specified path, or null on error
     */
    private static String[] listAssets(final Context ctx, final String pathToAsset) {
        // Returns null rather than an empty array when listing fails. A path that does not exist
        // may instead give an empty array.
        final AssetManager am = ctx.getAssets();
        String[] ret = null;
        try {
            ret = am.list(pathToAsset);
        } catch (final IOException ignore) {
        }
        return ret;
    }

    /**
     * Reads bytes from asset
     *
     * @param ctx      context
     * @param pathToAsset path to asset
     * @return Returns the bytes of the asset
     */
    private byte[] readAssetBytes(final Context ctx, final String pathToAsset) {
        final ByteArrayOutputStream fileBuffer = new ByteArrayOutputStream();
        try {
            int count;
            // Transfer bytes from in to out
            final byte[] buffer = new byte[500];
            final InputStream in = ctx.getAssets().open(pathToAsset);
            try {
                while ((count = in.read(buffer)) > 0) {
                    fileBuffer.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
        } catch (final Exception e) {
            this.errorCode = -100;
            this.errorMessage = e.getMessage();
        }
        return fileBuffer.toByteArray();
    }
}
