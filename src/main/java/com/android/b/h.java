/*
 * Wraps a Bitmap together with its size, built either from a decoded stream or as a mutable copy.
 * a() returns a g that paints into the image, and e() and its aliases recycle the bitmap.
 */
package com.android.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.InputStream;

/**
 * An image over a Bitmap. Released images keep their size.
 */
public class h {

    Bitmap bitmap;
    /**
     * Kept apart from the bitmap, so b(), c() and the getters still answer after e().
     */
    final int width;
    final int height;

    public h(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /** Decodes a PNG (or any format BitmapFactory reads) from the stream; null when it cannot. */
    public static h decode(InputStream in) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        return bitmap == null ? null : new h(bitmap);
    }

    /** A mutable copy of the image, which a() can draw on. */
    public static h a(h src) {
        // The copy is ARGB_8888 and mutable, which a Canvas needs in order to draw on the image.
        return new h(src.bitmap.copy(Bitmap.Config.ARGB_8888, true));
    }

    /** A graphics that draws into this image. */
    public g a() {
        // Every call makes a new g with its own transform, colour, alpha and clip.
        return new g(new Canvas(bitmap));
    }

    /** width */
    public int b() {
        return width;
    }

    /** height */
    public int c() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Frees the bitmap. */
    public void e() {
        // A second call does nothing, because the field is null after the first recycle.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void release() {
        e();
    }

    public void dispose() {
        e();
    }

    public void recycle() {
        e();
    }
}
