/*
 * Shows a four-column grid of gallery images for one brand and merchant, and opens a tapped image
 * full screen in PhotoGalleryViewActivity. launch passes the two ids as extras, and onCreate reads
 * them back and hands them to GalleryAdapter. The adapter's overridden Volley callbacks move the
 * shared error view between loading, no-data and hidden. The toolbar's close button leaves with a
 * slide-down animation.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.RecyclerOnItemClick;
import com.dorlevex.tesjorapp.recyclerviews.adapter.gallery.GalleryAdapter;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import org.json.JSONObject;

public class PhotoGalleryActivity extends BaseActivity {

    /**
     * Shared by onCreate and the adapter callbacks. It starts in loading mode and switches to
     * no-data or hidden once a response or error arrives.
     */
    private TesjorErrorHandleView errorHandleView;

    private GalleryAdapter galleryAdapter;

    /**
     * onCreate reads both ids back with a default of 0, so an intent built without these extras
     * passes 0 to the adapter.
     */
    public static void launch(Context context, int brandId, int merchantId) {
        context.startActivity(
                new Intent(context, PhotoGalleryActivity.class)
                        .putExtra("brandId", brandId)
                        .putExtra("merchantId", merchantId)
        );
    }


    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_gallery);
        errorHandleView = (TesjorErrorHandleView) findViewById(R.id.errorHandleView);
        TextView tvToolbar = (TextView) findViewById(R.id.toolbar_title);
        RecyclerView rvGridGallery = (RecyclerView) findViewById(R.id.rv_grid_gallery);
        tvToolbar.setText(R.string.photo_gallery);
        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
                // Called after onBackPressed so that the slide-down pair replaces the default exit
                // animation of the closing screen.
                overridePendingTransition(R.anim.activity_slide_down,
                        R.anim.activity_slide_down_main);
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.X);

        // Anonymous subclass, so the adapter's own Volley callbacks can update this screen's error
        // view.
        galleryAdapter = new GalleryAdapter(this,
                getIntent().getIntExtra("brandId", 0),
                getIntent().getIntExtra("merchantId", 0)
        ) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses a message taken from the error when one can be extracted, and falls back to
                // the generic no-data text.
                errorHandleView.setNoDataText(
                        TesjorSuperRequest.getErrorMessageFrom(
                                error, getString(R.string.no_data_available)
                        )
                );
                errorHandleView.setViewMode(
                        TesjorErrorHandleView.Mode.NO_DATA
                );
            }

            @Override
            public void onResponse(JSONObject jsonObject) {

                // The base handler runs first, so the item count checked below reflects whatever
                // it did with this response. An empty result shows the no-data text, and any items
                // hide the overlay.
                super.onResponse(jsonObject);
                if (galleryAdapter.getItemCount() == 0) {
                    errorHandleView.setNoDataText(getString(R.string.no_data_available));
                    errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
                    errorHandleView.setVisibility(View.VISIBLE);
                } else {
                    errorHandleView.setVisibility(View.GONE);
                }
            }
        };
        galleryAdapter.setOnItemClick(
                new RecyclerOnItemClick() {
                    @Override
                    public void onItemClick(int position, Object item) {
                        // The clicked item is turned into text with String.valueOf and passed on
                        // as the image URL to load.
                        PhotoGalleryViewActivity.launch(PhotoGalleryActivity.this, String.valueOf(item));
                    }
                }
        );
        // Four columns per row.
        rvGridGallery.setLayoutManager(new GridLayoutManager(this, 4));
        rvGridGallery.setAdapter(galleryAdapter);
        errorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
        errorHandleView.setNoDataText(getString(R.string.no_data_available));

        errorHandleView.setViewMode(TesjorErrorHandleView.Mode.LOADING);
    }

}
