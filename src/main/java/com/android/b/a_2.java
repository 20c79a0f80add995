/*
 * Connects Android's View callbacks to a frame loop that another thread drives by calling d().
 * Input callbacks only append {type, a, b} arrays to a locked list. d() hands those arrays to the
 * press, release, drag and key hooks, lets the subclass paint into the off-screen frame and then
 * asks for a redraw. onDraw stretches that frame over the view. d() is synchronized, so two
 * threads never run a frame at the same time.
 */
package com.android.b;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The game's View. Every frame is drawn into one persistent 480x800 bitmap, which onDraw scales to
 * the view. Touches and keys arrive on the UI thread; they are queued in 480x800 units and handed
 * to the game at the start of the next frame, on the thread that runs d().
 */
public abstract class a_2 extends View {

    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;

    private static final int PRESS = 0, RELEASE = 1, DRAG = 2, KEY_DOWN = 3, KEY_UP = 4;

    /**
     * Nothing clears the frame between frames, so any area a(g) does not repaint keeps what
     * earlier frames drew.
     */
    public final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private final g graphics = new g(new Canvas(frame));
    /**
     * Filled on the UI thread and emptied in d(); every access holds this list's monitor.
     */
    private final ArrayList<int[]> events = new ArrayList<int[]>();

    public a_2() {
        super(c.a);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Paints and updates one frame. */
    protected abstract void a(g canvas);

    /** Key pressed. */
    protected void a(int keyCode) {
    }

    /** Key released. */
    protected void b(int keyCode) {
    }

    /** Pointer dragged, in 480x800 units. */
    public void a(int x, int y) {
    }

    /** Pointer pressed. */
    public void b(int x, int y) {
    }

    /** Pointer released. */
    public void c(int x, int y) {
    }

    /** The app is hidden. */
    protected void e() {
    }

    /** The app is shown again. */
    protected void g() {
    }

    /** The host calls this when the app comes to the front: runs g(). */
    public final void showNotify() {
        g();
    }

    /** The host calls this when the app leaves the front: runs e(). */
    public final void hideNotify() {
        e();
    }

    /** Hands over the queued input, runs a(g) on the calling thread and shows the frame. */
    public synchronized void d() {
        // Events are copied out under the lock and dispatched after it is released, so a UI-thread
        // queue() call waits only for the copy and never for a hook. For example, if KEY_DOWN,
        // KEY_UP and PRESS are queued, this frame gets only the KEY_DOWN and the next frame gets
        // KEY_UP and PRESS.
        ArrayList<int[]> pending = new ArrayList<int[]>();
        synchronized (events) {
            // A key press is handed over last in its frame, so the game sees it held for at least
            // one frame even when the release was queued right after it.
            while (!events.isEmpty() && (pending.isEmpty() || pending.get(pending.size() - 1)[0] != KEY_DOWN)) {
                pending.add(events.remove(0));
            }
        }
        for (int[] ev : pending) {
            switch (ev[0]) {
                case PRESS:
                    b(ev[1], ev[2]);
                    break;
                case RELEASE:
                    c(ev[1], ev[2]);
                    break;
                case DRAG:
                    a(ev[1], ev[2]);
                    break;
                case KEY_DOWN:
                    a(ev[1]);
                    break;
                // KEY_UP is the only type left, and it goes to b(int).
                default:
                    b(ev[1]);
                    break;
            }
        }
        a(graphics);
        // d() may run off the UI thread, so the redraw is posted through postInvalidate.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame fills the whole view, and its 3:5 ratio is not kept.
        canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int type;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                type = PRESS;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                type = RELEASE;
                break;
            case MotionEvent.ACTION_MOVE:
                type = DRAG;
                break;
            default:
                // Other actions, such as a second pointer going down, are left unconsumed.
                return false;
        }
        // Before layout the size is zero, so the code falls back to 480x800 and the mapping is
        // then the identity. For example, on a 1080x1800 view a touch at (540, 900) becomes (240,
        // 400).
        int w = getWidth() > 0 ? getWidth() : WIDTH;
        int h = getHeight() > 0 ? getHeight() : HEIGHT;
        queue(type, (int) (event.getX() * WIDTH / w), (int) (event.getY() * HEIGHT / h));
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        queue(KEY_DOWN, keyCode, 0);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        queue(KEY_UP, keyCode, 0);
        return true;
    }

    private void queue(int type, int a, int b) {
        synchronized (events) {
            events.add(new int[]{type, a, b});
        }
    }
}
