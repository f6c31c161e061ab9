package drarirex.model.asset;

import android.graphics.Bitmap;

/**
 * Something that can be printed: it exposes its URI, its pixel size, its content type and a Bitmap
 * form of itself.
 */
public interface Asset {
    /**
     * Gets asset URI.
     * @return The asset URI.
     */
    public String getAssetUri();

    /**
     * Gets the width of the asset.
     * @return the width of the asset.
     */
    public int getAssetWidth();

    /**
     * Gets the height of the asset.
     * @return the height of the asset.
     */
    public int getAssetHeight();

    /**
     * Gets the content type of the asset.
     * @return the content type of the asset.
     */
    public String getContentType();

    /**
     * Gets the asset as a Bitmap.
     * @return the asset as a Bitmap.
     */
    public Bitmap getPrintableBitmap();
}
