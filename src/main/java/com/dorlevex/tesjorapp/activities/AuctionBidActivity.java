/*
 * Shows the bid screen for a single auction. It loads the auction's bid state from the server,
 * checks a new bid locally before posting it, and keeps the numbers and the bidder list current
 * from pushed events. onCreate must set auctionId and bannerRes before init, because init builds
 * the request, the adapter and the banner that loadData and every callback rely on. The fields
 * myTesjorPoint, highestBid, minBid and myLastBid are filled by onResponse, changed by a
 * successful bid and by events, and read by the bid checks. updateStatus records what happened
 * here, and onBackPressed turns it into the result code sent back to the caller.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Fade;
import android.transition.Transition;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.databinding.ActivityAuctionBidBinding;
import com.dorlevex.tesjorapp.dialog.HighestBidDialog;
import com.dorlevex.tesjorapp.model.auction.AuctionBidModel;
import com.dorlevex.tesjorapp.model.auction.AuctionItemModel;
import com.dorlevex.tesjorapp.model.auction.LastBiddersModel;
import com.dorlevex.tesjorapp.model.requesters.GetAuctionBidRequest;
import com.dorlevex.tesjorapp.model.requesters.PostBidRequest;
import com.dorlevex.tesjorapp.recyclerviews.adapter.auction.AuctionBidAdapter;
import com.dorlevex.tesjorapp.recyclerviews.adapter.auction.LandingAnimator;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.StringUtil;
import com.dorlevex.tesjorapp.utils.transition.DetailSharedElementEnterCallback;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own Volley listener for the auction load request and as the click listener for
 * both the banner and the place-bid button.
 */
public class AuctionBidActivity extends BaseActivity implements Response.ErrorListener, Response.Listener<JSONObject>, View.OnClickListener {
    private ActivityAuctionBidBinding binding;
    private AuctionBidAdapter auctionBidAdapter;
    public static final int LIST_2_BID_REQUEST_CODE = 200;
    /**
     * Default value of updateStatus. The other states are the literals 2, 3 and 4, set in
     * onActivityResult, after a successful bid and on public bid events.
     */
    private final int STATUS_NOTHING_TO_REPORT = 1;
    private int auctionId;
    private GetAuctionBidRequest request;
    private String bannerRes;
    private AuctionItemModel auctionItemModel;
    private String title;
    private long myTesjorPoint;
    private long highestBid;
    private long minBid;
    private long myLastBid;
    /**
     * Holds the winner bundle received from a child screen until onBackPressed forwards it.
     */
    private Bundle winnerBundle;

    private int updateStatus = STATUS_NOTHING_TO_REPORT;
    private boolean isUpdated = false;
    private boolean isWinner = false;
    /**
     * Only the serialized-item launch path can set this. When it is true, onResponse leaves the
     * title, banner and countdown as they came from the item.
     */
    private boolean isAuctionActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding is inflated here, so nothing may touch the views before this line.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_auction_bid);

        // A single Fade instance serves as both the enter and the exit window transition.
        Transition transition = new Fade();
        getWindow().setExitTransition(transition);
        getWindow().setEnterTransition(transition);

        Intent intent = getIntent();

        // The shared-element callback receives the launch intent and the countdown view it works
        // with.
        DetailSharedElementEnterCallback sharedElementCallback = new DetailSharedElementEnterCallback(intent);
        sharedElementCallback.setCountView(binding.cvCountdown);

        setEnterSharedElementCallback(sharedElementCallback);

        sharedElementCallback.setBinding(binding);

        // The auction id comes from one of three sources, tried in order: a push payload (when
        // SUB_ACTION is set), the AUCTION_BUNDLE, or the AUCTION_ITEM JSON. If push_data can't be
        // parsed, auctionId stays 0.
        String subAction = getIntent().getStringExtra("SUB_ACTION");
        if (subAction != null && !subAction.isEmpty()) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(getIntent().getStringExtra("push_data"));
                // optInt yields 0 when the payload has no id.
                auctionId = jsonObject.optInt("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Bundle bundle = getIntent().getBundleExtra("AUCTION_BUNDLE");
            if (bundle != null) {
                // This path sets no item model, so the countdown stays hidden until the first
                // server response.
                auctionId = bundle.getInt("AUCTION_ID", 0);
                bannerRes = bundle.getString("AUCTION_BANNER");
                title = bundle.getString("AUCTION_TITLE", "");
            } else {
                String itemDetail = intent.getStringExtra("AUCTION_ITEM");
                // Only this path sets auctionItemModel, which lets init start the countdown at
                // once instead of waiting for the network.
                auctionItemModel = new Gson().fromJson(itemDetail, AuctionItemModel.class);

                binding.setData(auctionItemModel);

                auctionId = auctionItemModel.getId();
                bannerRes = auctionItemModel.getBanner().getLarge();
                title = auctionItemModel.getName();
                isAuctionActivity = intent.getBooleanExtra("IS_AUCTION_ACTIVITY", false);

                // Applies the bound item to the views now rather than on the next frame.
                binding.executePendingBindings();
            }
        }

        // Runs last, so Glide in init sees the bannerRes chosen above.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume, including a return from the about or winner screen, reloads the auction
        // after a 400 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 400);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BID_START_REQUEST_CODE is the about screen opened from the banner. Result 2 clears any pending
        // status. Results 4 and 3 pass the ended or winner state on, closing this screen as well.
        if (AuctionBidAboutActivity.BID_START_REQUEST_CODE == requestCode) {
            if (resultCode == 2) {
                updateStatus = STATUS_NOTHING_TO_REPORT;
            } else if (resultCode == 4) {
                updateStatus = 3;
                this.onBackPressed();
            } else if (resultCode == 3) {
                updateStatus = 2;
                winnerBundle = data.getBundleExtra("WINNER_BUNDLE");
                this.onBackPressed();
            }
        }

        // BID_2_WINNER_REQUEST_CODE is the winner screen. Its winner bundle is forwarded to our
        // caller as result 3.
        if (requestCode == AuctionWinnerActivity.BID_2_WINNER_REQUEST_CODE) {
            // This branch does not check the result code, so any return from the winner screen
            // closes this one with status 2.
            updateStatus = 2;
            winnerBundle = data.getBundleExtra("WINNER_BUNDLE");
            this.onBackPressed();
        }

        // Any return from the expired-auction screen closes this one with status 3, which becomes
        // result 4.
        if (requestCode == AuctionBidAboutActivity.BID_EXPIRED_REQUEST_CODE) {
            updateStatus = 3;
            this.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Statuses 2, 3 and 4 map to result codes 3, 4 and 5 (status + 1). Status 1 returns
        // RESULT_CANCELED.
        if (updateStatus == STATUS_NOTHING_TO_REPORT) {
            setResult(RESULT_CANCELED);
        } else if (updateStatus == 3) {
            setResult(updateStatus + 1);
        } else if (updateStatus == 2) {
            // The launch intent is reused as the result intent, so its original extras go back
            // along with the winner bundle.
            Intent intent = getIntent();
            intent.putExtra("WINNER_BUNDLE", winnerBundle);
            setResult(updateStatus + 1, intent);
        } else if (updateStatus == 4) {
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putLong("HIGHEST_BID", highestBid);
            // END_IN is whatever time the countdown view still has left at the moment of leaving.
            bundle.putLong("END_IN", binding.cvCountdown.getEndIn());
            intent.putExtra("HIGHEST_BID", bundle);
            setResult(updateStatus + 1, intent);

        }
        // Called last so the result set above is in place before the activity finishes.
        super.onBackPressed();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On error the refresh spinner stops and the values already shown stay as they were.
        error.printStackTrace();
        binding.swipeRefreshAuction.setRefreshing(false);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // Parsing and binding run inside one try block. Any exception while binding is caught
            // below, where the spinner is also stopped.
            AuctionBidModel auctionBidModel = mGson.fromJson(response.toString(), AuctionBidModel.class);

            binding.swipeRefreshAuction.setRefreshing(false);

            // The id from the server replaces the one taken from the intent, and every later
            // request and event check uses it.
            auctionId = auctionBidModel.getId();

            // end_in arrives in seconds and is converted to milliseconds, so 90 becomes 90000. A
            // negative value means the auction has ended.
            long endIn = (auctionBidModel.getEndIn() * 1000L);

            //Winner
            if (endIn < 0) {
                // The winner goes to the winner screen and everyone else to the about screen. The
                // rest of the response is still bound to the views below.
                if (auctionBidModel.isIsWinner()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("AUCTION_ID", auctionBidModel.getId());
                    bundle.putBoolean("IS_WINNER", auctionBidModel.isIsWinner());
                    bundle.putString("FULL_NAME", auctionBidModel.getFullName());
                    bundle.putString("FILE_NAME", auctionBidModel.getFileName());
                    AuctionWinnerActivity.launchForResult(this, AuctionWinnerActivity.BID_2_WINNER_REQUEST_CODE, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("AUCTION_ID", auctionId);
                    Intent intent = new Intent(this, AuctionBidAboutActivity.class);
                    intent.putExtra("AUCTION_BUNDLE", bundle);
                    startActivityForResult(intent, AuctionBidAboutActivity.BID_EXPIRED_REQUEST_CODE);
                }
            }

            if (!isAuctionActivity) {
                title = auctionBidModel.getName();
                binding.tvTitle.setText(title);

                bannerRes = auctionBidModel.getBanner().getLarge();

                // A null banner URL falls back to the default banner drawable.
                Glide.with(this)
                        .load(bannerRes == null ? R.mipmap.bg_default_banner_m : bannerRes)
                        .placeholder(R.mipmap.bg_default_banner_m)
                        .override(AuctionActivity.BANNER_WIDTH, AuctionActivity.BANNER_HEIGHT)
                        .into(binding.auctionBanner);

                binding.cvCountdown.setCountdown(endIn);
                binding.cvCountdown.setVisibility(View.VISIBLE);
            }

            // These four values are what the place-bid checks in onClick compare against.
            myTesjorPoint = auctionBidModel.getTesjorPoint();
            highestBid = auctionBidModel.getHighestBid();
            minBid = auctionBidModel.getMinimumBidAmt();
            myLastBid = auctionBidModel.getMyLastBid();

            binding.tvMinimumBid.setText(StringUtil.getDecimalFormat(minBid));
            binding.tvHighestBid.setText(StringUtil.getDecimalFormat(highestBid));
            binding.tvMyLastBid.setText(StringUtil.getDecimalFormat(myLastBid));
            binding.tvTesjorPt.setText(StringUtil.getDecimalFormat(myTesjorPoint));

            // With no bidders, the list, divider and header are hidden and a no-bid placeholder is
            // shown instead.
            if (auctionBidModel.getLastBidders().isEmpty()) {
                binding.recyclerViewBidder.setVisibility(View.GONE);
                binding.divider.setVisibility(View.GONE);
                binding.last10Bid.setVisibility(View.GONE);
                binding.noBid.setVisibility(View.VISIBLE);
            } else {
                binding.recyclerViewBidder.setVisibility(View.VISIBLE);
                binding.divider.setVisibility(View.VISIBLE);
                binding.last10Bid.setVisibility(View.VISIBLE);
                binding.noBid.setVisibility(View.GONE);

                auctionBidAdapter.setList(auctionBidModel.getLastBidders());
                auctionBidAdapter.notifyDataSetChanged();
            }
            // The points areas are made visible only after a full, successful parse.
            binding.layoutPoints.setVisibility(View.VISIBLE);
            binding.myPoint.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            binding.swipeRefreshAuction.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        // A banner tap opens the about screen with a shared-element transition named "ResItem".
        // Its result comes back through the BID_START_REQUEST_CODE branch.
        if (v.getId() == R.id.auction_banner) {
            Bundle bundle = new Bundle();
            bundle.putInt("AUCTION_ID", auctionId);
            bundle.putString("AUCTION_BANNER", bannerRes);
            bundle.putString("AUCTION_TITLE", binding.tvTitle.getText().toString());
            Intent intent = new Intent(this, AuctionBidAboutActivity.class);
            intent.putExtra("AUCTION_BUNDLE", bundle);
            startActivityForResult(intent, AuctionBidAboutActivity.BID_START_REQUEST_CODE, ActivityOptions
                    .makeSceneTransitionAnimation(this, Pair.<View, String>create(v, "ResItem"))
                    .toBundle());
        } else if (v.getId() == R.id.bt_place_bid) {

            // A signed-out user is sent to login, and nothing is posted.
            if (!isLoggedIn()) {
                Intent intent = new Intent(this, TesJorLoginActivity.class);
                startActivity(intent);
                return;
            }

            // The checks run in order, and the first one that fails shows its toast. With 500
            // points, a minimum of 100, a highest bid of 200 and an entry of 150, the points and
            // minimum checks pass, but 200 >= 150 gives "Please bid higher!".
            final String bid = binding.etMyBid.getText().toString();
            if (bid.isEmpty()) {
                Toast.makeText(v.getContext(), "Please enter bid amount!", Toast.LENGTH_SHORT).show();
            } else if (myLastBid == highestBid && highestBid != 0) {
                Toast.makeText(v.getContext(), "You are the highest bidder!", Toast.LENGTH_SHORT).show();
            } else if (myTesjorPoint < Long.parseLong(bid)) {
                Toast.makeText(v.getContext(), "You do not have enough point to bid!", Toast.LENGTH_SHORT).show();
            } else if (minBid > Long.parseLong(bid)) {
                Toast.makeText(v.getContext(), "Please bid higher than minimum bid!", Toast.LENGTH_SHORT).show();
            } else if (highestBid >= Long.parseLong(bid)) {
                Toast.makeText(v.getContext(), "Please bid higher!", Toast.LENGTH_SHORT).show();
            } else {
                this.hideSoftKeyboard();

                // The bid is posted only after every local check above has passed.
                PostBidRequest postBidRequest = new PostBidRequest(v.getContext());
                postBidRequest.setAuctionId(auctionId);
                postBidRequest.setBidAmt(Integer.parseInt(bid));
                postBidRequest.setOnErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows the server's error message, or "Bid fail!" when none can be taken
                        // from the error.
                        Toast.makeText(getApplicationContext(), TesjorSuperRequest.getErrorMessageFrom(error, "Bid fail!"), Toast.LENGTH_SHORT).show();
                        error.printStackTrace();
                    }
                });
                postBidRequest.setOnResponseListener(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response message is only logged. The UI update below does not
                            // depend on reading it.
                            Log.d("PostBid", "onResponse: " + response.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // At least one bid now exists, so the list section is shown and the no-bid
                        // placeholder hidden.
                        binding.noBid.setVisibility(View.GONE);
                        binding.divider.setVisibility(View.VISIBLE);
                        binding.last10Bid.setVisibility(View.VISIBLE);
                        binding.recyclerViewBidder.setVisibility(View.VISIBLE);

                        try {
                            // Builds a row for the user's own bid, with name, amount, photo and a
                            // UTC timestamp, so the list updates without a reload.
                            String bidderName = getUserInfo().getProfile().getFirstName() + " " + getUserInfo().getProfile().getLastName();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new Locale("KM"));
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            String bidDate = simpleDateFormat.format(new Date().getTime());

                            auctionBidAdapter.addNewItem(new LastBiddersModel(getTesjorUserId(), bidderName, Integer.parseInt(bid),
                                    getUserInfo().getUserProfilePhoto(), bidDate));

                        } catch (AppSharedPreferences.NeedLoginException e) {
                            e.printStackTrace();
                            Toast.makeText(AuctionBidActivity.this, "Session expired!", Toast.LENGTH_SHORT).show();
                        }
                        // The server's bid_amt becomes both the user's last bid and the highest
                        // bid. optInt gives 0 if the key is absent.
                        myLastBid = response.optInt("bid_amt");
                        highestBid = myLastBid;
                        binding.tvHighestBid.setText(StringUtil.getDecimalFormat(highestBid));
                        binding.tvMyLastBid.setText(StringUtil.getDecimalFormat(myLastBid));
                        binding.etMyBid.setText("");
                        // Status 4 makes leaving return the new highest bid and the remaining
                        // time.
                        updateStatus = 4;
                    }
                });
                postBidRequest.execute();
            }
        }
    }

    @Override
    public void onReceiveEvent(String event, JSONObject jsonObject) {
        super.onReceiveEvent(event, jsonObject);

        // Events that carry a different auction id are ignored.
        int newAuctionId = jsonObject.optInt("id");

        if (newAuctionId == auctionId) {
            // When the auction ends, the countdown is zeroed. The winner sees a dialog and then
            // the winner screen, while everyone else goes to the about screen under the expired
            // code.
            if (event.equalsIgnoreCase("AUCTION_END")) {
                binding.cvCountdown.setZero();

                if (jsonObject.optBoolean("is_winner")) {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("AUCTION_ID", jsonObject.optInt("id"));
                    bundle.putBoolean("IS_WINNER", jsonObject.optBoolean("is_winner"));
                    bundle.putString("FULL_NAME", jsonObject.optString("full_name"));
                    bundle.putString("FILE_NAME", jsonObject.optString("file_name"));

                    HighestBidDialog dialog = new HighestBidDialog(this);
                    dialog.show(jsonObject.optString("file_name"));
                    // The winner screen opens only once this dialog is dismissed.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AuctionWinnerActivity.launchForResult(AuctionBidActivity.this, AuctionWinnerActivity.BID_2_WINNER_REQUEST_CODE, bundle);
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("AUCTION_ID", newAuctionId);
                    Intent intent = new Intent(this, AuctionBidAboutActivity.class);
                    intent.putExtra("AUCTION_BUNDLE", bundle);
                    startActivityForResult(intent, AuctionBidAboutActivity.BID_EXPIRED_REQUEST_CODE);
                }
            }
            // The user's own bid was accepted, so points and last bid are refreshed and the
            // highest bid is left unchanged.
            if (event.equalsIgnoreCase("AUCTION_BID_SELF")) {
                myTesjorPoint = jsonObject.optInt("tesjor_point");
                myLastBid = jsonObject.optInt("my_last_bid");
                binding.tvTesjorPt.setText(StringUtil.getDecimalFormat(myTesjorPoint));
                binding.tvMyLastBid.setText(StringUtil.getDecimalFormat(myLastBid));
            }
            // Only the points balance changes for this event.
            if (event.equalsIgnoreCase("AUCTION_BID_AUTH")) {
                myTesjorPoint = jsonObject.optInt("tesjor_point");
                binding.tvTesjorPt.setText(StringUtil.getDecimalFormat(myTesjorPoint));
            }
            if (event.equalsIgnoreCase("AUCTION_BID_PUBLIC")) {
                // The remaining time is reset from the event, converting seconds to milliseconds.
                binding.cvCountdown.setCountdown(jsonObject.optLong("end_in") * 1000);

                // Skipped when the new highest bid equals the user's own last bid, since onClick
                // already added that row, unless no highest bid is known yet. For example, with
                // myLastBid at 300, an event with 300 is skipped and one with 350 is applied.
                if (jsonObject.optInt("highest_bid") != myLastBid || highestBid <= 0) {
                    highestBid = jsonObject.optInt("highest_bid");

                    Type listType = new TypeToken<List<LastBiddersModel>>() {
                    }.getType();

                    List<LastBiddersModel> list = mGson.fromJson(jsonObject.optString("last_bidders"), listType);

                    // The first entry of last_bidders is taken as the new top bidder.
                    LastBiddersModel lastBidder = list.get(0);

                    // The row is added only when the adapter reports this bidder is not already
                    // the top one.
                    if (!auctionBidAdapter.isTopBidder(lastBidder)) {

                        binding.tvHighestBid.setText(StringUtil.getDecimalFormat(highestBid));

                        binding.noBid.setVisibility(View.GONE);
                        binding.divider.setVisibility(View.VISIBLE);
                        binding.last10Bid.setVisibility(View.VISIBLE);
                        binding.recyclerViewBidder.setVisibility(View.VISIBLE);

                        auctionBidAdapter.addNewItem(lastBidder);

                        // Sets status 4 so that the caller gets the updated highest bid when this
                        // screen closes.
                        updateStatus = 4;
                    }
                }
            }
        }
    }

    /**
     * Sets up the refresh control, the bidder list, the banner, the countdown and the toolbar. It
     * relies on auctionId, bannerRes and title having been set in onCreate.
     */
    private void init() {
        binding.swipeRefreshAuction.setColorSchemeResources(R.color.colorPrimary);
        // The spinner starts on and stays on until the first response or error arrives.
        binding.swipeRefreshAuction.setRefreshing(true);
        binding.swipeRefreshAuction.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        binding.recyclerViewBidder.setItemAnimator(new LandingAnimator());
        auctionBidAdapter = new AuctionBidAdapter(this);
        auctionBidAdapter.setUserId(getTesjorUserId());
        binding.recyclerViewBidder.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerViewBidder.setAdapter(auctionBidAdapter);

        // Each bidder row gets zero offsets and zero padding.
        binding.recyclerViewBidder.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);

                outRect.set(0, 0, 0, 0);
                view.setPadding(0, 0, 0, 0);
            }
        });

        binding.etMyBid.setText("");
        binding.etMyBid.clearFocus();

        // The countdown stays hidden until an end time is known, which is immediately for the item
        // path and otherwise only after onResponse.
        binding.cvCountdown.setVisibility(View.GONE);

        // This one request object is reused by every loadData call.
        request = new GetAuctionBidRequest(this);

        binding.btPlaceBid.setOnClickListener(this);
        binding.auctionBanner.setOnClickListener(this);

        Glide.with(this)
                .load(bannerRes == null ? R.mipmap.bg_default_banner_m : bannerRes)
                .placeholder(R.mipmap.bg_default_banner_m)
                .override(AuctionActivity.BANNER_WIDTH, AuctionActivity.BANNER_HEIGHT)
                .into(binding.auctionBanner);

        if (auctionItemModel != null) {
            // The item's end_in is in seconds and is converted to milliseconds.
            long endIn = (auctionItemModel.getEndIn() * 1000L);

            binding.cvCountdown.setCountdown(endIn);
            binding.cvCountdown.setVisibility(View.VISIBLE);
        }

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The title starts empty, and the offset listener below shows it once the toolbar is
        // mostly collapsed.
        getSupportActionBar().setTitle("");
        binding.toolbar.setNavigationIcon(R.drawable.ic_back_arrow);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        binding.appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The title appears once the visible height drops below 2.3 times the minimum
                // height. With a height of 600 and a minimum of 100, an offset of -400 leaves 200,
                // which is under 230, so the title shows. An offset of -300 leaves 300, so it is
                // cleared, but only when the title is non-empty.
                if ((binding.ctlCollapsingToolbar.getHeight() + verticalOffset)
                        < (2.3 * ViewCompat.getMinimumHeight(binding.ctlCollapsingToolbar))) {
                    getSupportActionBar().setTitle(title);
                } else if (title != null && !title.isEmpty()) {
                    getSupportActionBar().setTitle("");
                }
            }
        });
    }

    /**
     * No banner or title goes into the bundle, so the default banner shows until the first
     * response.
     */
    public static void launch(Context context, int auctionId) {
        Intent intent = new Intent(context, AuctionBidActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("AUCTION_ID", auctionId);

        intent.putExtra("AUCTION_BUNDLE", bundle);

        context.startActivity(intent);
    }

    /**
     * The context is cast to Activity to start for a result, so callers must pass an Activity.
     */
    public static void launchForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, AuctionBidActivity.class);

        Bundle bundle = new Bundle();
        bundle.putInt("AUCTION_ID", requestCode);

        intent.putExtra("AUCTION_BUNDLE", bundle);

        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Sets the id and the listeners on each call, so a reload uses the id most recently set by
     * onResponse and returns to this activity's callbacks.
     */
    private void loadData() {
        request.setAuctionId(auctionId);
        request.setOnErrorListener(this);
        request.setOnResponseListener(this);
        request.execute();
    }
}
