/*
 * Abstract base for the app's fragments. It plays a slide-up animation when a view is created and
 * a slide-down one when it is destroyed, and subclasses can turn this off through isDoAnimation.
 * It also reads the stored login response from AppSharedPreferences to give the user id, login-log
 * id and logged-in state, with 0 or false when nothing is stored. Small helpers cover dp
 * conversion, a rating label and the status bar height.
 */
package com.dorlevex.tesjorapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.services.webservicemanager.response.UserResponse;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that call super.onViewCreated get the slide-up animation unless they override
        // isDoAnimation to return false.
        if (isDoAnimation())
            view.startAnimation(getStartAnimation());
    }

    @Override
    public void onDestroyView() {
        // Starts the slide-down on the view that is being torn down, before the superclass handles
        // it.
        if (isDoAnimation())
            getView().startAnimation(getEndAnimation());
        super.onDestroyView();
    }

    /**
     * Returns 0 when there is no stored user response or it has no login model; otherwise returns
     * that model's user id.
     */
    public int getUserId() {
        int mUserID = 0;

        if (AppSharedPreferences.getConstant(getContext()).getAppSharedUserResponse() != null)
            if (AppSharedPreferences.getConstant(getContext()).getAppSharedUserResponse().getLoginModel() != null)
                mUserID = AppSharedPreferences.getConstant(getContext()).getAppSharedUserResponse().getLoginModel().getUserId();

        return mUserID;
    }

    /**
     * Returns 0 unless a user response, its login model and a login-log preference are all stored.
     */
    public int getLoginLogId() {
        int id = 0;
        if (AppSharedPreferences.getConstant(getContext()).getAppSharedUserResponse() != null)
            if (AppSharedPreferences.getConstant(getContext()).getAppSharedUserResponse().getLoginModel() != null)
                if (AppSharedPreferences.getConstant(getContext()).getLoginLogPreference() != null)
                    id = AppSharedPreferences.getConstant(getContext()).getLoginLogPreference().getId();
        return id;
    }

    /**
     * Hook read by both lifecycle methods above; it returns true here, so animation is on by
     * default.
     */
    public boolean isDoAnimation() {
        return true;
    }

    public Animation getStartAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.activity_slide_up);
    }

    public Animation getEndAnimation() {
        return AnimationUtils.loadAnimation(getContext(), R.anim.activity_slide_down);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public View setView() {
        return null;
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Uses the logical density: densityDpi 320 over the default 160 turns 10 dp into 20 px.
        return Math.round(dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Logged in means only that a user response is stored; the login model inside it is not
     * checked.
     */
    public boolean isLoggedIn() {
        UserResponse mUserResponse = AppSharedPreferences.getConstant(getContext()).getAppSharedUserResponse();
        return mUserResponse != null;
    }

    /**
     * The label is picked by range: up to 3 is Bad, up to 6 Not Bad, up to 9 Good, and anything
     * above 9 Excellent. For example, 3.5 gives Not Bad and 9.5 gives Excellent.
     */
    public void onTypeRating(TextView tvTypeRating, double indexRating) {
        if (indexRating == 1 || indexRating <= 3)
            tvTypeRating.setText("Bad");
        else if (indexRating == 4 || indexRating <= 6)
            tvTypeRating.setText("Not Bad");
        else if (indexRating == 7 || indexRating <= 9)
            tvTypeRating.setText("Good");
        else
            tvTypeRating.setText("Excellent");
    }

    /**
     * Looks up the platform dimension by name and returns 0 if the resource is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
