/*
 * Full-screen player: onCreate builds a VideoView with standard playback controls and starts the
 * Intent's URI at once, and onDestroy stops it.
 */
package com.beltetix.player.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the Intent's data URI full screen.
 */
public class MovieActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(getIntent().getData());
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stopping before the page goes releases the playback the view holds.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
