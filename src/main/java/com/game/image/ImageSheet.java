/*
 * Pairs an asset path with an image that is loaded by the first load() and kept until release().
 */
package com.game.image;

import com.android.b.h;
import com.game.util.ResourceLoader;

/**
 * An animation page: one image, loaded from its asset path when first needed.
 */
public class ImageSheet {

    final String path;
    h image;

    /**
     * @param path asset path without extension, as ResourceLoader.loadImage takes it
     */
    public ImageSheet(String path) {
        this.path = path;
    }

    /**
     * Loads the image unless it is loaded already, and returns it (null when the asset is missing).
     */
    public h load() {
        if (image == null) {
            // A missing asset leaves image null, so each later load() tries again.
            image = ResourceLoader.loadImage(path);
        }
        return image;
    }

    /** Frees the image; the next load() reads it again. */
    public void release() {
        if (image != null) {
            // Recycles the bitmap, so an h returned by an earlier load() must no longer be drawn.
            image.release();
            image = null;
        }
    }
}
