/*
 * A MediaPlayer that reports start, pause, stop and completion to one optional PlaybackListener
 * and as EventBase codes on the default EventBus: 1002 on start, 1004 on pause, and 1003 on stop
 * and on completion. It also keeps two flags: autoStart, which callers set, and resetPending,
 * which stays true for one second after each reset.
 */
package com.beltetix.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import lib.frame.bean.EventBase;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义播放器
 */
public class CustomMediaPlayer extends MediaPlayer{
    private boolean autoStart = true;
    //reset后1秒内为true
    private boolean resetPending;
    /**
     * Tags each reset so that only the latest one clears resetPending: a reset at 0 s sends token
     * 1 and a reset at 0.5 s sends token 2; message 1 at 1 s no longer matches, so the flag stays
     * true until 1.5 s.
     */
    private int resetToken=0;
    /**
     * A Handler built with no Looper argument uses the creating thread's Looper, so the player
     * must be constructed on a thread that has one.
     */
    private Handler resetHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==resetToken){
                resetPending = false;
            }
        }
        
    };
    
    public CustomMediaPlayer() {
        setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                EventBus.getDefault().post(new EventBase(1003));
            }
        });
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public boolean getAutoStart() {
        return autoStart;
    }
    
    public boolean getResetPending(){
        return resetPending;
    }

    private PlaybackListener listener;

    @Override
    public void stop() throws IllegalStateException {
        // super.stop runs only while playing, yet the listener and the 1003 event still fire when
        // the player is paused or idle.
        if (isPlaying())
            super.stop();
        if (listener != null)
            listener.onStop();

        EventBus.getDefault().post(new EventBase(1003));
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        if (listener != null)
            listener.onStart();

        EventBus.getDefault().post(new EventBase(1002));
    }
    
    @Override
    public void reset() {
        super.reset();
        resetPending=true;
        resetToken++;
        //temporary disable player for 1 sec, 
        resetHandler.sendEmptyMessageDelayed(resetToken,1000);
        
    }
    @Override
    public void release() {
        super.release();
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        if (listener != null)
            listener.onPause();
        EventBus.getDefault().post(new EventBase(1004));
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public interface PlaybackListener {
        void onStart();

        void onStop();

        void onPause();
    }
}
