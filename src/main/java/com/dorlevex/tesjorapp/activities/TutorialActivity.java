/*
 * Shows a list of tutorial videos fetched from the server. onCreate builds a
 * TesjorJSONObjectRequest for the "tutorials" function under the "v4/" controller with token auth,
 * and each response row becomes a TutorialModel appended to TutorialAdapter. TesjorErrorHandleView
 * starts in loading mode. It is hidden once rows arrive, or switches to a no-data or no-internet
 * mode when nothing can be shown. Each row shows the name, a YouTube thumbnail built from the
 * video id, and a play button that opens YoutubePlayerActivity for that id.
 */
package com.dorlevex.tesjorapp.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TutorialActivity extends BaseActivity {

    private TutorialAdapter adapter;
    private TesjorErrorHandleView errorView;

    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        errorView = findViewById(R.id.error_view);

        MaterialMenuView materialMenuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TutorialActivity.this.onBackPressed();
            }
        });
        materialMenuView.setState(MaterialMenuDrawable.IconState.X);
        TextView textTitle = findViewById(R.id.toolbar_title);
        textTitle.setText("Tutorials");

        RecyclerView rvTutorial = findViewById(R.id.rv_tutorial);
        rvTutorial.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TutorialAdapter();
        rvTutorial.setAdapter(adapter);
        // Loading mode covers the empty list until the request below answers.
        errorView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
        new TesjorJSONObjectRequest(this) {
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
                // An error only changes the screen when the list is empty. NoConnectionError shows
                // the no-internet mode and any other error the no-data mode; with rows already
                // shown, the error view is just hidden.
                if (adapter.getItemCount() < 1) {
                    if (error instanceof NoConnectionError) {
                        errorView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
                    } else {
                        errorView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                    }
                } else {
                    errorView.setVisibility(View.GONE);
                }
            }
        }).execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                List<TutorialModel> tutorialModels = new ArrayList<>();
                JSONArray datas = response.optJSONArray("data");
                // A missing or empty "data" array shows the no-data mode; addItems still runs,
                // with an empty list.
                if (datas != null && datas.length() > 0) {
                    for (int i = 0; i < datas.length(); i++) {
                        TutorialModel tutorialModel = new TutorialModel();
                        tutorialModel.setId(datas.optJSONObject(i).optInt("id"));
                        tutorialModel.setName(datas.optJSONObject(i).optString("name"));
                        tutorialModel.setBannerUrl(datas.optJSONObject(i).optString("banner_file_name"));
                        // The "video_url" value is stored as-is and later used as the video id in
                        // both the thumbnail URL and the player launch.
                        tutorialModel.setVideoId(datas.optJSONObject(i).optString("video_url"));
                        tutorialModel.setDefault(datas.optJSONObject(i).optBoolean("is_default"));
                        tutorialModels.add(tutorialModel);
                    }
                    errorView.setVisibility(View.GONE);
                } else {
                    errorView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                }
                adapter.addItems(tutorialModels);
            }
        });
    }

    /**
     * Plain holder for one tutorial, filled from the JSON keys id, name, banner_file_name,
     * video_url and is_default.
     */
    public static class TutorialModel {
        String name;
        int id;
        String bannerUrl;
        String videoId;
        boolean isDefault;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBannerUrl() {
            return bannerUrl;
        }

        public void setBannerUrl(String bannerUrl) {
            this.bannerUrl = bannerUrl;
        }

        public String getVideoId() {
            return videoId;
        }

        public void setVideoId(String videoId) {
            this.videoId = videoId;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }
    }

    /**
     * Only ever appends to its list, so each response adds rows after those already shown.
     */
    private class TutorialAdapter extends RecyclerView.Adapter<TutorialViewHolder> {

        List<TutorialModel> tutorialModels;

        TutorialAdapter() {
            tutorialModels = new ArrayList<>();
        }

        @Override
        public TutorialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TutorialViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tutorial_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TutorialViewHolder holder, int position) {
            final TutorialModel object = tutorialModels.get(position);
            // A null entry gets the default banner, and its title and play button are left as
            // bound before.
            if (object != null) {
                holder.textView.setText(object.getName());
                Glide.with(TutorialActivity.this)
                        .load("http://img.youtube.com/vi/" + object.getVideoId() + "/hqdefault.jpg")
                        .into(holder.tutorialBanner);

                // The listener is set again on every bind, so a recycled holder plays the video of
                // the row it now shows.
                holder.btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YoutubePlayerActivity.launch(TutorialActivity.this, object.getVideoId());
                    }
                });
            } else {
                holder.tutorialBanner.setImageResource(R.mipmap.bg_default_banner_m);
            }

        }

        @Override
        public int getItemCount() {
            return tutorialModels.size();
        }

        /**
         * Appends the given models and redraws the whole list.
         */
        void addItems(List<TutorialModel> tutorialModels) {
            this.tutorialModels.addAll(tutorialModels);
            notifyDataSetChanged();
        }
    }

    /**
     * Caches the play button, banner and title views of one tutorial_item row so binding needs no
     * lookups.
     */
    private class TutorialViewHolder extends RecyclerView.ViewHolder {
        ImageView tutorialBanner;
        ImageView btnPlay;
        TextView textView;

        TutorialViewHolder(View itemView) {
            super(itemView);
            btnPlay = itemView.findViewById(R.id.btn_play);
            tutorialBanner = itemView.findViewById(R.id.tutorial_banner);
            textView = itemView.findViewById(R.id.tutorial_title);
        }
    }
}
