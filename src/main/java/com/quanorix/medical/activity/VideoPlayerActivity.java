/*
 * Plays one video from the video_url extra with standard media controls. Playback starts as soon
 * as the video is prepared, and the screen closes itself when the video ends. Every exit through
 * finish reports RESULT_OK to the caller.
 */
package com.quanorix.medical.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.quanorix.medical.R;
import com.quanorix.medical.util.Logcat;

public final class VideoPlayerActivity extends BaseFragmentActivity
        implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener {

    private static final String TAG = VideoPlayerActivity.class.getName();

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);

        // The feature must be requested before setContentView, since requesting it after content
        // is added throws; the bar is then hidden at once.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getActionBar().hide();

        setContentView(R.layout.video_view_activity);

        mVideoView = findViewById(R.id.videoView);

        Bundle extras = getIntent().getExtras();
        // Without extras the view gets no URI and nothing plays.
        if (extras != null) {
            String urls = extras.getString("video_url");

            Logcat.i(TAG, "urls: "+ urls);

            mVideoView.setVideoURI(Uri.parse(urls));
            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(mVideoView);
            mediaController.setMediaPlayer(mVideoView);
            mVideoView.setMediaController(mediaController);
            mVideoView.setOnPreparedListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.requestFocus();
        }
    }

    /**
     * Sets RESULT_OK with an empty intent whether the video ended or the user left early, so the
     * caller cannot tell the two cases apart.
     */
    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        finish();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mVideoView.start();
    }
}
