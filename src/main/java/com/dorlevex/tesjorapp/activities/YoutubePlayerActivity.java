/*
 * Opens a video in an embedded web page: launch packs the id or link into the "VIDEO" extra,
 * onCreate turns it into a URL and loads it, and the pause, resume and destroy callbacks pass the
 * activity's lifecycle on to the web view.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorlevex.tesjorapp.R;

/**
 * Plays a YouTube video in a web view. Callers hand over a video id, or a full link.
 */
public class YoutubePlayerActivity extends BaseActivity {
    private WebView webView;

    public static void launch(Context context, String video) {
        Intent intent = new Intent(context, YoutubePlayerActivity.class).putExtra("VIDEO", video);
        // Starting an activity from a context that is not an activity, such as a service or the
        // application, needs a new task, so the flag is added only then.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String video = getIntent().getStringExtra("VIDEO");
        // An empty or missing extra ends here, before the layout is set, so webView stays null;
        // the lifecycle callbacks below check for that.
        if (TextUtils.isEmpty(video)) {
            Toast.makeText(this, "No available video!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_youtube_player);
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(video.contains("://") ? video : "https://www.youtube.com/embed/" + video + "?autoplay=1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
