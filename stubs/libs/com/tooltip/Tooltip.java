// Stand-in for com.tooltip.Tooltip (android-tooltip library): not served here.
package com.tooltip;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A PopupWindow with a text on a rounded background, shown beside its anchor view. */
public class Tooltip {

    private final Builder b;
    private PopupWindow popup;
    private boolean dismissed;

    private Tooltip(Builder builder) {
        b = builder;
    }

    /** May be called from any thread: the popup is made and shown on the anchor's UI thread. */
    public void show() {
        dismissed = false;
        b.anchor.post(new Runnable() {
            @Override
            public void run() {
                if (dismissed || popup != null || b.anchor.getWindowToken() == null) return;
                TextView text = new TextView(b.anchor.getContext());
                text.setText(b.text);
                text.setTextColor(b.textColor);
                int pad = (int) (8 * b.anchor.getResources().getDisplayMetrics().density);
                text.setPadding(pad, pad, pad, pad);
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(b.backgroundColor);
                bg.setCornerRadius(b.cornerRadius);
                text.setBackground(bg);
                if (b.dismissOnClick) {
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                // This stub shows only the text on a rounded background. The library's tooltip
                // also draws an arrow pointing at the anchor.
                popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int w = text.getMeasuredWidth(), h = text.getMeasuredHeight(), aw = b.anchor.getWidth(), ah = b.anchor.getHeight();
                int x = (aw - w) / 2, y = 0;
                switch (b.gravity) {
                    case Gravity.TOP: y = -ah - h; break;
                    case Gravity.START: case Gravity.LEFT: x = -w; y = -(ah + h) / 2; break;
                    case Gravity.END: case Gravity.RIGHT: x = aw; y = -(ah + h) / 2; break;
                    default: break;
                }
                popup.showAsDropDown(b.anchor, x, y);
            }
        });
    }

    public void dismiss() {
        dismissed = true;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            b.anchor.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    public static class Builder {
        private final View anchor;
        private CharSequence text = "";
        private int textColor = Color.WHITE, backgroundColor = Color.GRAY, gravity = Gravity.BOTTOM;
        private float cornerRadius;
        private boolean dismissOnClick;

        public Builder(View anchor) {
            this.anchor = anchor;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            backgroundColor = color;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setCornerRadius(float radius) {
            cornerRadius = radius;
            return this;
        }

        public Builder setDismissOnClick(boolean value) {
            dismissOnClick = value;
            return this;
        }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
