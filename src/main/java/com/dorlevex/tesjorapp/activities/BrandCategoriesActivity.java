/*
 * Shows the brand list for one category in a fragment, reading the category title and id from the
 * intent extras that launch writes. BaseActivity.onCreate calls the startActivityAnimation
 * override, so the screen opens with its own slide pair. The toolbar arrow and the back key both
 * finish with the reverse pair.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.search.BrandCategoriesFragment;

public class BrandCategoriesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_categories);

        MaterialMenuView materialMenuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        materialMenuView.setState(MaterialMenuDrawable.IconState.ARROW);

        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra("category"));

        BrandCategoriesFragment btFragment = new BrandCategoriesFragment();
        // The fragment receives the id before the transaction is committed; a missing extra gives
        // 0.
        btFragment.setData(getCategoryId());
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, btFragment).commit();
    }

    /**
     * Left empty so this screen keeps its default status bar instead of the transparent one
     * BaseActivity.onCreate would set.
     */
    @Override
    public void statusBarTransparent() {

    }

    public int getCategoryId(){
        return getIntent().getIntExtra("category_id", 0);
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    /**
     * onCreate reads both extras back: category as the toolbar title and category_id through
     * getCategoryId.
     */
    public static void launch(Context mContext, String category, int category_id) {
        Intent intent = new Intent(mContext, BrandCategoriesActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("category_id", category_id);
        mContext.startActivity(intent);
    }
}
