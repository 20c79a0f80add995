/*
 * Starts the game when Android creates the Activity and publishes the Activity in static fields.
 * It then builds the Game view, sets up payment, makes the view the content and gives it focus so
 * key events reach it. Resume and pause are passed to the view through showNotify and hideNotify.
 * destroy stops the music only when a SoundManager exists.
 */
package com.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import com.game.Game;
import com.game.audio.SoundManager;

/**
 * The Activity the host starts. It shows the game's View and passes the app's lifecycle on to it.
 */
public class GameActivity extends Activity {

    public static GameActivity instance;
    /** The Context the game opens its music assets with. */
    public static Context context;
    public Vibrator vibrator;
    public Game game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        context = this;
        // Must be set before any view is built, because a_2's constructor takes its View Context
        // from c.a.
        com.android.b.c.a = this;
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        game = new Game();
        Game.initPayment();
        setContentView(game);
        game.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        game.showNotify();
    }

    @Override
    protected void onPause() {
        game.hideNotify();
        super.onPause();
    }

    /** Stops the music before the Activity is closed; called from the game thread. */
    public void destroy() {
        if (SoundManager.instance != null) {
            SoundManager.instance.disableMusic();
        }
    }
}
