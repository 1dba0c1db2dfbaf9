/*
 * Shows a web page in a WebView. The address and toolbar title come from the "url" and "title"
 * extras that launch sets. JavaScript is enabled, and a nested WebViewClient shows the progress
 * bar when a page starts loading and hides it when the page finishes. Because a WebViewClient is
 * set, links inside the page load in the same WebView. Entering and leaving the screen use
 * horizontal slide animations in opposite directions.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;

public class TermServicePrivatePolicyActivity extends BaseActivity {
    private ProgressBar progressbar;

    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_policy);

        MaterialMenuView materialMenuIcon = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        materialMenuIcon.setState(MaterialMenuDrawable.IconState.ARROW);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        progressbar = (ProgressBar) findViewById(R.id.progressBar);
        WebView mWebView = (WebView) findViewById(R.id.activity_private_policy);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * Slide pair used when this screen is entered; onBackPressed uses the mirrored pair when it is
     * left.
     */
    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    /**
     * The two values become the extras read in onCreate: url is loaded into the WebView, and title
     * is shown in the toolbar.
     */
    public static void launch(Context context, String url, String title) {
        Intent i = new Intent(context, TermServicePrivatePolicyActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        context.startActivity(i);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // onPageStarted fires for each navigation inside the WebView, including tapped links,
            // so the bar reappears on every page load.
            progressbar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Hidden again once loading ends, so the bar is visible only while a page is in
            // progress.
            progressbar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }
}
