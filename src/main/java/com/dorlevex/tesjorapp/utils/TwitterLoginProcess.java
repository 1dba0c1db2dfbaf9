/*
 * An Activity that runs an OAuth sign-in with twitter4j. onCreate sets the consumer credentials
 * from the shared preferences in TwitterParams.tw_pref and starts TokenGet. TokenGet fetches a
 * request token in the background and loads its authorization URL in a WebView. When a finished
 * page URL contains oauth_verifier, AccessTokenGet exchanges the request token and verifier for an
 * access token, loads the user, and writes tokens and profile data to those preferences. The
 * activity then finishes with RESULT_OK, or with RESULT_CANCELED on denial or failure. The two
 * tasks share requestToken, oauth_url and oauth_verifier, so TokenGet must finish before
 * AccessTokenGet runs.
 */
package com.dorlevex.tesjorapp.utils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BaseActivity;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * twitter login class
 */
public class TwitterLoginProcess extends BaseActivity {

    /**
     * Taken from the ContentLink extra and handed back unchanged in the success result intent.
     */
    private String mContentLink;
    private android.content.SharedPreferences mpref;
    private Twitter mtwitter;
    private RequestToken requestToken = null;
    private ProgressDialog mprogress_token_get;
    private ProgressDialog mprogress_access_token_get;
    private String oauth_url;
    private String oauth_verifier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is inflated with the dialog theme.
        setTheme(R.style.DialogActivityTheme);
        setContentView(R.layout.twitter_auth_layout);

        // The preferences come from a static field, which must be set before this activity starts.
        // They supply the consumer keys and receive the login data.
        mpref = TwitterParams.tw_pref;

        mtwitter = new TwitterFactory().getInstance();
        mtwitter.setOAuthConsumer(mpref.getString("CONSUMER_KEY", ""),
                mpref.getString("CONSUMER_SECRET", ""));
            Intent i = getIntent();
        if (i.getStringExtra("ContentLink") != null) {
            mContentLink = i.getStringExtra("ContentLink");
        }
        // The token request is a network call, so it runs in an AsyncTask off the main thread.
        new TokenGet().execute();
    }

        //Asynctask For Fetching Token
    private class TokenGet extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mprogress_token_get = new ProgressDialog(TwitterLoginProcess.this);
            mprogress_token_get.setMessage("Loading ...");
            mprogress_token_get.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mprogress_token_get.setIndeterminate(true);
            mprogress_token_get.show();

        }

        @Override
        protected String doInBackground(String... args) {

            try {

                requestToken = mtwitter.getOAuthRequestToken();

                oauth_url = requestToken.getAuthorizationURL();

            } catch (TwitterException e) {
                e.printStackTrace();
            }

            return oauth_url;
        }

        @Override
        protected void onPostExecute(String oauth_url) {

            mprogress_token_get.dismiss();

            // With no URL, only a toast is shown. The activity is not finished in that branch.
            if (oauth_url != null) {

                Log.e("URL", oauth_url);

                    android.webkit.WebView mwebv = (android.webkit.WebView) findViewById(R.id.webv);
                mwebv.getSettings().setJavaScriptEnabled(true);
                mwebv.loadUrl(oauth_url);

                mwebv.setWebViewClient(new WebViewClient() {

                    // Makes sure only one AccessTokenGet starts, even if a page whose URL contains
                    // the verifier finishes loading more than once.
                    boolean authComplete = false;

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);

                        if (url.contains("oauth_verifier") && !authComplete) {

                            authComplete = true;

                            Uri uri = Uri.parse(url);

                            // getQueryParameter returns the decoded value of the verifier.
                            oauth_verifier = uri.getQueryParameter("oauth_verifier");

                            new AccessTokenGet().execute();

                            // Hides the WebView while the token exchange runs in the background.
                            view.setVisibility(View.INVISIBLE);


                        } else if (url.contains("denied")) {

                            view.setVisibility(View.INVISIBLE);

                            Intent returnIntent = new Intent();
                            setResult(RESULT_CANCELED, returnIntent);
                            finish();
                        }

                    }

                });

            } else {

                Toast.makeText(TwitterLoginProcess.this, "Sorry !, Invalid Credentials", Toast.LENGTH_SHORT).show();

            }

        }

    }

    private class AccessTokenGet extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mprogress_access_token_get = new ProgressDialog(TwitterLoginProcess.this);
            mprogress_access_token_get.setMessage("Fetching Data ...");
            mprogress_access_token_get.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mprogress_access_token_get.setIndeterminate(true);
            mprogress_access_token_get.show();
        }

        @Override
        protected Boolean doInBackground(String... args) {


            try {

                // Needs the requestToken from TokenGet and the verifier taken from the WebView. If
                // either is missing, the exchange fails with a TwitterException.
                AccessToken accessToken = mtwitter.getOAuthAccessToken(requestToken, oauth_verifier);

                User muser = mtwitter.showUser(accessToken.getUserId());
                long user_id = accessToken.getUserId();
                String user_image_url = muser.getOriginalProfileImageURL();

                // store values to be used later.
                android.content.SharedPreferences.Editor e = mpref.edit();
                // String.valueOf stores the request token's toString() text and the current URL
                // and verifier fields, not separate token parts.
                e.putString("REQUEST_TOKEN", String.valueOf(requestToken));
                e.putString("OAUTH_URL", String.valueOf(oauth_url));
                e.putString("OAUTH_VERIFIER", String.valueOf(oauth_verifier));
                e.putString("ACCESS_TOKEN", accessToken.getToken());
                e.putString("ACCESS_TOKEN_SECRET", accessToken.getTokenSecret());
                e.putString("USER_NAME", muser.getName());
                e.putLong("USER_ID", user_id);
                e.putString("USER_IMAGE_URL", user_image_url);
                e.putBoolean("LOGIN_STATUS", true);
                // commit writes synchronously on the background thread, so the values are saved
                // before onPostExecute reports success.
                e.commit();

            } catch (TwitterException e) {
                e.printStackTrace();
                // false makes onPostExecute show the error toast and finish with RESULT_CANCELED.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean response) {

            mprogress_access_token_get.dismiss();
            if (response) {

                Toast.makeText(TwitterLoginProcess.this, "Succeed Login!", Toast.LENGTH_SHORT).show();

                Intent returnIntent = new Intent();
                returnIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                returnIntent.putExtra("ContentLink",mContentLink);
                setResult(RESULT_OK, returnIntent);
                finish();
                // Called right after finish() with zero resources, so the activity closes without
                // an exit animation.
                overridePendingTransition(0,0);
            } else {

                Toast.makeText(TwitterLoginProcess.this, "Sorry !, Invalid Credentials", Toast.LENGTH_SHORT).show();

                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        }

    }

}
