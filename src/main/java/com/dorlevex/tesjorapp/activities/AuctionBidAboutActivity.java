/*
 * Shows one auction's details. It reads the auction id from one of three intent shapes: a plain
 * extra after launchFromHome, a bundle after launch, or an item serialized as JSON. It then
 * fetches full bid details through GetAuctionBidRequest a short delay after every resume, and
 * onResponse fills the countdown, title, banner and description sections. updateStatus records the
 * state (0 upcoming, 1 running, 2 winner result received, 3 ended); init, onResponse, push events
 * and the winner screen's result set it. onBackPressed turns it into a result code of updateStatus
 * + 1. The static isFromHome flag is shared across instances and is cleared once it has been acted
 * on.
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
import com.dorlevex.tesjorapp.databinding.ActivityAuctionBidAboutBinding;
import com.dorlevex.tesjorapp.model.auction.AuctionBidModel;
import com.dorlevex.tesjorapp.model.auction.AuctionItemModel;
import com.dorlevex.tesjorapp.model.requesters.GetAuctionBidRequest;
import com.dorlevex.tesjorapp.utils.transition.DetailSharedElementEnterCallback;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class AuctionBidAboutActivity extends BaseActivity implements Response.ErrorListener,
        Response.Listener<JSONObject>, View.OnClickListener {
    public static final int LIST_PENDING_REQUEST_CODE = 100,
            BID_START_REQUEST_CODE = 101, BID_EXPIRED_REQUEST_CODE = 102;
    private ActivityAuctionBidAboutBinding binding;
    private Intent intent;
    private AuctionItemModel auctionItemModel;
    private int auctionId;
    private String title, shareLink, bannerRes;
    private GetAuctionBidRequest request;
    /**
     * State read by onBackPressed: 0 upcoming, 1 running, 2 winner bundle received, 3 ended. The
     * result code sent back is this value plus one.
     */
    public int updateStatus = 0;
    /**
     * Static, so launchFromHome sets it before the new instance's onCreate reads it. It stays set
     * until one of the code paths that clear it runs.
     */
    private static boolean isFromHome = false;
    /**
     * Only set on the serialized-item path. When true, onResponse keeps the item's countdown,
     * title and banner and fills only the description sections, and backing out in state 3 sets no
     * result.
     */
    private boolean isAuctionActivity = false;
    private Bundle winnerBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_auction_bid_about);
        Transition transitionFade = new Fade();
        getWindow().setExitTransition(transitionFade);
        getWindow().setEnterTransition(transitionFade);
        intent = getIntent();
        // Three launch shapes are accepted. The home launch puts the id directly in the intent,
        // launch wraps id, title and banner in AUCTION_BUNDLE, and any other caller passes a whole
        // AuctionItemModel as JSON.
        if (isFromHome) {
            auctionId = getIntent().getIntExtra("AUCTION_ID", 0);
        } else {
            Bundle bundle = getIntent().getBundleExtra("AUCTION_BUNDLE");
            if (bundle != null) {
                auctionId = bundle.getInt("AUCTION_ID", 0);
                title = bundle.getString("AUCTION_TITLE");
                bannerRes = bundle.getString("AUCTION_BANNER");
            } else {
                auctionItemModel = new Gson().fromJson(intent.getStringExtra("AUCTION_ITEM"), AuctionItemModel.class);
                binding.setData(auctionItemModel);
                auctionId = auctionItemModel.getId();
                bannerRes = auctionItemModel.getBanner().getLarge();
                isAuctionActivity = intent.getBooleanExtra("IS_AUCTION_ACTIVITY", false);
                // Applies the bound item at once, so the views already hold its values before init
                // runs and before the shared-element transition starts.
                binding.executePendingBindings();
            }
        }
        request = new GetAuctionBidRequest(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen refetches the details.
        // onReceiveEvent also calls onResume to force a reload.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 400);
    }

    private void init() {
        // Content stays hidden behind the spinner until onResponse shows it. On an error only the
        // spinner is hidden.
        binding.rlContent.setVisibility(View.GONE);
        binding.loading.setVisibility(View.VISIBLE);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("");
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Loads whatever banner URL onCreate found. On the home path it is not set here, and
        // onResponse loads the server banner later.
        Glide.with(this)
                .load(bannerRes)
                .placeholder(R.color.placeholder)
                .override(AuctionActivity.BANNER_WIDTH, AuctionActivity.BANNER_HEIGHT)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(binding.auctionBanner);
        // The callback is given the countdown view or the expired label, matching the auction's
        // state, so the transition can handle that view.
        DetailSharedElementEnterCallback sharedElementCallback = new DetailSharedElementEnterCallback(intent);
        if (auctionItemModel != null) {
            if (auctionItemModel.getStartIn() > 0) {
                sharedElementCallback.setCountView(binding.cvCountdown);
                // Seconds from the model are scaled to milliseconds for the countdown, e.g. a
                // start in 90 s becomes 90000.
                long start = auctionItemModel.getStartIn() * 1000;
                // The unselected state marks a countdown to the start, and the selected state
                // (below) marks a countdown to the end.
                binding.cvCountdown.setSelected(false);
                binding.cvCountdown.setCountdown(start);
                binding.cvCountdown.setVisibility(View.VISIBLE);
                updateStatus = 0;
            } else if (auctionItemModel.getEndIn() > 0) {
                if (isFromHome && isLoggedIn()) {
                    AuctionBidActivity.launch(this, auctionId);
                    finish();
                    isFromHome = false;
                } else {
                    sharedElementCallback.setCountView(binding.cvCountdown);
                    long end = auctionItemModel.getEndIn() * 1000;
                    binding.cvCountdown.setSelected(true);
                    binding.cvCountdown.setCountdown(end);
                    binding.cvCountdown.setVisibility(View.VISIBLE);
                    updateStatus = 1;
                    isFromHome = false;
                }
            } else {
                sharedElementCallback.setExpired(binding.tvExpire);
                binding.cvCountdown.setVisibility(View.GONE);
                binding.tvExpire.setVisibility(View.VISIBLE);
                updateStatus = 3;
            }
        }
        setEnterSharedElementCallback(sharedElementCallback);
        sharedElementCallback.setBinding(binding);
        final CollapsingToolbarLayout ctlCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.ctlCollapsingToolbar);
        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                String showingTitle = "";
                try {
                    showingTitle = binding.tvTitle.getText().toString();
                } catch (Exception e) {
                    //ignore
                }
                // Shows the bound title in the toolbar once the app bar has nearly collapsed. For
                // example, with height 600 and minimum height 100 the threshold is 230, so an
                // offset of -400 leaves 200 and the title appears, while -300 leaves 300 and it is
                // cleared.
                if ((ctlCollapsingToolbar.getHeight() + verticalOffset) < (ViewCompat.getMinimumHeight(ctlCollapsingToolbar) * 2.3)) {
                    if (!showingTitle.equalsIgnoreCase("")) {
                        getSupportActionBar().setTitle(showingTitle);
                    } else {
                        getSupportActionBar().setTitle("");
                    }
                } else if (!showingTitle.isEmpty()) {
                    getSupportActionBar().setTitle("");
                }
            }
        });
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The spinner is hidden but the content stays hidden, leaving only the toast's message on
        // screen.
        Toast.makeText(this, TesjorJSONObjectRequest.getErrorMessageFrom(error), Toast.LENGTH_SHORT).show();
        binding.loading.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(JSONObject response) {
        Type type = new TypeToken<AuctionBidModel>() {
        }.getType();
        // mGson comes from BaseActivity; the TypeToken gives Gson the target type for
        // AuctionBidModel.
        AuctionBidModel auctionBidModel = mGson.fromJson(response.toString(), type);
        binding.loading.setVisibility(View.GONE);
        binding.rlContent.setVisibility(View.VISIBLE);
        // Server data replaces the countdown, title and banner unless the item came from the
        // auction screen, in which case those were already set from the item.
        if (!isAuctionActivity) {
            if (auctionBidModel.getStartIn() > 0) {
                long start = auctionBidModel.getStartIn() * 1000;
                binding.cvCountdown.setSelected(false);
                binding.cvCountdown.setCountdown(start);
                binding.cvCountdown.setVisibility(View.VISIBLE);
                updateStatus = 0;
            } else if (auctionBidModel.getEndIn() > 0) {
                // A running auction opened from home by a logged-in user skips this screen and
                // goes straight to bidding. The flag is cleared so later instances do not forward
                // too.
                if (isFromHome && isLoggedIn()) {
                    AuctionBidActivity.launch(this, auctionId);
                    finish();
                    isFromHome = false;
                } else {
                    long end = auctionBidModel.getEndIn() * 1000;
                    binding.cvCountdown.setSelected(true);
                    binding.cvCountdown.setCountdown(end);
                    binding.cvCountdown.setVisibility(View.VISIBLE);
                    updateStatus = 1;
                    isFromHome = false;
                }
            } else {
                binding.cvCountdown.setVisibility(View.GONE);
                binding.tvExpire.setVisibility(View.VISIBLE);
                updateStatus = 3;
            }
            title = auctionBidModel.getName();
            binding.tvTitle.setText(title);
            bannerRes = auctionBidModel.getBanner().getLarge();
            Glide.with(this)
                    .load(bannerRes)
                    .placeholder(R.color.placeholder)
                    .override(AuctionActivity.BANNER_WIDTH, AuctionActivity.BANNER_HEIGHT)
                    .into(binding.auctionBanner);
        }
        // Each section's label and text are hidden together when the server text is empty, so no
        // heading appears without content.
        if (auctionBidModel.getDescription().isEmpty()) {
            binding.lbDescription.setVisibility(View.GONE);
            binding.tvDescription.setVisibility(View.GONE);
        } else {
            binding.tvDescription.setText(auctionBidModel.getDescription());
        }
        if (auctionBidModel.getBidDescription().isEmpty()) {
            binding.lbHowToBid.setVisibility(View.GONE);
            binding.tvHowToBid.setVisibility(View.GONE);
        } else {
            binding.tvHowToBid.setText(auctionBidModel.getBidDescription());
        }
        if (auctionBidModel.getRedeemDescription().isEmpty()) {
            binding.lbHowToRedeem.setVisibility(View.GONE);
            binding.tvHowToRedeem.setVisibility(View.GONE);
        } else {
            binding.tvHowToRedeem.setText(auctionBidModel.getRedeemDescription());
        }
        if (auctionBidModel.getEntranceFeeDes().isEmpty()) {
            binding.lbEntryFee.setVisibility(View.GONE);
            binding.tvEntryFee.setVisibility(View.GONE);
        } else {
            binding.tvEntryFee.setText(auctionBidModel.getEntranceFeeDes());
        }

        // The buttons are wired only after data arrives, so sharing always has a link from this
        // response.
        binding.btTermCondition.setOnClickListener(this);
        binding.btFbShare.setOnClickListener(this);
        shareLink = auctionBidModel.getShareLink();
    }

    @Override
    public void onReceiveEvent(String eventType, JSONObject data) {
        super.onReceiveEvent(eventType, data);
        // A start push switches to the running state and reloads, so the countdown is rebuilt from
        // fresh server data.
        if (eventType.equalsIgnoreCase("AUCTION_START")) {
            updateStatus = 1;
            onResume();
        }
        if (eventType.equalsIgnoreCase("AUCTION_END")) {
            // A winner is sent to the winner screen with the push's details. Any other end marks
            // the auction ended and reloads.
            boolean isWinner = data.optBoolean("is_winner");
            if (isWinner) {
                Bundle bundle = new Bundle();
                bundle.putInt("AUCTION_ID", data.optInt("id"));
                bundle.putBoolean("IS_WINNER", isWinner);
                bundle.putString("FULL_NAME", data.optString("full_name"));
                bundle.putString("FILE_NAME", data.optString("file_name"));
                // DETAIL_2_WINNER_REQUEST_CODE is the one onActivityResult checks for.
                AuctionWinnerActivity.launchForResult(this, auctionId, AuctionWinnerActivity.DETAIL_2_WINNER_REQUEST_CODE, bundle);
            } else {
                updateStatus = 3;
                onResume();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the first winner bundle is kept. A later result with this code leaves the stored
        // bundle and state as they were.
        if (requestCode == AuctionWinnerActivity.DETAIL_2_WINNER_REQUEST_CODE && winnerBundle == null) {
            winnerBundle = data.getBundleExtra("WINNER_BUNDLE");
            updateStatus = 2;
        }
    }

    @Override
    public void onBackPressed() {
        // Turns the state into result code updateStatus + 1. The launch intent is reused as result
        // data, so its original extras go back too. State 0 sets no result.
        switch (updateStatus) {
            case 0:
                break;
            case 1:
                Intent intentBid = getIntent();
                // Sends back the remaining time in whole seconds, e.g. 45000 ms becomes 45.
                intentBid.putExtra("AUCTION_START", binding.cvCountdown.getEndIn() / 1000);
                setResult(updateStatus + 1, intentBid);
                break;
            case 2:
                // State 2 sends a result only when a winner bundle was actually received.
                if (winnerBundle != null) {
                    Intent intentWinner = getIntent();
                    intentWinner.putExtra("WINNER_BUNDLE", winnerBundle);
                    setResult(updateStatus + 1, intentWinner);
                }
                break;
            case 3:
                if (!isAuctionActivity) {
                    setResult(updateStatus + 1);
                }
                break;
        }
        // Cleared on every exit so a later normal launch is not treated as coming from home.
        isFromHome = false;
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btTermCondition:
                TermServicePrivatePolicyActivity.launch(this,
                        this.getString(R.string.url_term), "Term of Service");
                break;
            case R.id.btFbShare:
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(shareLink))
                        .build();
                ShareDialog.show(this, linkContent);
                break;
        }
    }

    /**
     * Opens the screen on the bundle path and finishes the caller, so the context passed in must
     * be an Activity.
     */
    public static void launch(Context context, int auctionId) {
        Intent intent = new Intent(context, AuctionBidAboutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("AUCTION_ID", auctionId);
        intent.putExtra("AUCTION_BUNDLE", bundle);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * Launch Auction Bid About screen from Home screen
     */
    public static void launchFromHome(Context context, int auctionId) {
        Intent intent = new Intent(context, AuctionBidAboutActivity.class);
        intent.putExtra("AUCTION_ID", auctionId);
        context.startActivity(intent);
        // Set after startActivity, but still before the new instance's onCreate runs, since that
        // happens later on the main thread.
        isFromHome = true;
    }

    private void loadData() {
        // The id and both listeners are set again before each execute, so every response and error
        // returns to this activity.
        request.setAuctionId(auctionId);
        request.setOnErrorListener(this);
        request.setOnResponseListener(this);
        request.execute();
    }
}
