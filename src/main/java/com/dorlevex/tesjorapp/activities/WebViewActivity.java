package com.dorlevex.tesjorapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlevex.tesjorapp.R;

/**
 * Sign-in page that ends on a callback URL: Twitter's OAuth page, started by STwitter through the
 * action ".activities.WebViewActivity.action.LAUNCH_IT" with "extra_url" and "twitter_callback".
 * On the callback, the verifier comes back under the same key as its query parameter.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        final String callback = getIntent().getStringExtra("twitter_callback");
        final String key = getString(R.string.twitter_oauth_verifier);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (callback == null || !url.startsWith(callback)) {
                    return false;
                }
                // A denied sign-in reaches the callback without a verifier.
                String verifier = Uri.parse(url).getQueryParameter(key);
                setResult(verifier != null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(key, verifier));
                finish();
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("extra_url"));
    }
}
