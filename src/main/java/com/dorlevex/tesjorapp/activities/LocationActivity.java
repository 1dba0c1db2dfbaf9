/*
 * Shows a location screen with a close button and a list of location rows. The adapter reports a
 * fixed count and binds no data, so each row keeps the layout exactly as inflated.
 */
package com.dorlevex.tesjorapp.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;

public class LocationActivity extends BaseActivity {

    @Override
    public void statusBarTransparent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        MaterialMenuView materialMenu = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        materialMenu.setState(MaterialMenuDrawable.IconState.X);

        TextView tvToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        tvToolbarTitle.setText(getString(R.string.btn_location));

        RecyclerView rvLocation = (RecyclerView) findViewById(R.id.rv_location);
        rvLocation.setLayoutManager(new LinearLayoutManager(this));
        rvLocation.setAdapter(new LocationAdapter());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the base back handling so that the main screen's transition animation is
        // applied as this screen closes.
        startActivityAnimationMain();
    }

    public class LocationAdapter extends RecyclerView.Adapter<LocationHolder> {

        public void addItem(){

        }

        @Override
        public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LocationHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.location_item, parent, false));
        }

        @Override
        public void onBindViewHolder(LocationHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // The count is fixed at 15 and not tied to any data.
            return 15;
        }
    }

    class LocationHolder extends RecyclerView.ViewHolder{

        public LocationHolder(View itemView) {
            super(itemView);
        }
    }

}
