package com.game.actor;

import com.android.b.g;
import com.engine.anim.Animation;
import com.engine.anim.AnimationPlayer;
import com.game.data.GameDataLoader;
import com.game.Game;
import com.game.audio.SoundManager;
import com.game.util.ResourceLoader;

import java.util.Random;

public final class CountdownSprite {
    private byte state;
    int slot;
    String label;
    Animation altFrames;
    AnimationPlayer altDrawer;
    Animation frames;
    AnimationPlayer frameDrawer;
    short[] spriteState = new short[2];
    public int startCount;
    float[] hitBox = new float[4];
    float[] bounds = new float[4];
    private byte kind;
    float posX;
    float posY;
    short[] frame = new short[2];
    int page;
    short[] pageData = new short[4];
    short[] pageCopy = new short[4];
    Region owner;
    int scaleIndex = 0;
    float[] scales = {3.0F, 2.6F, 2.0F, 2.0F, 1.8F, 1.4F, 1.0F};
    boolean finished = false;
    public int timer;
    public int remaining;
    boolean collected;
    static Random random = new Random();
    static int firstObjectIndex = 92;
    static int secondObjectIndex = 101;

    public final float getPosX() {
        return posX;
    }

    public final void reset(float x, float y) {
        this.posX = x;
        this.posY = y;
        this.scaleIndex = 0;
        this.collected = false;
        this.finished = false;
        this.timer = 0;
        this.setState((byte)0);
        this.remaining = this.startCount;
    }

    public final void setSlot(int slot) {
        this.slot = slot;
    }

    public final void draw(g canvas) {
        canvas.a(0, 0, 960, 1600);
        if (this.state != 0) {
            this.altDrawer.advance((short)0, this.spriteState);
            this.altDrawer.draw(canvas, 0, this.spriteState[0], this.posX, this.posY);
            if (this.state == 1) {
                // zoom around the centre of the bounds while appearing
                canvas.a(this.scales[this.scaleIndex], this.scales[this.scaleIndex], (int)(this.bounds[2] + this.bounds[0]) / 2, (int)(this.bounds[3] + this.bounds[1]) / 2);
            }

            this.frameDrawer.advance((short)this.page, this.frame);
            this.frameDrawer.draw(canvas, this.page, this.frame[0], this.posX, this.posY);
            if (this.state == 1) {
                canvas.c();
            }

            if (this.remaining >= 100) {
                this.label = (new StringBuilder(String.valueOf(this.remaining))).toString();
            } else if (this.remaining >= 10) {
                this.label = "0" + this.remaining;
            } else {
                this.label = "00" + this.remaining;
            }

            ResourceLoader.drawNumber(canvas, Game.squadron.hpImage, this.label, new short[]{(short)((int)this.bounds[0]), (short)((int)this.bounds[1]), (short)((int)(this.bounds[2] - this.bounds[0])), (short)((int)(this.bounds[3] - this.bounds[1]))}, 15, 20);
        }

    }

    public final void setOwner(Region owner) {
        this.owner = owner;
    }

    private static short[] loadFrames(int index, int page) {
        short[] frames = null;

        try {
            frames = GameDataLoader.objectEntries[index].getFrameData(page, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return frames;
    }

    public final float getPosY() {
        return this.posY;
    }

    public final void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        float[] box = this.bounds;
        short[] source = this.pageCopy;
        box[0] = source[0] + this.posX;
        box = this.bounds;
        source = this.pageCopy;
        box[1] = source[1] + this.posY;
        box = this.bounds;
        source = this.pageCopy;
        box[2] = source[2] + this.posX;
        box = this.bounds;
        source = this.pageCopy;
        box[3] = source[3] + this.posY;
    }

    public final void setStartCount(int count) {
        this.startCount = count;
        this.remaining = this.startCount;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void markCollected() {
        this.collected = true;
    }

    public final boolean isCollected() {
        return this.collected;
    }

    public final int getKind() {
        return kind;
    }

    public final byte getState() {
        return this.state;
    }

    private void setState(byte newState) {
        this.state = newState;
        switch (newState) {
            case 0:
                loadPage(0);
                return;
            case 1:
                loadPage(1);
                return;
            case 2:
                loadPage(2);
                return;
            case 3:
                loadPage(3);
                return;
            case 4:
                loadPage(4);
            default:
        }
    }

    public final void update() {
        switch (this.state) {
            case 0:
                switch (this.kind) {
                    case 0:
                        this.setState((byte)1);
                        return;
                    case 1:
                        ++this.timer;
                        if (this.timer <= 60) {
                            return;
                        }
                        break;
                    case 2:
                        this.setState((byte)1);
                        return;
                    default:
                }

                this.setState((byte)1);
                break;
            case 1:
                if (this.scaleIndex < this.scales.length - 1) {
                    ++this.scaleIndex;
                } else if (this.frameDrawer.isFinished()) {
                    this.setState((byte)2);
                    return;
                }
                break;
            case 2:
            default:
                break;
            case 3:
                if (!this.frameDrawer.isFinished()) {
                    break;
                }

                this.setState((byte)2);
                break;
            case 4:
                this.finished = true;
        }

    }

    public final float[] getBounds() {
        this.hitBox[0] = this.bounds[0] + Game.cameraX;
        this.hitBox[1] = this.bounds[1] + Game.cameraY;
        this.hitBox[2] = this.bounds[2] + Game.cameraX;
        this.hitBox[3] = this.bounds[3] + Game.cameraY;
        return this.hitBox;
    }

    public final void countDown() {
        --this.remaining;
        if (this.remaining <= 0) {
            this.remaining = 0;
            if (!this.finished) {
                this.finished = true;
                this.owner.cleared = true;
                Game.killCount++;
                Game.roundCounterShown = true;
                Game.roundCounterTick = 0;
                Game.raiseEffect(this.slot, this.posX, this.posY);
                SoundManager.getInstance().play('\u000b' + random.nextInt(2));
            }

        } else {
            if (this.state != 3) {
                this.setState((byte)3);
            }

        }
    }

    public CountdownSprite(float x, float y, byte kind) {
        this.posX = x;
        this.posY = y;
        this.kind = kind;
        this.frames = GameDataLoader.objectEntries[firstObjectIndex];
        this.frameDrawer = new AnimationPlayer(this.frames);
        this.altFrames = GameDataLoader.objectEntries[secondObjectIndex];
        this.altDrawer = new AnimationPlayer(this.altFrames);
        this.altDrawer.setLoop(0);
        this.spriteState[1] = 0;
        this.spriteState[0] = 0;
        this.collected = false;
        this.timer = 0;
        this.setState((byte)0);
    }

    private void loadPage(int page) {
        this.page = page;
        this.frame[1] = 0;
        this.frame[0] = 0;
        this.pageData = loadFrames(firstObjectIndex, this.page);
        short[] target = this.pageCopy;
        short[] source = this.pageData;

        for(int index = 0; index < target.length; ++index) {
            target[index] = source[index];
        }

    }
}
