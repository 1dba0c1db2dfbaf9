/*
 * Lets a user post a message to Twitter, either from a prefilled editable dialog or, when not
 * logged in, by first starting a login activity. All the work starts in the constructor. It points
 * the static TwitterParams.tw_pref at the private "Tesjor_Twitter" preferences, which the posting
 * task later reads for the access token pair. Pressing Share runs the inner AsyncTask. The task
 * shows a progress dialog on the UI thread, builds a twitter4j client in the background from the
 * consumer constants and the stored tokens, and posts the text. It then dismisses the dialog and
 * shows a toast if posting failed.
 */
package com.dorlevex.tesjorapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.DonateSuccessActivity;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Shows an editable share dialog when DonateSuccessActivity.isTwitterLoggedIn is set. Otherwise, when
 * online, it stores the consumer credentials and starts TwitterLoginProcess for a result. When
 * offline it does nothing.
 */
public class TwitterOnShare {

    /**
     * Static, so across all instances at most one share dialog is shown at a time. A new one is
     * built only when none exists yet or the previous one is no longer showing.
     */
    private static AlertDialog sAlertDialogTwitterShare = null;

    /**
     * Filled from the dialog's text when Share is pressed, just before the posting task starts.
     */
    private String mShareMessage;
    private Context mContext;
    /**
     * Created in the task's onPreExecute and dismissed in its onPostExecute; it lives on the outer
     * instance so both callbacks reach it.
     */
    private ProgressDialog pDialog;

    public TwitterOnShare(Context context, String mContentLink) {
        mContext = context;
        // Must run before either branch, because the posting task reads tokens through this static
        // handle and the login branch writes credentials through it.
        TwitterParams.tw_pref = mContext.getSharedPreferences(
                "Tesjor_Twitter", Context.MODE_PRIVATE);

        if (DonateSuccessActivity.isTwitterLoggedIn) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            builder.setTitle("Share");
            builder.setIcon(R.mipmap.ic_launcher);

            final EditText input = new EditText(mContext);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            input.setHeight(200);
            input.setPadding(10, 30, 10, 30);

            // The link only prefills the field; the user may edit it, and the edited text is what
            // gets posted.
            input.setText(Uri.parse(mContentLink).toString());
            input.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_margin17));
            input.setBackground(null);

            builder.setPositiveButton("Share", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mShareMessage = input.getText().toString();
                    // A fresh task is created on each click because an AsyncTask instance can be
                    // executed only once.
                    new updateTwitterStatus()
                            .execute(mShareMessage);

                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    dialog.cancel();
                }
            });

            // If a share dialog is already visible, the builder prepared above is discarded and
            // nothing new is shown.
            if (sAlertDialogTwitterShare == null || !sAlertDialogTwitterShare.isShowing()) {
                sAlertDialogTwitterShare = builder.create();
                // The view is set after create() and before show(), so the input appears inside
                // the dialog with 10px left and right spacing.
                sAlertDialogTwitterShare.setView(input, 10, 0, 10, 0);
                sAlertDialogTwitterShare.show();
                sAlertDialogTwitterShare.getWindow().getAttributes();
                // Dialog buttons exist only after show(), so the button styling has to come after
                // that call.
                Button btn1 = sAlertDialogTwitterShare.getButton(DialogInterface.BUTTON_NEGATIVE);
                btn1.setText("Cancel");
                btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension
                        (R.dimen.action_bar_margin17));
                Button btn2 = sAlertDialogTwitterShare.getButton(DialogInterface.BUTTON_POSITIVE);
                btn2.setText("Share");
                btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_margin17));

                // The title view is a framework view, so its id is looked up by name at run time
                // rather than through R.
                int textViewId = sAlertDialogTwitterShare.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                TextView tv = (TextView) sAlertDialogTwitterShare.findViewById(textViewId);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.action_bar_margin17));
                tv.setTextColor(Color.parseColor("#3F51B5"));

                int dividerId = sAlertDialogTwitterShare.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                View divider = sAlertDialogTwitterShare.findViewById(dividerId);
                // Guarded because the framework divider view may not be present in the dialog.
                if (divider != null) {
                    divider.setBackgroundColor(Color.parseColor("#3F51B5"));
                }
            }
        } else {
            ConnectionDetector mConnectionDetector = new ConnectionDetector(mContext);
            if (mConnectionDetector.isConnectingToInternet()) {
                // The consumer key and secret are committed before the login activity starts, so
                // they are already in the same preferences when it reads them.
                Editor editor = TwitterParams.tw_pref.edit();
                editor.putString(TwitterParams.TW_PREF_CONSUMER_KEY, TwitterParams.TW_CONSUMER_KEY);
                editor.putString(TwitterParams.TW_PREF_CONSUMER_SECRET, TwitterParams.TW_CONSUMER_SECRET);
                editor.commit();
                // mContext must be an Activity here, or the cast throws ClassCastException. The
                // result comes back with TW_REQUEST_CODE_ON_SHARE, and the link travels along as
                // the "ContentLink" extra.
                Intent i = new Intent(mContext, TwitterLoginProcess.class);
                i.putExtra("ContentLink", mContentLink);
                ((Activity) mContext).startActivityForResult(i,
                        TwitterParams.TW_REQUEST_CODE_ON_SHARE);
            }
        }

    }

    class updateTwitterStatus extends AsyncTask<String, String, Void> {

        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask runs those two in order, so
         * the flag needs no extra locking.
         */
        private boolean mFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Posting to twitter...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(String... args) {
            // Only the first argument is posted; the click handler always passes exactly one
            // string.
            String status = args[0];
            try {
                ConfigurationBuilder builder = new ConfigurationBuilder();
                builder.setOAuthConsumerKey(TwitterParams.TW_CONSUMER_KEY);
                builder.setOAuthConsumerSecret(TwitterParams.TW_CONSUMER_SECRET);

                // Absent entries are read as an empty string rather than null, so the AccessToken
                // is always built from two non-null strings.
                String access_token = TwitterParams.tw_pref.getString(
                        TwitterParams.TW_PREF_ACCESS_TOKEN, "");
                String access_token_secret = TwitterParams.tw_pref.getString(
                        TwitterParams.TW_PREF_ACCESS_TOKEN_SECRET, "");

                AccessToken accessToken = new AccessToken(access_token,
                        access_token_secret);
                Twitter twitter = new TwitterFactory(builder.build())
                        .getInstance(accessToken);

                StatusUpdate statusUpdate = new StatusUpdate(status);
                twitter4j.Status response = twitter.updateStatus(statusUpdate);
                Log.d("Status", response.getText());
            } catch (TwitterException e) {
                mFailed = true;
                Log.d("Failed to post!", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the background work. The progress dialog is dismissed
            // whether or not the post succeeded, and the toast follows only on failure.
            pDialog.dismiss();
            if (mFailed) {
                Toast.makeText(mContext, "Failed to post to twitter.", Toast.LENGTH_LONG).show();
            }

        }

    }
}
