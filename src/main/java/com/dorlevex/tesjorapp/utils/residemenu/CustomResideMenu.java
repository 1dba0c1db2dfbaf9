/*
 * Shows a full-window side menu with a dimmed backdrop and one panel of items sliding in from the
 * left or the right. Both panels and their item lists are built in the constructor and stay hidden
 * until openMenu is called. openMenu attaches the menu to the window's decor view if it is not
 * attached yet, shows the chosen panel and slides it in while the backdrop fades in. closeMenu
 * slides that panel back out and detaches the menu when the slide ends. The opened flag and
 * openDirection are shared by both calls, so a close always slides out the panel the last open
 * showed.
 */
package com.dorlevex.tesjorapp.utils.residemenu;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Side menu laid over the whole activity window: a dimmed backdrop and a panel of menu items
 * sliding in from the left (direction 0) or the right (direction 1). Tapping the backdrop or
 * pressing back closes it.
 */
public class CustomResideMenu extends FrameLayout {
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    /**
     * Milliseconds for both the slide and the fade, so the panel and the backdrop finish together.
     */
    private static final int DURATION = 250;

    private final Activity activity;
    /**
     * Indexed by direction: panels[d] scrolls items[d], which holds the menu rows added for that
     * side.
     */
    private final ScrollView[] panels = new ScrollView[2];
    private final LinearLayout[] items = new LinearLayout[2];
    private final View backdrop;
    /**
     * Changed at the start of openMenu and closeMenu, not when their animations end, so the end
     * action in closeMenu can tell that the menu was reopened during the slide-out.
     */
    private boolean opened;
    /**
     * Index of the panel currently shown; closeMenu slides this one out.
     */
    private int openDirection = DIRECTION_RIGHT;

    public CustomResideMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        backdrop = new View(activity);
        backdrop.setBackgroundColor(Color.parseColor("#99000000"));
        backdrop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Each panel is 70% of the screen width, e.g. 1080 px gives 756 px.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.7f);
        for (int d = 0; d < 2; d++) {
            items[d] = new LinearLayout(activity);
            items[d].setOrientation(LinearLayout.VERTICAL);
            // 16 dp in pixels, e.g. 32 px at density 2, which makes the top padding 64 px.
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            items[d].setPadding(pad, pad * 2, pad, pad);
            panels[d] = new ScrollView(activity);
            panels[d].setBackgroundColor(Color.WHITE);
            panels[d].addView(items[d], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            panels[d].setVisibility(GONE);
            addView(panels[d], new LayoutParams(width, LayoutParams.MATCH_PARENT,
                    d == DIRECTION_LEFT ? Gravity.START : Gravity.END));
        }
        // Needed so that requestFocus in openMenu can succeed and dispatchKeyEvent receives the
        // back key.
        setFocusableInTouchMode(true);
    }

    /**
     * Items keep the order they are added in. Any direction other than 0 means the right panel.
     */
    public void addMenuItem(View item, int direction) {
        items[side(direction)].addView(item, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu(int direction) {
        // While the menu is open, a second call is ignored, even with the other direction.
        if (opened) return;
        opened = true;
        openDirection = side(direction);
        // Skipped when the menu is still attached, e.g. when it is reopened before the slide-out
        // has ended, so it is not added twice.
        if (getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        final ScrollView panel = panels[openDirection];
        // Hides the panel an earlier open may have shown on the other side.
        panels[1 - openDirection].setVisibility(GONE);
        panel.setVisibility(VISIBLE);
        // The layout width is used because the panel may not be measured yet on its first open.
        float width = panel.getLayoutParams().width;
        // Starts off-screen on its own side, e.g. -756 for the left panel, then slides to 0.
        panel.setTranslationX(openDirection == DIRECTION_LEFT ? -width : width);
        panel.animate().translationX(0).setDuration(DURATION).setListener(null).start();
        backdrop.setAlpha(0);
        backdrop.animate().alpha(1).setDuration(DURATION).start();
        requestFocus();
    }

    public void closeMenu() {
        if (!opened) return;
        // Cleared before the slide so that an openMenu during it sets the flag again and the end
        // action keeps the menu attached.
        opened = false;
        ScrollView panel = panels[openDirection];
        // The measured width is preferred; the layout width is the fallback when the panel has not
        // been laid out.
        float width = panel.getWidth() > 0 ? panel.getWidth() : panel.getLayoutParams().width;
        backdrop.animate().alpha(0).setDuration(DURATION).start();
        panel.animate().translationX(openDirection == DIRECTION_LEFT ? -width : width)
                .setDuration(DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Reopened while sliding out: stay attached.
                        if (!opened && getParent() != null) ((ViewGroup) getParent()).removeView(CustomResideMenu.this);
                    }
                }).start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Both the down and the up of the back key are consumed while open, so the activity never
        // sees them, but only the up closes the menu, once per press.
        if (opened && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) closeMenu();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static int side(int direction) {
        // Any value other than 0 maps to the right panel, e.g. -1 or 5 both give 1.
        return direction == DIRECTION_LEFT ? DIRECTION_LEFT : DIRECTION_RIGHT;
    }
}
