/*
 * Maps J2ME-style drawing calls onto an Android Canvas while keeping its own transform. Each draw
 * saves the canvas, applies the current Matrix, draws and restores. Scales and moves are therefore
 * pushed and popped on a Java stack and never pile up on the canvas. The clip is the only state
 * left on the canvas between draws.
 */
package com.android.b;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Graphics over an android.graphics.Canvas, with J2ME anchors (HCENTER 1, VCENTER 2, LEFT 4,
 * RIGHT 8, TOP 16, BOTTOM 32; 0 means TOP|LEFT). A clip replaces the previous one. A scale applies
 * to the draws that follow it until c() restores the previous one.
 */
public class g {

    final Canvas canvas;
    final Paint paint = new Paint();
    f font = f.a(0);
    Matrix matrix = new Matrix();
    final java.util.Stack<Matrix> saved = new java.util.Stack<Matrix>();
    /**
     * The save count taken just before the current clip was applied; restoring to it removes that
     * clip.
     */
    int clipSave;

    public g(Canvas canvas) {
        this.canvas = canvas;
        paint.setColor(0xFF000000);
        clipSave = canvas.save();
    }

    /** setColor: the alpha byte is ignored, the current alpha stays. */
    public void a(int rgb) {
        // For example, with the colour 0x80FFFFFF, a(0x12345678) gives 0x80345678.
        paint.setColor((paint.getColor() & 0xFF000000) | (rgb & 0xFFFFFF));
    }

    /** fillRect */
    public void b(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.FILL);
        begin();
        canvas.drawRect(x, y, x + w, y + h, paint);
        end();
    }

    /** drawRect: the outline of the rectangle. */
    public void c(int x, int y, int w, int h) {
        paint.setStyle(Paint.Style.STROKE);
        begin();
        canvas.drawRect(x, y, x + w, y + h, paint);
        end();
        paint.setStyle(Paint.Style.FILL);
    }

    /** setClip: replaces the clip with this rectangle, under the current scale. */
    public void a(int x, int y, int w, int h) {
        // Restoring first drops the previous clip instead of intersecting with it, and the fresh
        // save marks the point that the next call returns to.
        canvas.restoreToCount(clipSave);
        clipSave = canvas.save();
        RectF r = new RectF(x, y, x + w, y + h);
        // The rectangle is mapped to canvas units here, so a later scale or c() does not move the
        // clip. Under a 2x scale about (0, 0), a(10, 10, 20, 20) clips to 20..60.
        matrix.mapRect(r);
        canvas.clipRect(r);
    }

    public void setClip(int x, int y, int w, int h) {
        a(x, y, w, h);
    }

    /** drawImage with an anchor. */
    public void a(h img, int x, int y, int anchor) {
        // For example, anchor 1|32 with a 40x30 image at (100, 200) puts the image's top-left
        // corner at (80, 170).
        a(img, x - anchorX(anchor, img.b()), y - anchorY(anchor, img.c()));
    }

    public void drawImage(h img, int x, int y, int anchor) {
        a(img, x, y, anchor);
    }

    /** drawImage with its top-left corner at a float position. */
    public void a(h img, float x, float y) {
        begin();
        canvas.drawBitmap(img.bitmap, x, y, paint);
        end();
    }

    /** setFont */
    public void a(f font) {
        this.font = font;
    }

    /** drawString with an anchor. */
    public void a(String s, int x, int y, int anchor) {
        Paint p = font.paint;
        // The font's own paint draws the text, so on every call it is given this colour, alpha
        // included.
        p.setColor(paint.getColor());
        begin();
        // Subtracting the ascent, which is negative, moves from the top of the line down to the
        // baseline, so anchor 0 puts the top of the text at y.
        canvas.drawText(s, x - anchorX(anchor, font.a(s)), y - anchorY(anchor, font.b()) - p.ascent(), p);
        end();
    }

    /** Scales the following draws by (sx, sy) about (px, py); c() undoes it. */
    public void a(float sx, float sy, float px, float py) {
        // The old matrix is pushed and a copy is changed, so the saved one stays untouched for
        // c(). preScale applies the new scale before the transforms already in force.
        saved.push(matrix);
        matrix = new Matrix(matrix);
        matrix.preScale(sx, sy, px, py);
    }

    /** Moves the following draws by (dx, dy); c() undoes it. */
    public void translate(int dx, int dy) {
        saved.push(matrix);
        matrix = new Matrix(matrix);
        matrix.preTranslate(dx, dy);
    }

    /** Restores the scale or move that was in force before the last a(sx, sy, px, py) or translate. */
    public void c() {
        // A c() with nothing saved leaves the matrix as it is.
        if (!saved.isEmpty()) {
            matrix = saved.pop();
        }
    }

    /** setAlpha 0..255 for the following draws. */
    public void b(int alpha) {
        // For example, 300 becomes 255 and -5 becomes 0.
        paint.setAlpha(Math.max(0, Math.min(255, alpha)));
    }

    public void setAlpha(int alpha) {
        b(alpha);
    }

    /** Back to opaque drawing. */
    public void b() {
        paint.setAlpha(255);
    }

    public void resetAlpha() {
        b();
    }

    private void begin() {
        canvas.save();
        canvas.concat(matrix);
    }

    private void end() {
        canvas.restore();
    }

    private static int anchorX(int anchor, int width) {
        // HCENTER wins when both it and RIGHT are set; in anchorY, VCENTER wins over BOTTOM in the
        // same way.
        if ((anchor & 1) != 0) {
            return width / 2;
        }
        return (anchor & 8) != 0 ? width : 0;
    }

    private static int anchorY(int anchor, int height) {
        if ((anchor & 2) != 0) {
            return height / 2;
        }
        return (anchor & 32) != 0 ? height : 0;
    }
}
