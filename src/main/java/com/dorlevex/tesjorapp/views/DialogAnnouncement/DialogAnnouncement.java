/*
 * Builds announcement dialogs from a JSON payload. create loads the subclass whose name is this
 * class's name plus the payload's "type", gives it the data, and buildDialog then inflates the
 * shared layout and calls setUpDialog. The base setUpDialog uses getDialogType to pick the visible
 * button row and fills the title, description, banner and link from the data; subclasses extend
 * it, wire their own buttons and decide whether to show the dialog. Calls must go create, then
 * buildDialog, because setUpDialog reads both the data and the dialog field that buildDialog sets.
 */
package com.dorlevex.tesjorapp.views.DialogAnnouncement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.helper.ImageHelper;
import com.dorlevex.tesjorapp.utils.notification.TesjorNotification;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

/**
 * Subclasses need a constructor taking only a Context, because create looks it up by reflection,
 * and a class name that ends in the type string.
 */
public abstract class DialogAnnouncement {
    private Dialog dialog;
    private JSONObject data;
    private Context context;

    private String urlLink;

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The default of false makes the dialog ignore back presses and outside taps; subclasses
     * override it to allow cancelling.
     */
    public boolean getIsCanCancelDialog() {
        return false;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public DialogAnnouncement(Context context) {
        setContext(context);
    }

    /**
     * Returns null when the class is missing, lacks a Context constructor or cannot be
     * instantiated. For an empty type the name resolves to this abstract class, newInstance
     * throws, and null comes back, so callers must check the result.
     */
    public static DialogAnnouncement create(Context context, JSONObject relatedData) {
        Class<?> clazz;
        DialogAnnouncement announcement = null;
        try {
            // The subclass is named after the announcement type, e.g. DialogAnnouncementVERSION
            ClassLoader loader = TesjorNotification.class.getClassLoader();
            clazz = loader.loadClass(DialogAnnouncement.class.getName() + "" + relatedData.optString("type"));
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            announcement = (DialogAnnouncement) constructor.newInstance(context);
            announcement.setData(relatedData);
        } catch (Exception e) {
            Log.w("DialogAnnouncement", "Unknown Event " + relatedData.optString("type"));
        }
        return announcement;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    public Dialog buildDialog() {

        // Each call replaces the dialog field, so getDialog and the click handlers refer only to
        // the most recent dialog.
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_generic_announcement);
        dialog.setCanceledOnTouchOutside(getIsCanCancelDialog());
        dialog.setCancelable(getIsCanCancelDialog());

        // getWindow can be null, and then sizing is skipped; otherwise the dialog spans the screen
        // width with a half-strength dim.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.5F);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogApproveAnimation;
        }

        // Runs last so that subclass overrides find the content view already set and can look up
        // their buttons.
        setUpDialog();

        return dialog;
    }

    public void setUpDialog() {
        Button btnOk = ((Button) dialog.findViewById(R.id.btn_ok));
        LinearLayout layoutBtnUpdate = ((LinearLayout) dialog.findViewById(R.id.layout_btn_update));
        LinearLayout layoutBtnRestaurant = ((LinearLayout) dialog.findViewById(R.id.layout_btn_restaurant));
        // getDialogType, not the class that was loaded, decides the row: VERSION shows the update
        // row, FEATURED and RESTAURANT show the restaurant row, and anything else shows the single
        // OK button.
        switch (getDialogType()) {
            case VERSION:
                btnOk.setVisibility(View.GONE);
                layoutBtnUpdate.setVisibility(View.VISIBLE);
                layoutBtnRestaurant.setVisibility(View.GONE);
                break;
            case FEATURED:
            case RESTAURANT:
                btnOk.setVisibility(View.GONE);
                layoutBtnUpdate.setVisibility(View.GONE);
                layoutBtnRestaurant.setVisibility(View.VISIBLE);
                break;
            default:
                btnOk.setVisibility(View.VISIBLE);
                layoutBtnUpdate.setVisibility(View.GONE);
                layoutBtnRestaurant.setVisibility(View.GONE);
                break;
        }

        final TextView tvLink = (TextView) dialog.findViewById(R.id.tv_link);
        // Kept in a field because both click listeners read it later through openWebPage; a
        // missing key gives an empty string.
        urlLink = getData().optString("link_url");
        if (TextUtils.isEmpty(urlLink)) {
            tvLink.setVisibility(View.GONE);
        } else {
            tvLink.setVisibility(View.VISIBLE);
            // Android N and later take a mode flag; older releases have only the one-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvLink.setText(Html.fromHtml(getData().optString("link_text"), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvLink.setText(Html.fromHtml(getData().optString("link_text")));
            }
        }
        // Attached even when the link is hidden, since openWebPage ignores an empty URL.
        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage();
            }
        });

        ((TextView) dialog.findViewById(R.id.announcement_title)).setText(getData().optString("title", "New Version Available"));

        TextView tvDescription = (TextView) dialog.findViewById(R.id.tv_description);
        imageAnnouncement = ((ImageView) dialog.findViewById(R.id.img_announcement));

        String imageFileName = getData().optString("file_name");
        // Paragraphs become line breaks, and then one leading and one trailing break are cut:
        // "<p>A</p><p>B</p><p></p>" becomes "<br>A<br>B<br>" and then "A<br>B".
        String desc = getData().optString("description").replaceAll("<p>", "<br>").replaceAll("</p>", "");

        if(desc.startsWith("<br>")) {
            desc = desc.substring(4, desc.length());
        }

        if(desc.endsWith("<br>")) {
            desc = desc.substring(0, desc.length() - 4);
        }

        // A banner replaces the text. With a file name, the description and link text are hidden,
        // yet urlLink stays set, so tapping the image still opens the link.
        if (TextUtils.isEmpty(imageFileName)) {
            try {
                imageAnnouncement.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvDescription.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvDescription.setText(Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvDescription.setText(Html.fromHtml(desc));
            }
        } else {
            imageAnnouncement.setVisibility(View.VISIBLE);
            tvDescription.setVisibility(View.GONE);
            tvLink.setVisibility(View.GONE);
            // The banner drawable is applied in this callback once it is ready.
            ImageHelper.loadBannerUrl(getContext(), imageFileName, new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    imageAnnouncement.setImageDrawable(resource);
                }
            });
        }

        imageAnnouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebPage();
            }
        });
    }
    private ImageView imageAnnouncement;

    /**
     * Does nothing for an empty URL; otherwise it passes the URL to whichever activity handles
     * ACTION_VIEW for it.
     */
    private void openWebPage() {
        if (!TextUtils.isEmpty(urlLink)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlLink));
            getContext().startActivity(intent);
        }
    }

    /**
     * Drives the button-row choice in setUpDialog.
     */
    public abstract AnnouncementType getDialogType();

    public enum AnnouncementType {
        GENERIC, VERSION, RESTAURANT, FEATURED
    }
}
