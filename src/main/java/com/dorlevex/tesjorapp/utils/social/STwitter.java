/*
 * Runs a Twitter OAuth sign-in with twitter4j. onLogin builds a client from resource keys and
 * fetches a request token off the UI thread, then logInToTwitter opens a web view activity on its
 * authentication URL. onActivityResultCallBack trades the returned verifier for an access token
 * and user profile. The result reaches the listener as a TwitterModel, and the host Activity,
 * which must be mContext, has to forward its activity results here.
 */
package com.dorlevex.tesjorapp.utils.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.StrictMode;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.social.models.TwitterModel;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Class that implements the twitter functions
 */
public class STwitter extends SManager {
    /**
     * Static, like twitter, so these are shared by every STwitter instance; the last onLogin wins,
     * and the exchange in onActivityResultCallBack uses whatever token it set.
     */
    private static RequestToken requestToken = null;
    private static Twitter twitter;
    /**
     * Both strings are filled only in onLogin; callbackUrl goes to the token request and the web
     * view, and oAuthVerifier is the extras key for the verifier.
     */
    private String callbackUrl = null;
    private String oAuthVerifier = null;
    /**
     * Public so the host can tell which result belongs here; only results with this code are
     * handled.
     */
    public static final int WEBVIEW_REQUEST_CODE = 100;

    public STwitter(Context context) {
        super(context);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    public void onLogin() {
        // The Twitter calls below run on a background thread, and the web view is launched back on
        // the UI thread. permitAll lifts StrictMode's checks for the calling thread from here on.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        String consumerKey = null, consumerSecret = null;
        // Keys come from string resources, and a new client is built on each login.
        consumerKey = mContext.getString(R.string.consumer_key);
        consumerSecret = mContext.getString(R.string.secret_key);
        callbackUrl = mContext.getString(R.string.twitter_callback);
        oAuthVerifier = mContext.getString(R.string.twitter_oauth_verifier);
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(consumerKey);
        builder.setOAuthConsumerSecret(consumerSecret);
        Configuration configuration = builder.build();
        TwitterFactory factory = new TwitterFactory(configuration);
        twitter = factory.getInstance();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A TwitterException is only printed, so the web view never opens and the
                    // listener hears nothing.
                    requestToken = twitter.getOAuthRequestToken(callbackUrl);
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logInToTwitter();
                        }
                    });
                } catch (TwitterException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onLogout() {
    }

    /**
     * Login with Twitter
     */
    public void logInToTwitter() {
        Intent intent = new Intent();
        // An implicit intent matched by action string; the receiving activity gets the
        // authentication URL and callback URL under these extra keys. requestToken must already be
        // set, which the thread in onLogin does before calling this.
        intent.setAction(".activities.WebViewActivity.action.LAUNCH_IT");
        intent.putExtra("extra_url", requestToken.getAuthenticationURL());
        intent.putExtra("twitter_callback", callbackUrl);
        ((Activity) mContext).startActivityForResult(intent, WEBVIEW_REQUEST_CODE);
    }

    @Override
    public void onSuccess(Object status, Object data) {
        if (mSocialManagerCallBackInterface != null) {
            mSocialManagerCallBackInterface.onSocialManagerCallBack(SocialType.TWITTER, "TWITTER");
        }
    }

    @Override
    public void onActivityResultCallBack(int requestCode, int resultCode, Intent data) {
        // Other request codes fall through unhandled.
        switch (requestCode) {
            case WEBVIEW_REQUEST_CODE:
                final TwitterModel mTwitterModel = new TwitterModel();
                // This runs for any resultCode and expects data with extras holding the verifier
                // under the key loaded in onLogin. Without them nothing is reported.
                if (data == null || data.getExtras() == null) {
                    break;
                }
                final String verifier = data.getExtras().getString(oAuthVerifier);
                // The token exchange and user look-up run on a background thread; the listener is
                // called back on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Uses the static client and request token from the most recent
                            // onLogin.
                            AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                            long userID = accessToken.getUserId();
                            final User user = twitter.showUser(userID);
                            String username = user.getName();
                            String profileUrl = user.getProfileImageURL();
                            mTwitterModel.setToken(accessToken.getToken());
                            mTwitterModel.setSecret(accessToken.getTokenSecret());
                            // The role is fixed for every Twitter sign-in.
                            mTwitterModel.setRole("careclient");
                            mTwitterModel.setName(username);
                            // Dropping "_normal" turns a size-suffixed image URL such as
                            // .../abc_normal.jpg into .../abc.jpg.
                            mTwitterModel.setPictureUrl(profileUrl.replace("_normal", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // This runs only when the exchange above succeeded.
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mSocialManagerCallBackInterface != null) {
                                    mSocialManagerCallBackInterface.onSocialManagerCallBack(SocialType.TWITTER, mTwitterModel);
                                }
                            }
                        });
                    }
                }).start();
                break;
        }
    }
}
