package com.dorlevex.tesjorapp.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small bubble shown above a view with a short HTML text (lines joined by "<br>"). A cancelable
 * tooltip closes when it or anything outside it is touched.
 */
public class TesjorToolTip {
    private final View mAnchor;
    private final PopupWindow mPopup;

    private TesjorToolTip(Builder builder) {
        mAnchor = builder.anchor;
        TextView text = new TextView(mAnchor.getContext());
        text.setText(Html.fromHtml(builder.text));
        text.setTextColor(builder.textColor);
        int padding = (int) builder.padding;
        text.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.backgroundColor);
        background.setCornerRadius(builder.cornerRadius);
        text.setBackground(background);
        mPopup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(builder.cancelable);
        if (builder.cancelable) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void show() {
        View content = mPopup.getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopup.showAsDropDown(mAnchor, 0, -(mAnchor.getHeight() + content.getMeasuredHeight()));
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public static class Builder {
        private final View anchor;
        private boolean cancelable;
        private int backgroundColor = Color.BLACK;
        private int textColor = Color.WHITE;
        private float padding;
        private float cornerRadius;
        private String text = "";

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setPadding(float padding) {
            this.padding = padding;
            return this;
        }

        public Builder setCornerRadius(float radius) {
            this.cornerRadius = radius;
            return this;
        }

        public Builder setTextColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public TesjorToolTip build() {
            return new TesjorToolTip(this);
        }
    }
}
