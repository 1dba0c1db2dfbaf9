/*
 * Shows a summary toolbar with a back image, the share-to-pay title and a send label. Tapping the
 * image goes back, and tapping send only shows a short in-progress toast.
 */
package com.dorlevex.tesjorapp.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlevex.tesjorapp.R;

public class ShareToPayActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImageViewLeft;
    private TextView mTextViewRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_pay);
        mImageViewLeft = (ImageView) findViewById(R.id.image_view_left_tool_bar_summary);
        TextView mTextViewMid = (TextView) findViewById(R.id.text_view_mid_tool_bar_summary);
        mTextViewRight = (TextView) findViewById(R.id.text_view_right_tool_bar_summary);
        mImageViewLeft.setOnClickListener(this);
        mTextViewRight.setOnClickListener(this);
        mTextViewMid.setText(getString(R.string.text_ShareToPay));
        mTextViewRight.setText(getString(R.string.text_send));
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by reference to the two views stored in onCreate; the middle title
        // has no listener.
        if (mImageViewLeft == view) {
            onBackPressed();
        } else if (mTextViewRight == view) {
            Toast.makeText(this, "Send In Progress.", Toast.LENGTH_SHORT).show();
        }
    }
}
