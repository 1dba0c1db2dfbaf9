/*
 * launch puts a video URL under "VIDEO_URL", and onCreate reads it back. An empty or "null" URL
 * shows a message instead of the player. Any other URL is played in a VideoView with a
 * MediaController.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dorlevex.tesjorapp.R;

/**
 * Plays a restaurant's 360 video from its URL, as a plain video.
 */
public class ThreeSixZeroPlayerActivity extends BaseActivity {

    public static void launch(Context context, String videoUrl) {
        Intent intent = new Intent(context, ThreeSixZeroPlayerActivity.class).putExtra("VIDEO_URL", videoUrl);
        // A non-Activity context must add FLAG_ACTIVITY_NEW_TASK, or Android throws on
        // startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_six_zero_player);
        String url = getIntent().getStringExtra("VIDEO_URL");
        VideoView videoView = (VideoView) findViewById(R.id.video_view);
        // Callers pass "" (or "null") for a merchant without a 360 video.
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            // Returning here skips the controller setup, so a missing video never reaches the
            // VideoView.
            videoView.setVisibility(View.GONE);
            findViewById(R.id.msg_text).setVisibility(View.VISIBLE);
            return;
        }
        MediaController controller = new MediaController(this);
        // The anchor places the playback controls relative to the video view.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(url));
        // start is called right after the URI is set, and VideoView begins playback once the
        // stream is prepared.
        videoView.start();
    }
}
