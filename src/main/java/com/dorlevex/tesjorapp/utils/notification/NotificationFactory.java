/*
 * Shows a push notification for a JSON payload. A background task downloads the image named by the
 * payload's image field. On the main thread, the callback then builds the matching
 * TesjorNotification, sets the bitmap as its large icon and posts it through NotificationManager.
 * The payload's type code picks the notification subclass, and when create returns null nothing is
 * shown. If setting up or starting the download throws, the catch block posts the notification at
 * once without the downloaded image.
 */
package com.dorlevex.tesjorapp.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class NotificationFactory {
    /**
     * Held until the download callback runs, which uses it to build the notification and reach the
     * notification service.
     */
    private Context context;

    public NotificationFactory(Context context) {
        this.context = context;
    }

    public void displayNotification(final JSONObject data) {
        try {
            AsyncTaskLoadImage asyncTaskLoadImage = new AsyncTaskLoadImage();
            // The task calls this from onPostExecute, so building and posting happen on the main
            // thread after the download ends, whether or not a bitmap was decoded.
            asyncTaskLoadImage.setOnBitMapSuccessListener(new onBitMapSuccessListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    TesjorNotification notification = TesjorNotification.create(context, data);
                    if (notification != null) {
                        // After a failed download the bitmap is null, so largeIcon stays null and
                        // getLargeIcon falls back to the launcher icon.
                        notification.setLargeIcon(bitmap);

                        Notification noti = notification.build();
                        if (noti != null) {
                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Posting with an id that is already shown replaces that notification
                            // instead of adding a second one; each subclass decides the id.
                            mNotificationManager.notify(notification.getNotificationId(), noti);
                        }
                    }

                }
            });
            // A missing image key yields an empty string, which fails URL parsing in the
            // background task and ends with a null bitmap rather than an exception here.
            asyncTaskLoadImage.execute(data.optString("image"));
        } catch (Exception e) {
            e.printStackTrace();
            TesjorNotification notification = TesjorNotification.create(context, data);
            if (notification != null) {
                Notification noti = notification.build();
                if (noti != null) {
                    NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(notification.getNotificationId(), noti);
                }
            }
        }
    }


    interface onBitMapSuccessListener {
        void onSuccess(Bitmap bitmap);
    }


    public class AsyncTaskLoadImage extends AsyncTask<String, String, Bitmap> {
        private final static String TAG = "AsyncTaskLoadImage";
        private onBitMapSuccessListener onBitMapSuccessListener;


        public void setOnBitMapSuccessListener(NotificationFactory.onBitMapSuccessListener onBitMapSuccessListener) {
            this.onBitMapSuccessListener = onBitMapSuccessListener;
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            try {
                // Only the first argument is read.
                URL url = new URL(args[0]);
                InputStream in = (InputStream) url.getContent();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            } catch (IOException e) {
                // A malformed URL is also an IOException, so any such failure leaves bitmap null
                // and the task still completes.
                Log.e(TAG, e.getMessage());
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The listener must be set before execute is called.
            onBitMapSuccessListener.onSuccess(bitmap);
        }
    }
}
