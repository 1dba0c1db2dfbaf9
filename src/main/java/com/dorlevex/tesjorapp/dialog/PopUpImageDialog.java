/*
 * Static helpers that build image dialogs: a preview shown near a pressed view, an image loaded
 * from a Uri, and a user avatar with a name and a loading spinner. setTouchEvent installs a touch
 * listener that waits 500 ms after a press, then builds and shows the first kind of dialog and
 * closes it when the finger lifts. Images from URLs load asynchronously with Glide, so a dialog
 * can appear before its image arrives. The builders return their dialog without showing it; only
 * the touch listener calls show().
 */
package com.dorlevex.tesjorapp.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;

public class PopUpImageDialog {


    @SuppressLint("ClickableViewAccessibility")
    public static void setTouchEvent(final String url, final View view){
        // Each listener instance has its own dialog, pending runnable and handler, so previews on
        // different views do not affect each other.
        view.setOnTouchListener(new View.OnTouchListener() {
            Dialog dialog;
            // Cleared on lift or cancel, so a preview whose delay has not run yet never opens.
            boolean isShow = true;
            Runnable runnable;
            // This Handler is bound to the thread that calls setTouchEvent, so the delayed
            // runnable runs on that thread.
            Handler handler = new Handler();
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = true;
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        isShow = true;
                        // Drops a runnable still pending from an earlier press, so a quick second
                        // press restarts the 500 ms wait instead of opening two dialogs.
                        if(runnable !=null )
                            handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The flag is read when the delay expires: a press released within
                                // 500 ms has already set it false, so nothing appears.
                                if(isShow) {
                                    // A new dialog is built for each long press, and the field
                                    // keeps the latest one so that lifting the finger can close
                                    // it.
                                    dialog = getDialog(url,view);
                                    dialog.show();
                                }
                            }
                        }, 500);
                        break;

                    case MotionEvent.ACTION_UP:
                        isShow = false;
                        // The preview stays on screen only while the press is held.
                        if(dialog!=null) dialog.dismiss();
                        break;
                    // ACTION_MOVE keeps the press alive, since a resting finger still reports
                    // small movements.
                    case MotionEvent.ACTION_MOVE:
                        break;
                    // Any other action, such as ACTION_CANCEL, cancels the preview and returns
                    // false, leaving the event unconsumed.
                    default:
                        isShow = false;
                        if(dialog!=null) dialog.dismiss();
                        result = false;
                        break;
                }
                // True for down, up and move, so those events are consumed and the view's own
                // touch and click handling does not receive them.
                return result;
            }
        });


    }


    /**
     * Builds a dialog whose image fills the width and has a fixed height from resources. The
     * bitmap is set when Glide delivers it.
     */
    public static Dialog getDialog(String url , final View view){
        final Dialog dialog= new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_manu_banner_dialog_layout);
        final ImageView imageView = dialog.findViewById(R.id.image);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view.getContext().getResources().getDimensionPixelSize(R.dimen.pop_up_height));
        imageView.setLayoutParams(lp);
        Glide.with(view.getContext())
                .load(url).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setImageBitmap(resource);
                    }
                });
        Window window = dialog.getWindow();

        WindowManager.LayoutParams wmlp = window.getAttributes();

        // The y value places the window above the view by the view's height plus the image height.
        // For example, a view at y 800 with a height of 100 and an image of 300 px gives 800 -
        // (100 + 300) = 400.
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // With TOP gravity, y is an offset from the top of the screen.
        wmlp.gravity = Gravity.TOP;
        wmlp.x = loc[0];   //x position
        wmlp.y = loc[1] - (view.getHeight() + lp.height);
        return dialog;
    }


    /**
     * Shows the Uri's image at its own size; the image is set synchronously while the dialog is
     * built.
     */
    public static Dialog getDialog(Context context,Uri uri){
        final Dialog dialog= new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lp);
        imageView.setImageURI(uri);
        dialog.setContentView(imageView);

        return dialog;
    }

    /**
     * Avatar dialog with the user's name and a dimmed, transparent-backed window. A spinner stays
     * visible until Glide reports success or failure.
     */
    public static Dialog getDialog(Context context,String url, final String userName){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_avatar_image_layout);

        ImageView imageView = dialog.findViewById(R.id.iv_avatar_image);
        CustomTextView customTextView = dialog.findViewById(R.id.tv_user_name);
        customTextView.setText(userName);
        final ProgressBar progressBar=dialog.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics= new DisplayMetrics();
        // All window setup, including the screen-metrics lookup, is skipped when the dialog has no
        // window.
        if (dialog.getWindow() != null) {
            assert wm != null;
            wm.getDefaultDisplay().getMetrics(metrics);
            dialog.getWindow().setDimAmount(0.8F);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The height is the screen width in pixels, so with MATCH_PARENT width the window is
            // square on the display's width.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,metrics.widthPixels);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogApproveAnimation;
        }

        Glide.with(context)
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.ic_default_logo)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;   //return false so Glide still applies the error drawable
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false; //return false so imageView.setImageBitmap is invoked by Glide
                    }
                }).error(R.mipmap.ic_default_logo)
                .into(imageView);

        return dialog;
    }

}
