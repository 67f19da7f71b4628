/*
 * MediaPlayer that reports pause, stop and start to a single listener and keeps two flags.
 * pendingStart is set by callers around async preparation. resetting becomes true on each reset
 * and is cleared one second after the latest one.
 */
package com.beltetix.player2;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

public class CustomMediaPlayer extends MediaPlayer {

    public interface PlayerListener {

        void onPaused();

        void onStopped();

        void onStarted();

    }

    private PlayerListener listener;
    private boolean pendingStart;
    private boolean resetting;
    private Handler handler;
    /**
     * Raised on every reset, and only the delayed message carrying the newest value clears the
     * flag. For example, resets at 0 s and 0.5 s produce tokens 1 and 2: the message for token 1
     * at 1 s is ignored, and token 2 clears the flag at 1.5 s.
     */
    private int resetToken = 0;

    public void setPendingStart(boolean pendingStart) {
        this.pendingStart = pendingStart;
    }

    public boolean isPendingStart() {
        return pendingStart;
    }

    public boolean isResetting() {
        return resetting;
    }

    public CustomMediaPlayer() {
        super();

        // clears the resetting flag one second after the most recent reset
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == resetToken) {
                    resetting = false;
                }
            }
        };
    }

    @Override
    public void stop() throws IllegalStateException {
        // stop is passed to the base player only while it is playing, but the listener is told
        // about the stop in either case.
        if (isPlaying()) {
            super.stop();
        }

        if (listener != null) {
            listener.onStopped();
        }
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();

        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public void reset() {
        super.reset();

        resetting = true;
        resetToken++;
        handler.sendEmptyMessageDelayed(resetToken, 1000);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();

        if (listener != null) {
            listener.onPaused();
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }
}
