/*
 * A reside-menu row that expands to show a RecyclerView of sub-items below its icon and title.
 * Tapping the row toggles open, which shows or hides the list and swaps the arrow between up and
 * down. The list's adapter is supplied through setDataAdapter, and the list gets a LineDecoration
 * item decoration.
 */
package com.dorlevex.tesjorapp.utils.residemenu;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;

public class DropdownResideMenuItem extends CustomResideMenuItem {

    private boolean isOpened;

    private ImageView imageViewIcon;
    private ImageView imageViewCheck;
    private TextView title;
    private RecyclerView content_data;
    private RecyclerView.Adapter mAdapter;

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Example: open(true) shows the list with the up arrow, and close() is the same as
     * open(false).
     */
    public void open(boolean opened) {
        this.isOpened = opened;
        if (content_data != null) {
            content_data.setVisibility(isOpened() ? VISIBLE : GONE);
            imageViewCheck.setImageResource(isOpened() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        }
    }

    public DropdownResideMenuItem(Context context) {
        super(context);
        setContentView(R.layout.dropdown_reside_menu_item_layout);
        initView();
    }

    public DropdownResideMenuItem(Context context, String title, int icon) {
        super(context);
        setContentView(R.layout.dropdown_reside_menu_item_layout);
        initView();
        this.title.setText(title);
        imageViewIcon.setImageResource(icon);
    }

    private void initView() {
        imageViewIcon = (ImageView) findViewById(R.id.icon);
        imageViewCheck = (ImageView) findViewById(R.id.arrow_img);
        title = (TextView) findViewById(R.id.title);
        content_data = (RecyclerView)findViewById(R.id.content_data);
        // The RecyclerView needs a layout manager before it can lay out any rows;
        // LinearLayoutManager lays them out vertically by default.
        content_data.setLayoutManager(new LinearLayoutManager(getContext()));
        content_data.addItemDecoration(new LineDecoration(getContext()));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(!isOpened());
            }
        });
    }

    public void close() {
        open(false);
    }

    /**
     * Setting the adapter on the RecyclerView triggers the adapter's onAttachedToRecyclerView,
     * which is where the category adapters load their rows.
     */
    public void setDataAdapter(RecyclerView.Adapter adapter) {
        this.mAdapter = adapter;
        content_data.setAdapter(mAdapter);
    }

    public RecyclerView.Adapter getDataAdapter() { return mAdapter; }
}
