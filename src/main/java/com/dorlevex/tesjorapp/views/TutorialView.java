/*
 * Shows a slide-up tutorial overlay. getData requests the tutorial list with token auth; a
 * non-empty list makes the view visible, loads the banner and video id of the entry marked
 * is_default and slides the panel in, while an empty list or an error hides the view. Play opens
 * the video player with that id, records the tutorial as shown and slides the panel away after two
 * seconds; skip records it as shown and slides the panel away at once.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.YoutubePlayerActivity;
import com.dorlevex.tesjorapp.utils.SharedPreferences;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class TutorialView extends FrameLayout implements View.OnClickListener {
    private ImageView bgTutorial;
    /**
     * Stays empty until a default entry arrives, so play before that passes an empty id. When
     * several entries are default, the last one wins because the loop does not stop.
     */
    private String videoId = "";

    public TutorialView(@NonNull Context context) {
        super(context);
        initView();
    }

    public TutorialView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TutorialView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tutorial_view, this, true);
        this.findViewById(R.id.skip).setOnClickListener(this);
        this.findViewById(R.id.btn_play).setOnClickListener(this);
        // bg also gets this listener, but it matches no case in onClick, so a tap on it does
        // nothing beyond being consumed by that view.
        this.findViewById(R.id.bg).setOnClickListener(this);

        bgTutorial = (ImageView) findViewById(R.id.bg_tutorial);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                YoutubePlayerActivity.launch(getContext(), videoId);
                SharedPreferences.getConstant(getContext()).setShowedTutorial(true);

                // The no-argument Handler posts to the thread running onClick, the UI thread, so
                // hide runs there two seconds after the player is launched.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                }, 2000);
                break;
            case R.id.skip:
                hide();
                SharedPreferences.getConstant(getContext()).setShowedTutorial(true);
                break;
        }
    }

    /**
     * Nothing in this class calls getData; the owner must call it to fill and reveal the view. The
     * overrides supply the v4/ controller, the "tutorials" function and token auth.
     */
    public void getData() {
        new TesjorJSONObjectRequest(getContext()) {
            @Override
            public String getBaseController() {
                return "v4/";
            }

            @Override
            public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
            }

            @Override
            public String getFunctionName() {
                return "tutorials";
            }
        }.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setVisibility(GONE);
            }
        }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray datas = response.optJSONArray("data");
                if (datas != null && datas.length() > 0) {
                    setVisibility(VISIBLE);
                    for (int i = 0; i < datas.length(); i++) {
                        // Missing banner_file_name or video_url values become empty strings; the
                        // placeholder drawable covers both the wait and a failed load.
                        if (datas.optJSONObject(i).optBoolean("is_default")) {
                            Glide.with(getContext()).load(datas.optJSONObject(i).optString("banner_file_name")).placeholder(R.drawable.bg_tutorial).error(R.drawable.bg_tutorial).into(bgTutorial);
                            videoId = datas.optJSONObject(i).optString("video_url");
                        }
                    }

                    show();
                } else {
                    setVisibility(GONE);
                }
            }
        });
    }

    private void show() {
        // Arguments are fromX, toX, fromY and toY in pixels, so the panel rises from 1500 pixels
        // below to its place in 500 ms. setAnimation attaches it to run when the view is next
        // drawn.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 1500, 0);
        animation.setDuration(500);
        findViewById(R.id.view_to_do_animation).setAnimation(animation);
    }

    private void hide() {
        // Slides the panel 1500 pixels down in 300 ms. The view is set GONE when the animation
        // ends, because the panel would otherwise snap back into place once the animation
        // finishes.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 1500);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        findViewById(R.id.view_to_do_animation).startAnimation(animation);
    }
}
