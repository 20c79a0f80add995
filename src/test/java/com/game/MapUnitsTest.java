package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.actor.CountdownSprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The map's numbered units in level 2: a player who keeps under one destroys it with its fire;
 * the kill counts toward the target, blinks the counter and throws sparks that are drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapUnitsTest {

    @Test
    public void aimedFireDestroysAUnit() throws Exception {
        GameHost host = new GameHost();
        assertTrue(host.toHub());
        Game.stageUnlocked[1] = true;
        assertTrue(host.playSecondLevel());
        int fingerX = Game.player.params[8] - Game.cameraX;
        int fingerY = Game.player.params[9] - Game.cameraY;
        host.press(fingerX, fingerY);
        CountdownSprite unit = null;
        for (int i = 0; i < 1500 && (unit == null || !unit.isFinished()); i++) {
            if (unit == null) {
                for (CountdownSprite each : Game.sceneRenderer.activeUnits) {
                    if (each.getState() >= 2 && (unit == null || each.getPosY() > unit.getPosY())) {
                        unit = each;
                    }
                }
            }
            if (unit != null) {
                fingerX += (int) unit.getPosX() - (Game.player.params[8] - Game.cameraX);
                fingerY += 700 - (Game.player.params[9] - Game.cameraY);
                host.drag(fingerX, fingerY);
            } else {
                host.frames(1);
            }
        }
        assertTrue(unit.isFinished());
        assertTrue(Game.roundCounterShown);
        assertEquals(8, Game.sparkEffects.size());
        // On the frame of the kill the sparks stand on the unit's centre, at full strength.
        int spark = host.game.frame.getPixel((int) unit.getPosX(), (int) unit.getPosY());
        assertTrue(Integer.toHexString(spark), spark == 0xFFFFF078 || spark == 0xFFFFA03C
                || spark == 0xFFFF5A28 || spark == 0xFFC8C8C8);
    }
}
