package com.dorlevex.tesjorapp.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.ChatV4Activity;
import com.dorlevex.tesjorapp.activities.MyOrderActivity;
import com.dorlevex.tesjorapp.activities.NotificationActivity;
import com.dorlevex.tesjorapp.activities.SearchActivity;
import com.dorlevex.tesjorapp.activities.UserProfileActivity;

/**
 * Toolbar of the home and brand-list screens: the menu icon (account hub), the search field and,
 * for a logged-in user, the order, notification and chat buttons with their count badges. The
 * order button jumps while orders are approved and pulses orange while orders wait for an update.
 */
public class CustomToolbarView extends LinearLayout implements View.OnClickListener {
    private MaterialMenuView menuView;
    private TextView textView;
    private View orderLayout;
    private ImageView orderIcon;
    private TextView badgeOrder, badgeNoti, badgeChat;
    private ObjectAnimator jumpAnimator;
    private ObjectAnimator pendingAnimator;

    public CustomToolbarView(Context context) {
        this(context, null);
    }

    public CustomToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_custom_toolbar, this);
        menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        textView = (TextView) findViewById(R.id.tv_toolbar_search);
        orderLayout = findViewById(R.id.layout_order);
        orderIcon = (ImageView) findViewById(R.id.iv_toolbar_order);
        badgeOrder = initBadge(R.id.tv_badge_order);
        badgeNoti = initBadge(R.id.tv_badge_noti);
        badgeChat = initBadge(R.id.tv_badge_chat);
        menuView.setOnClickListener(this);
        findViewById(R.id.layout_search).setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        findViewById(R.id.layout_noti).setOnClickListener(this);
        findViewById(R.id.layout_chat).setOnClickListener(this);
    }

    private TextView initBadge(int id) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(100);
        TextView badge = (TextView) findViewById(id);
        badge.setBackground(bg);
        return badge;
    }

    public MaterialMenuView getMenuView() {
        return menuView;
    }

    /**
     * The search field's label.
     */
    public TextView getTextView() {
        return textView;
    }

    /**
     * Home look: burger menu icon; the order, notification and chat buttons only when logged in.
     */
    public void setMode(boolean isLogin) {
        menuView.setState(MaterialMenuDrawable.IconState.BURGER);
        showButtons(isLogin);
    }

    /**
     * Brand-list look: the same buttons; the screen turns the menu icon into its back arrow and
     * sets its own click on it.
     */
    public void showOnBrandList(boolean isLogin) {
        showButtons(isLogin);
    }

    private void showButtons(boolean isLogin) {
        int visibility = isLogin ? VISIBLE : GONE;
        orderLayout.setVisibility(visibility);
        findViewById(R.id.layout_noti).setVisibility(visibility);
        findViewById(R.id.layout_chat).setVisibility(visibility);
    }

    /**
     * type is "order", "noti" or "chat"; a count of 0 or less hides the badge, above 99 shows 99+.
     */
    public void setBadge(int count, String type) {
        TextView badge = "order".equals(type) ? badgeOrder : "noti".equals(type) ? badgeNoti
                : "chat".equals(type) ? badgeChat : null;
        if (badge == null) return;
        badge.setText(count > 99 ? "99+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /**
     * While on, the order button hops up and down to point at approved orders.
     */
    public void showJumpAnimation(boolean show) {
        if (show) {
            if (jumpAnimator == null) {
                jumpAnimator = ObjectAnimator.ofFloat(orderIcon, "translationY", 0, -dp(6), 0);
                jumpAnimator.setDuration(600);
                jumpAnimator.setStartDelay(400);
                jumpAnimator.setRepeatCount(ValueAnimator.INFINITE);
                jumpAnimator.start();
            }
        } else if (jumpAnimator != null) {
            jumpAnimator.cancel();
            jumpAnimator = null;
            orderIcon.setTranslationY(0);
        }
    }

    public void showPendingAnimation(boolean show) {
        showPendingAnimation(show, false);
    }

    /**
     * While on, the order button is tinted orange and pulses for orders waiting for an update.
     * restart starts the pulse over when it is already running.
     */
    public void showPendingAnimation(boolean show, boolean restart) {
        if (pendingAnimator != null && (!show || restart)) {
            pendingAnimator.cancel();
            pendingAnimator = null;
            orderIcon.setAlpha(1f);
            orderIcon.clearColorFilter();
        }
        if (show && pendingAnimator == null) {
            orderIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.orange_pending), PorterDuff.Mode.SRC_ATOP);
            pendingAnimator = ObjectAnimator.ofFloat(orderIcon, "alpha", 1f, 0.3f);
            pendingAnimator.setDuration(700);
            pendingAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pendingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pendingAnimator.start();
        }
    }

    private float dp(int value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    public void onClick(View v) {
        Context context = getContext();
        switch (v.getId()) {
            case R.id.material_menu_view:
                // The hub sends a logged-out user on to the login screen.
                UserProfileActivity.launch(context);
                break;
            case R.id.layout_search:
                context.startActivity(new Intent(context, SearchActivity.class));
                break;
            case R.id.layout_order:
                MyOrderActivity.launch(context);
                break;
            case R.id.layout_noti:
                context.startActivity(new Intent(context, NotificationActivity.class));
                break;
            case R.id.layout_chat:
                context.startActivity(new Intent(context, ChatV4Activity.class));
                break;
        }
    }
}
