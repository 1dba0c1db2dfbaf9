/*
 * Shows one finished auction: it finds the auction id (and, when given, the banner, winner image
 * and title) in a push payload, a bundle or a serialized item, draws what it already has, then
 * fetches the bid details from the server and fills in the rest. onCreate reads the extras, hides
 * the content behind a loading view, builds the request and calls init; 400 ms later loadData
 * sends the request, and onResponse or onErrorResponse replace the loading view. The static
 * isForResult flag, set by the launchForResult helpers, makes onBackPressed hand the caller's
 * bundle back as a result.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.transition.Fade;
import android.transition.Transition;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.databinding.ActivityAuctionWinnerBinding;
import com.dorlevex.tesjorapp.model.auction.AuctionBidModel;
import com.dorlevex.tesjorapp.model.auction.AuctionItemModel;
import com.dorlevex.tesjorapp.model.requesters.GetAuctionBidRequest;
import com.dorlevex.tesjorapp.utils.StringUtil;
import com.dorlevex.tesjorapp.utils.transition.DetailSharedElementEnterCallback;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class AuctionWinnerActivity extends BaseActivity implements
        Response.ErrorListener,
        Response.Listener<JSONObject>,
        View.OnClickListener {

    /**
     * Request codes for callers to pass to launchForResult; nothing in this class reads them.
     */
    public static final int DETAIL_2_WINNER_REQUEST_CODE = 400;
    public static final int BID_2_WINNER_REQUEST_CODE = 401;

    private ActivityAuctionWinnerBinding binding;

    private int auctionId;
    private String bannerUrl;
    private String imageWinner;
    private String auctionTitle;

    /**
     * Set only on the serialized-item path; when true, onResponse keeps the banner and winner
     * image taken from the item rather than replacing them with the server's.
     */
    private boolean isAuctionActivity = false;
    private GetAuctionBidRequest request;

    /**
     * Static, so it is shared by every instance; both launchForResult overloads set it, and
     * onBackPressed clears it after setting the result.
     */
    public static boolean isForResult;
    private String shareLink;

    @Override
    public void onBackPressed() {
        // Returns the caller's own AUCTION_BUNDLE under the WINNER_BUNDLE key, so the launching
        // activity gets it back in onActivityResult.
        if (isForResult) {
            Intent intent = getIntent();
            intent.putExtra("WINNER_BUNDLE", getIntent().getBundleExtra("AUCTION_BUNDLE"));
            setResult(Activity.RESULT_OK, intent);
            isForResult = false;
        }

        if (binding.winner.getVisibility() == View.VISIBLE)
            binding.winner.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));

        // Stops the request that loadData started, which may still be pending if Back is pressed
        // before the reply or within the 400 ms delay.
        request.cancel();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_auction_winner);
        Intent intent = getIntent();

        DetailSharedElementEnterCallback sharedElementCallback =
                new DetailSharedElementEnterCallback(intent);
        sharedElementCallback.setBinding(binding);
        setEnterSharedElementCallback(sharedElementCallback);

        Transition transitions = new Fade();
        getWindow().setExitTransition(transitions);
        getWindow().setEnterTransition(transitions);

        binding.btFbShare.setOnClickListener(this);
        binding.btTermCondition.setOnClickListener(this);

        // The auction id comes from one of three sources, checked in this order: a push
        // (SUB_ACTION plus a push_data JSON string with an id field), an AUCTION_BUNDLE from
        // launch or launchForResult, or an AUCTION_ITEM JSON string of AuctionItemModel.
        String subAction = getIntent().getStringExtra("SUB_ACTION");

        if (subAction != null && !subAction.isEmpty()) {
            try {
                JSONObject extraData = new JSONObject(getIntent().getStringExtra("push_data"));
                // optInt gives 0 when the id field is missing; if parsing fails, auctionId keeps
                // its default of 0.
                auctionId = extraData.optInt("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Bundle bundle = getIntent().getBundleExtra("AUCTION_BUNDLE");

            if (bundle != null) {
                // launch puts in only AUCTION_ID, so on that path the banner, winner and title
                // stay null until the response fills them.
                auctionId = bundle.getInt("AUCTION_ID", 0);
                bannerUrl = bundle.getString("AUCTION_BANNER");
                imageWinner = bundle.getString("AUCTION_WINNER");
                auctionTitle = bundle.getString("AUCTION_TITLE");
            } else {
                AuctionItemModel item
                        = new Gson().fromJson(intent.getStringExtra("AUCTION_ITEM"), AuctionItemModel.class);
                // Binds the item at once, so its fields show while the request runs.
                binding.setData(item);
                binding.executePendingBindings();

                // A missing item or banner throws NullPointerException here; it is caught, and any
                // field not yet assigned keeps its default, such as auctionId 0.
                try {
                    auctionId = item.getId();
                    bannerUrl = item.getBanner().getLarge();
                    imageWinner = item.getFileName();
                    isAuctionActivity = intent.getBooleanExtra("IS_AUCTION_ACTIVITY", false);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        // Content stays hidden until onResponse, so only the loading view shows meanwhile.
        binding.content.setVisibility(View.GONE);
        binding.loading.setVisibility(View.VISIBLE);

        request = new GetAuctionBidRequest(this);

        // init runs before the request, so a banner or winner already known appears at once.
        init();

        // The Handler posts to the main thread, so the request is sent 400 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 400);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        // Shows the empty state; the content view stays GONE.
        binding.noData.setVisibility(View.VISIBLE);
        binding.loading.setVisibility(View.GONE);
        Toast.makeText(this, TesjorSuperRequest.getErrorMessageFrom(error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject response) {
        binding.loading.setVisibility(View.GONE);

        // The anonymous TypeToken subclass captures AuctionBidModel as the target type for the
        // shared mGson instance.
        Type type = new TypeToken<AuctionBidModel>() {
        }.getType();
        AuctionBidModel model = mGson.fromJson(response.toString(), type);

        // On the item path, init already drew the banner and winner; otherwise both come from this
        // response.
        if (!isAuctionActivity) {
            bannerUrl = model.getBanner().getLarge();
            Glide.with(this)
                    .load(bannerUrl)
                    .placeholder(R.color.placeholder)
                    .override(AuctionActivity.BANNER_WIDTH, AuctionActivity.BANNER_HEIGHT)
                    .into(binding.auctionBanner);

            imageWinner = model.getFileName();
            if (imageWinner != null) {
                binding.winner.setWinner(imageWinner);
            }
        }

        binding.winner.setBidPoint(StringUtil.getDecimalFormat(model.getHighestBid()));
        auctionTitle = model.getName();
        binding.tvTitle.setText(auctionTitle);

        // Each optional section hides both its label and its text when the server string is empty;
        // for example, an empty redeem description removes the whole how-to-redeem block.
        if (model.getRedeemDescription().isEmpty()) {
            binding.lbHowToRedeem.setVisibility(View.GONE);
            binding.tvHowToRedeem.setVisibility(View.GONE);
        } else {
            binding.tvHowToRedeem.setText(model.getRedeemDescription());
        }

        if (model.getDescription().isEmpty()) {
            binding.lbDescription.setVisibility(View.GONE);
            binding.tvDescription.setVisibility(View.GONE);
        } else {
            binding.tvDescription.setText(model.getDescription());
        }

        if (model.getEntranceFeeDes().isEmpty()) {
            binding.lbEntryFee.setVisibility(View.GONE);
            binding.tvEntryFee.setVisibility(View.GONE);
        } else {
            binding.tvEntryFee.setText(model.getEntranceFeeDes());
        }


        // The share button and bottom bar appear only when the current user is the first entry of
        // lastBidders.
        if (!model.getLastBidders().isEmpty()
                && getTesjorUserId() == model.getLastBidders().get(0).getUserId()) {
            binding.btFbShare.setVisibility(View.VISIBLE);
            binding.bottom.setVisibility(View.VISIBLE);
        }
        binding.content.setVisibility(View.VISIBLE);
        // Stored for the share button, which becomes visible only in the winner case above.
        shareLink = model.getShareLink();

        binding.lastBidders.setItem(model.getLastBidders(), getTesjorUserId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btFbShare:
                // shareLink is set only in onResponse, the same place that makes this button
                // visible.
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareLink))
                        .build();

                ShareDialog.show(this, content);
                break;
            case R.id.btTermCondition:
                TermServicePrivatePolicyActivity.launch(this,
                        getString(R.string.url_term),
                        "Term of Service");
                break;
        }
    }

    private void init() {
        if (imageWinner != null) {
            binding.winner.setWinner(imageWinner);
        }

        // Uses AuctionActivity's banner size, the same override onResponse applies when it loads
        // the server banner.
        Glide.with(this)
                .load(bannerUrl)
                .placeholder(R.color.placeholder)
                .override(AuctionActivity.BANNER_WIDTH, AuctionActivity.BANNER_HEIGHT)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(binding.auctionBanner);


        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The title starts blank; the offset listener below sets it only while the bar is
        // collapsed.
        getSupportActionBar().setTitle("");

        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final CollapsingToolbarLayout ctlCollapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.ctlCollapsingToolbar);

        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar counts as collapsed when offset plus layout height is under 2.3 times
                // its minimum height: with height 600 and minimum 100, offset -400 gives 200 <
                // 230, so the auction title shows, while offset -300 gives 300, so the title is
                // cleared.
                String mToolbarTitle = "";
                // getTitle may return null; the exception is ignored and the title counts as
                // empty.
                try {
                    mToolbarTitle = getSupportActionBar().getTitle().toString();
                } catch (Exception ignored) {

                }
                //Collapse
                if ((verticalOffset + ctlCollapsingToolbar.getHeight()) < ViewCompat.getMinimumHeight(ctlCollapsingToolbar) * 2.3) {
                    getSupportActionBar().setTitle(auctionTitle);
                }
                //Expand
                else {
                    // Clears the title only when one is set, so scrolling in the expanded range
                    // does not call setTitle again each time.
                    if (!mToolbarTitle.isEmpty()) {
                        getSupportActionBar().setTitle("");
                    }
                }
            }
        });
    }

    /**
     * Starts the screen without a result and passes only the id; everything else comes from the
     * server response.
     */
    public static void launch(Context context, int auctionId) {
        Intent intent = new Intent(context, AuctionWinnerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("AUCTION_ID", auctionId);
        intent.putExtra("AUCTION_BUNDLE", bundle);

        context.startActivity(intent);
    }

    /**
     * Sets isForResult before starting, so onBackPressed returns the bundle; the cast needs
     * context to be an Activity.
     */
    public static void launchForResult(Context context, int requestCode, Bundle bundle) {
        isForResult = true;
        Intent intent = new Intent(context, AuctionWinnerActivity.class);
        intent.putExtra("AUCTION_BUNDLE", bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void launchForResult(Context context, int auctionId, int requestCode, Bundle bundle) {
        isForResult = true;
        Intent intent = new Intent(context, AuctionWinnerActivity.class);
        intent.putExtra("AUCTION_BUNDLE", bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Sends the bid request for auctionId with this activity as both listeners; auctionId is 0 if
     * no extra supplied it.
     */
    private void loadData() {
        request.setAuctionId(auctionId);
        request.setOnErrorListener(this);
        request.setOnResponseListener(this);

        request.execute();
    }
}
