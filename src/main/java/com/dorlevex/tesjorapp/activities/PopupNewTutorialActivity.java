/*
 * Fetches the server's tutorial list and, when an entry is marked default, shows its banner with
 * buttons to skip it or play its video. check sends a token-authenticated request to the v4
 * tutorials function. It then starts the activity with the banner and video URL as extras. Both
 * buttons record in preferences that the tutorial was shown.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.SharedPreferences;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * It's an activity that pop up
 */
public class PopupNewTutorialActivity extends BaseActivity {

    public static void check(final Context context) {
        new TesjorJSONObjectRequest(context) {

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

        }.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // A missing or empty data array starts nothing. Otherwise only the first entry
                // with is_default true is shown, and the loop stops there.
                JSONArray datas = response.optJSONArray("data");
                if (datas != null && datas.length() > 0) {
                    for (int i = 0; i < datas.length(); i++) {
                        if (datas.optJSONObject(i).optBoolean("is_default")) {
                            context.startActivity(new Intent(context, PopupNewTutorialActivity.class)
                                    .putExtra("banner_file_name", datas.optJSONObject(i).optString("banner_file_name"))
                                    .putExtra("video_url", datas.optJSONObject(i).optString("video_url"))
                            );
                            break;
                        }
                    }
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_new_tutorial);

        ImageView bgTutorial = (ImageView) findViewById(R.id.bg_tutorial);

        // The same drawable serves while loading and on failure, so an empty or broken banner name
        // still shows the default background.
        Glide.with(this)
                .load(getIntent().getStringExtra("banner_file_name"))
                .placeholder(R.drawable.bg_tutorial)
                .error(R.drawable.bg_tutorial)
                .into(bgTutorial);

    }

    /**
     * Closes the popup and marks the tutorial as shown, so the flag is set whether the user skips
     * or plays.
     */
    public void onSkipClick(View view) {
        onBackPressed();
        SharedPreferences.getConstant(this).setShowedTutorial(true);
    }

    public void onPlayClick(View view) {
        // Reuses the skip path, so playing also closes the popup and sets the shown flag before
        // the player starts with the stored video URL.
        onSkipClick(view);
        YoutubePlayerActivity.launch(this, getIntent().getStringExtra("video_url"));
    }
}
