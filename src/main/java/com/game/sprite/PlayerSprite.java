/*
 * Builds a sprite from a SpriteLayout entry, drawn by an AnimationPlayer, and adds a horizontal
 * move that speeds up each frame until it reaches a limit taken from hitArea. The constructors
 * copy bounds and tile data from SpriteLayout. draw first advances the move, then places the
 * renderer at the bounds anchor and draws with a page set swapped in only for that call and
 * restored afterward. animState picks the page set: SpriteLayout.pages for 0 and
 * GameDataLoader.pageEntries for 1.
 */
package com.game.sprite;

import com.android.b.g;
import com.game.data.GameDataLoader;

public final class PlayerSprite extends Sprite {
    boolean visible;
    boolean moving;
    int velocity;
    int fallTicks;
    int fallOffset;
    int jumpHeight;
    public int animState;

    boolean landed;
    boolean autoMove;
    public boolean paused;

    public PlayerSprite() {
        visible = true;
        landed = true;
        autoMove = false;
        // kind is static in Sprite, so this sets the value seen through every sprite, overwriting
        // the 0 the Sprite constructor just stored.
        kind = 1;
        paused = false;
    }

    public PlayerSprite(int group, int row, int startFrame) {
        this(group, row);
        setFrame(startFrame);
    }

    public PlayerSprite(int group, int row) {
        visible = true;
        landed = true;
        autoMove = false;
        short[] bounds = SpriteLayout.getBounds(group, row);
        // bounds and hitArea are separate Rect objects made from the same layout numbers, so draw
        // can move bounds while hitArea keeps the fixed reference for the move limits.
        this.bounds = new Rect(bounds);
        hitArea = new Rect(bounds);
        loadTile(group, row);
        kind = 1;
        paused = false;
    }

    private void loadTile(int group, int row) {
        this.tileIndex = SpriteLayout.getTileIndex(group, row);
        // animState is reset to 0 on every load, which selects SpriteLayout.pages in draw.
        animState = 0;
        // With a negative tile index, the action and frame fields and the renderer keep their
        // previous values.
        if (this.tileIndex >= 0) {
            action = SpriteLayout.getAction(group, row);
            fixedFrame = SpriteLayout.getFixedFrame(group, row);
            frameIndex = SpriteLayout.getFrameIndex(group, row);
            this.tileRow = row;
            // tileIndex selects the animation in SpriteLayout.animations, and a new player
            // replaces any earlier one.
            renderer = new com.engine.anim.AnimationPlayer(SpriteLayout.animations[this.tileIndex]);
        }
        // setAction runs only when both tileIndex and action are non-negative; otherwise draw
        // falls back to fixedFrame.
        if (!(this.tileIndex < 0 || action < 0)) {
            renderer.setAction(action);
            renderer.getAnimation();
        }
    }

    @Override
    public final void release() {
        super.release();
    }

    /**
     * Needs a renderer from a constructor that loaded a tile, since the flag check runs on it
     * first. Flag 1 is set at most once before the frame is applied.
     */
    public final void setFrame(int frameIndex) {
        if (!renderer.hasFlag(1)) renderer.setFlag(1);
        if (renderer != null) renderer.setFrame(frameIndex);
    }

    @Override
    public final void draw(g graphics) {
        if (visible) {
            if (moving) {
                if (moving) {
                    // fallTicks grows by one each frame and is multiplied by velocity, so movement
                    // accelerates. Velocity 2 moves 2, 4, 6, giving offsets +2, +6, +12. Movement
                    // stops at hitArea.x - jumpHeight going negative and at hitArea.x going
                    // positive.
                    fallTicks++;
                    fallOffset += velocity * fallTicks;

                    if (velocity < 0) {
                        // With hitArea.x 100 and jumpHeight 40, a leftward move stops and is
                        // clamped at 60.
                        if (fallOffset <= hitArea.x - jumpHeight) {
                            fallOffset = hitArea.x - jumpHeight;
                            landed = true;
                            moving = false;
                            fallTicks = 0;
                        }
                    } else if (fallOffset >= hitArea.x) {
                        fallOffset = hitArea.x;
                        landed = true;
                        moving = false;
                        fallTicks = 0;
                    }
                    bounds.setX(fallOffset);
                }
                // This branch runs after the first one, and only while moving is still true, so
                // one frame can advance twice. Here only a negative velocity has a stop, at
                // hitArea.x itself.
                if (autoMove) {
                    if (moving) {
                        fallTicks++;
                        fallOffset += velocity * fallTicks;
                        if (velocity < 0 && fallOffset <= hitArea.x) {
                            fallOffset = hitArea.x;
                            landed = true;
                            moving = false;
                            fallTicks = 0;
                        }
                        bounds.setX(fallOffset);
                    }
                }
            }
            if (renderer != null) {
                switch (animState) {
                    case 0: {
                        // The anchor follows alignment, so the default alignment 3 places the
                        // renderer at the centre of bounds.
                        short[] anchorPoint = bounds.anchorPoint(alignment);
                        if (renderer != null) renderer.setPosition(anchorPoint[0], anchorPoint[1]);

                        renderer.getAnimation();
                        // Pages are a static setting on Animation, so the current set is saved,
                        // this sprite's set is installed and the saved set is restored after
                        // drawing. Without the restore, later sprites would draw from these pages.
                        com.game.image.ImageSheet[] pages = com.engine.anim.Animation.getPages();

                        renderer.getAnimation();
                        com.engine.anim.Animation.setPages(SpriteLayout.pages);

                        // A non-negative action plays the animation. Otherwise fixedFrame
                        // draws one fixed frame, and if both are negative nothing is drawn.
                        if (action >= 0) {
                            renderer.update();
                            renderer.draw(graphics);
                        } else if (fixedFrame >= 0)
                            renderer.drawFrame(graphics, fixedFrame);

                        renderer.getAnimation();
                        com.engine.anim.Animation.setPages(pages);
                        break;
                    }
                    // animState 1 uses pageEntries and draws the current frame with drawFrame
                    // after update instead of draw; any other animState draws nothing.
                    case 1:
                        if (renderer != null) {
                            renderer.getAnimation();
                            com.game.image.ImageSheet[] pages = com.engine.anim.Animation.getPages();

                            renderer.getAnimation();
                            com.engine.anim.Animation.setPages(GameDataLoader.pageEntries);

                            short[] anchorPoint = bounds.anchorPoint(alignment);
                            renderer.setPosition(anchorPoint[0], anchorPoint[1]);

                            if (action >= 0) {
                                renderer.update();
                                renderer.drawFrame(graphics, renderer.getFrame());
                            } else if (fixedFrame >= 0) {
                                renderer.drawFrame(graphics, fixedFrame);
                            }

                            renderer.getAnimation();
                            com.engine.anim.Animation.setPages(pages);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Hiding also stops the move, because all the movement code sits inside the visible check.
     */
    public final void setEnabled(boolean enable) {
        visible = enable;
    }
}
