/*
 * Wraps the shared player from PlayerManager. It registers itself as that player's completion,
 * error and pause/stop/start listener, and playUrl hands requests on to PlayerManager.play.
 * isPlaying and getProgress read the bound player.
 */
package com.beltetix.player2;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.beltetix.base.App;

public class WkPlayerManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, CustomMediaPlayer.PlayerListener{

    private Context context;
    private PlayerManager playerManager;

    private CustomMediaPlayer player;

    // Debug TAG
    private String tag = "LogicWkMusicPlayer";
    private App app;
    private int currentIndex;
    /**
     * Singleton: the first caller's context is kept, and the constructor binds the listeners once.
     */
    private static WkPlayerManager instance;

    protected  void log(Object object) {
        if (App.DEBUG) {
            Log.i(tag, tag + "   " + object);
            Log.i(App.TAG, tag + "    " + object);
        }
    }


    protected WkPlayerManager(Context context) {
        this.context = context;
        this.app = (App) this.context.getApplicationContext();
        this.playerManager = PlayerManager.getInstance(context);
        // Binding takes PlayerManager's current player, so both managers control the same player
        // instance.
        bindPlayer();
    }


    public int getCurrentIndex() {
        return currentIndex;
    }



    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public static WkPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new WkPlayerManager(context);
        }

        return instance;
    }

    public void bindPlayer() {
        if (player == null) {
            player = playerManager.getPlayer();
        }

        player.setListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }



    public CustomMediaPlayer getPlayer() {
        // Reads the player from PlayerManager again on each call, but the listeners are attached
        // only in bindPlayer.
        player = playerManager.getPlayer();
        return player;
    }



    public boolean isPlaying() {
        boolean result = false;

        // When the player is still null, the first call fetches it and reports false.
        if (player == null) {
            player = playerManager.getPlayer();
        } else {
            result = player.isPlaying();
        }
        return result;
    }

    public float getProgress() {
        float result = 0;
        if (player.isPlaying()) {
            // Gives a fraction from 0 to 1: for example, 30000 ms played of a 120000 ms track
            // gives 0.25. The result is 0 whenever the player is not playing, including while it
            // is paused.
            result = (float) player.getCurrentPosition() / player.getDuration();
        }
        return result;
    }

    public void playUrl(long id, String url, String filePath, int currentPosition) {
        Log.i("devkey","url -- " + url);

        int isShowButton = playerManager.play(id, url, filePath, currentPosition);
        if (isShowButton == 1) {
        }

    }

    @Override
    public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer that the error was not handled, so the completion
        // listener is called next.
        return false;
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        if (!player.isResetting() && !player.isPendingStart()) {
        }

    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onStarted() {
    }}
