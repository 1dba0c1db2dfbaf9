/*
 * Shows a paged list of auctions fetched over the network, refreshes it on swipe, and applies live
 * socket events to its rows. A tap opens one of four detail screens, chosen from the row's visible
 * state, with shared-element transitions. The results those screens return update the row at the
 * tapped position. Paging state is shared between load, loadMore, onResponse and onErrorResponse
 * through isLoading, isDone and the request's offset and limit. The tapped row's binding and model
 * are kept so that putIntent, getActivityOptions, onActivityResult and onActivityReenter can all
 * use them later.
 */
package com.dorlevex.tesjorapp.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.databinding.ItemAuctionBinding;
import com.dorlevex.tesjorapp.model.auction.AuctionItemModel;
import com.dorlevex.tesjorapp.model.requesters.GetAuctionListRequest;
import com.dorlevex.tesjorapp.recyclerviews.adapter.auction.AuctionListAdapter;
import com.dorlevex.tesjorapp.utils.transition.DetailSharedElementEnterCallback;
import com.dorlevex.tesjorapp.views.TesjorErrorHandleView;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuctionActivity extends BaseActivity implements Response.ErrorListener, Response.Listener<JSONObject>, View.OnClickListener {

    private static final String TAG = "AuctionActivity";

    /**
     * Shown only when the list is empty, with a mode chosen from the failure type; otherwise
     * hidden.
     */
    private TesjorErrorHandleView errorHandleView;
    private SwipeRefreshLayout swiperefreshlayout;

    private AuctionListAdapter auctionListAdapter;

    private ActivityOptions activityOptions;

    /**
     * The last tapped row's binding and item are set before any detail screen opens, and are read
     * again when a result or re-entry arrives.
     */
    private ItemAuctionBinding mBinding;
    private AuctionItemModel mAuctionItemModel;

    /**
     * Stays null until a tutorial response has at least one entry, and is set back to null on a
     * tutorial error; onClick checks for null before playing a video.
     */
    private TutorialActivity.TutorialModel tutorialModel;

    /**
     * isLoading stops overlapping requests; isDone is set when a page comes back shorter than the
     * limit, which stops loadMore until load clears it again.
     */
    private boolean isLoading;
    private boolean isDone;
    /**
     * One request object is reused for every page, so its offset carries the paging position
     * between calls.
     */
    private GetAuctionListRequest request;

    private Intent intent;

    /**
     * Stays -1 until an active or pending row is tapped.
     */
    private int clickPosition = -1;

    public static final int BANNER_HEIGHT = 472;
    public static final int BANNER_WIDTH = 1024;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the views and listeners, starts the tutorial lookup, then runs the first list
        // load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auction);

        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        ImageView ivTutorial = (ImageView) findViewById(R.id.ivRightIcon);
        errorHandleView = (TesjorErrorHandleView) findViewById(R.id.error_view);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_auction);
        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh_auction);

        TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);
        tvTitle.setText("Auction");

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The toolbar icon is drawn as an X and goes back when clicked.
        menuView.setState(MaterialMenuDrawable.IconState.X);
        ivTutorial.setVisibility(View.VISIBLE);
        ivTutorial.setOnClickListener(this);
        // The tutorial lookup runs separately from the list load; its outcome only affects the
        // tutorial icon's click.
        requestTutorial();

        // Built before the adapter and the first load, because both load and loadMore execute this
        // object.
        request = new GetAuctionListRequest(this);
        request.setOnErrorListener(this);
        request.setOnResponseListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        swiperefreshlayout.setColorSchemeResources(R.color.colorPrimary);
        auctionListAdapter = new AuctionListAdapter(this) {
            @Override
            public void onBindPosition(int position) {
                // Prefetches as the list end nears: with 10 items, binding position 6 or later
                // calls loadMore. The guards in loadMore keep repeated binds from sending
                // duplicate requests.
                if (position > getItemCount() - 5) {
                    AuctionActivity.this.loadMore();
                }
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(auctionListAdapter);

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from offset 0. It is ignored while a request is already
                // running, and the spinner then stops when that request finishes.
                load();
            }
        });

        // The adapter starts in its loading state; it is switched off after the last page or an
        // error.
        auctionListAdapter.setLoading(true);
        auctionListAdapter.setOnItemClickListener(new AuctionListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ItemAuctionBinding binding, AuctionItemModel item) {
                mBinding = binding;
                mAuctionItemModel = item;
                // The checks run in this order, so a row showing a winner opens the winner screen
                // even if other views are visible. Only the active and pending screens' results
                // use clickPosition, so only they record it.
                if (mBinding.winner.getVisibility() == View.VISIBLE) {
                    auctionWinner();
                } else if (mBinding.tvExpire.getVisibility() == View.VISIBLE) {
                    auctionExpired();
                } else if (mBinding.cvCountdown.isSelected()) {
                    clickPosition = position;
                    auctionActive();
                } else {
                    clickPosition = position;
                    auctionPending();
                }
            }
        });

        load();
    }

    /**
     * Empty override, so the base class's version does nothing for this screen.
     */
    @Override
    public void statusBarTransparent() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-down animation is set after super so it applies to the finishing transition.
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // Builds the return shared-element callback from this activity's intent and the last
        // tapped row's binding, so the returning views map onto that row.
        super.onActivityReenter(resultCode, data);
        DetailSharedElementEnterCallback callback = new DetailSharedElementEnterCallback(getIntent());
        callback.setBinding(mBinding);
        setExitSharedElementCallback(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LIST_PENDING_REQUEST_CODE comes from the pending screen and LIST_2_BID_REQUEST_CODE from
        // the active bidding screen. Both
        // update the row at clickPosition.
        if (requestCode == AuctionBidAboutActivity.LIST_PENDING_REQUEST_CODE) {
            if (resultCode == 2) {
                // The start time from the pending screen, defaulting to 0 if the extra is absent,
                // is written into the row at clickPosition.
                long endIn = data.getLongExtra("AUCTION_START", 0);
                auctionListAdapter.updateAuctionStartWithPosition(clickPosition, endIn);
            } else if (resultCode == 3) {
                Bundle winnerBundle = data.getBundleExtra("WINNER_BUNDLE");
                auctionListAdapter.updateWinner(clickPosition, winnerBundle);
            } else if (resultCode == 4) {
                auctionListAdapter.updateAuctionExpired(clickPosition);
            }
        }
        // 300 is the request code auctionWinner uses; the winner view it hid before the transition
        // is shown again.
        if (requestCode == 300) {
            mBinding.winner.setVisibility(View.VISIBLE);
        }
        if (requestCode == AuctionBidActivity.LIST_2_BID_REQUEST_CODE) {
            mBinding.highestBid.setVisibility(View.VISIBLE);
            if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "RESULT_CANCELED");
            } else if (resultCode == 2) {
                Log.d(TAG, "AUCTION_STATUS_START");
            } else if (resultCode == 3) {
                Bundle winnerBundle = data.getBundleExtra("WINNER_BUNDLE");
                auctionListAdapter.updateWinner(clickPosition, winnerBundle);
            } else if (resultCode == 4) {
                auctionListAdapter.updateAuctionExpired(clickPosition);
            } else if (resultCode == 5) {
                // auctionActive hid highestBid before the shared transition, so it is shown again
                // for every result of that request.
                mBinding.highestBid.setVisibility(View.VISIBLE);
                Bundle bundle = data.getBundleExtra("HIGHEST_BID");
                // END_IN is divided by 1000 before it reaches the adapter, so 90000 becomes 90.
                auctionListAdapter.updateHighestBidAndEndIn(clickPosition, bundle.getLong("HIGHEST_BID"), bundle.getLong("END_IN") / 1000);
            }
        }
    }

    @Override
    public void onReceiveEvent(String event, JSONObject data) {
        super.onReceiveEvent(event, data);
        Log.d("Socket", "onReceiveEvent: " + event);
        if (event.equalsIgnoreCase("AUCTION_BID_PUBLIC")) {
            if (auctionListAdapter != null) {
                auctionListAdapter.setHighestBid(data);
            }
        } else if (event.equalsIgnoreCase("AUCTION_START")) {
            if (auctionListAdapter != null) {
                // Reads id and end_in with optInt and optLong, so missing fields arrive as 0.
                auctionListAdapter.updateAuctionStart(data.optInt("id"), data.optLong("end_in"));
            }
        } else if (event.equalsIgnoreCase("AUCTION_END")) {
            if (auctionListAdapter != null) {
                auctionListAdapter.updateAuctionEnd(data);
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Clears every loading indicator, then undoes loadMore's offset step so the next loadMore
        // asks for the same page again. For example, if the page at offset 20 fails, the offset
        // goes back to 10 and the next loadMore requests 20 again. A failed first page at offset 0
        // is left unchanged.
        swiperefreshlayout.setRefreshing(false);
        auctionListAdapter.setLoading(false);
        isLoading = false;
        if (request.getOffset() > 0) {
            request.setOffset(request.getOffset() - request.getLimit());
        }
        // When rows are already on screen the error view stays hidden, so a failed later page
        // keeps the existing list visible.
        if (auctionListAdapter.getItemCount() < 1) {
            if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_INTERNET);
            } else {
                errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
            }
        } else {
            errorHandleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        // Offset 0 means a fresh load or refresh, so the old rows are cleared before the new page
        // is added. A page shorter than the limit ends paging: with a limit of 10, a page of 7
        // items sets isDone.
        errorHandleView.setVisibility(View.GONE);
        swiperefreshlayout.setRefreshing(false);
        isLoading = false;
        try {
            if (request.getOffset() == 0) {
                auctionListAdapter.clear();
            }

            JSONArray data = response.getJSONArray("data");
            Log.d(TAG, "onResponse: " + data.toString());
            Type listType = new TypeToken<List<AuctionItemModel>>() {
            }.getType();
            List<AuctionItemModel> mList = mGson.fromJson(data.toString(), listType);
            auctionListAdapter.addAllItem(mList);
            // An exactly full last page leaves isDone false, so one more loadMore runs and returns
            // fewer items than the limit.
            if (mList.size() < request.getLimit()) {
                auctionListAdapter.setLoading(false);
                isDone = true;
            }
            mList.clear();
            auctionListAdapter.notifyDataSetChanged();
            if (auctionListAdapter.getItemCount() < 1) {
                errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
            } else {
                errorHandleView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            auctionListAdapter.setLoading(false);
            auctionListAdapter.notifyDataSetChanged();
            if (auctionListAdapter.getItemCount() < 1) {
                errorHandleView.setViewMode(TesjorErrorHandleView.Mode.NO_DATA);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivRightIcon) {
            if (tutorialModel == null) {
                Toast.makeText(this, "No available video!", Toast.LENGTH_SHORT).show();
            } else {
                YoutubePlayerActivity.launch(this, tutorialModel.getVideoId());
            }
        }
    }

    private void auctionWinner() {
        // The winner view is hidden before the transition starts; the handler for request code 300
        // in onActivityResult shows it again.
        mBinding.winner.setVisibility(View.GONE);
        Pair<View, String> pairWinner = Pair.create((View) mBinding.winner, mBinding.winner.getTransitionName());
        intent = putIntent(AuctionWinnerActivity.class);
        activityOptions = getActivityOptions(mBinding, pairWinner);
        startActivityForResult(intent, 300, activityOptions.toBundle());
    }

    private void auctionExpired() {
        Pair<View, String> pairExpired = Pair.create((View) mBinding.tvExpire, mBinding.tvExpire.getTransitionName());
        intent = putIntent(AuctionBidAboutActivity.class);
        activityOptions = getActivityOptions(mBinding, pairExpired);
        // Started without a result, so nothing in the row changes when the expired screen closes.
        startActivity(intent, activityOptions.toBundle());
    }

    private void auctionActive() {
        mBinding.highestBid.setVisibility(View.GONE);
        // The highest-bid pair uses the fixed name "highest_bid" rather than the view's own
        // transition name.
        Pair<View, String> pairHighestBid = Pair.create((View) mBinding.highestBid, "highest_bid");
        Pair<View, String> pairViewCountDown = Pair.create((View) mBinding.cvCountdown, mBinding.cvCountdown.getTransitionName());
        intent = putIntent(AuctionBidActivity.class);
        activityOptions = getActivityOptions(mBinding, pairViewCountDown, pairHighestBid);
        startActivityForResult(intent, AuctionBidActivity.LIST_2_BID_REQUEST_CODE, activityOptions.toBundle());
    }

    private void auctionPending() {
        Pair<View, String> pairViewCountDown = Pair.create((View) mBinding.cvCountdown, mBinding.cvCountdown.getTransitionName());
        intent = putIntent(AuctionBidAboutActivity.class);
        activityOptions = getActivityOptions(mBinding, pairViewCountDown);
        startActivityForResult(intent, AuctionBidAboutActivity.LIST_PENDING_REQUEST_CODE, activityOptions.toBundle());
    }

    private void requestTutorial() {
        // The tutorial request uses the "v4/" controller with token auth and asks for auction
        // tutorials through a query string.
        TesjorJSONObjectRequest tutorialRequest = new TesjorJSONObjectRequest(this) {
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
                return "tutorials?type=auction";
            }
        };

        // setOnErrorListener returns the request, so the call chains straight into execute with
        // the success listener.
        tutorialRequest.setOnErrorListener(getTutorialError()).execute(getResponseTutorial());
    }

    private Response.ErrorListener getTutorialError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                tutorialModel = null;
            }
        };
    }

    private Response.Listener<JSONObject> getResponseTutorial() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Only the first entry is used. An empty or missing array returns early and leaves
                // tutorialModel as it was.
                JSONArray datas = response.optJSONArray("data");

                if (datas == null || datas.length() <= 0) {
                    return;
                }
                tutorialModel = new TutorialActivity.TutorialModel();
                tutorialModel.setId(datas.optJSONObject(0).optInt("id"));
                tutorialModel.setName(datas.optJSONObject(0).optString("name"));
                tutorialModel.setBannerUrl(datas.optJSONObject(0).optString("banner_file_name"));
                tutorialModel.setVideoId(datas.optJSONObject(0).optString("video_url"));
                tutorialModel.setDefault(datas.optJSONObject(0).optBoolean("is_default"));
            }
        };
    }

    private ActivityOptions getActivityOptions(ItemAuctionBinding mBinding, Pair<View, String>... pairHighestBid) {
        // The title, divider view, banner and status bar are shared on every call, plus up to two
        // extra pairs. If three or more extra pairs are passed, only the first two are used.
        Pair<View, String> pairBanner = Pair.create((View) mBinding.ivBackground, mBinding.ivBackground.getTransitionName());
        Pair<View, String> pairTitle = Pair.create((View) mBinding.tvTitle, mBinding.tvTitle.getTransitionName());
        Pair<View, String> pairView = Pair.create(mBinding.view, mBinding.view.getTransitionName());

        //for statusBar
        View statusBar = getWindow().getDecorView().findViewById(android.R.id.statusBarBackground);
        Pair<View, String> pairStatus = Pair.create(statusBar, statusBar.getTransitionName());

        if (pairHighestBid.length == 0) {
            return ActivityOptions.makeSceneTransitionAnimation(this, pairTitle, pairView, pairBanner, pairStatus);
        } else if (pairHighestBid.length == 1) {
            return ActivityOptions.makeSceneTransitionAnimation(this, pairTitle, pairView, pairBanner, pairStatus, pairHighestBid[0]);
        } else {
            return ActivityOptions.makeSceneTransitionAnimation(this, pairTitle, pairView, pairBanner, pairStatus, pairHighestBid[0], pairHighestBid[1]);
        }
    }

    private Intent putIntent(Class mClass) {
        // Sends the tapped item as Gson JSON, with the title's text size and padding, so the
        // detail screen can match the row's title layout. The flag IS_AUCTION_ACTIVITY is always
        // set to true here.
        Intent intent = new Intent(this, mClass);
        intent.putExtra("AUCTION_ITEM", new Gson().toJson(mAuctionItemModel));
        intent.putExtra("FONT_SIZE", mBinding.tvTitle.getTextSize());
        intent.putExtra("IS_AUCTION_ACTIVITY", true);
        intent.putExtra("PADDING_TITLE", new Rect(
                mBinding.tvTitle.getPaddingLeft(),
                mBinding.tvTitle.getPaddingTop(),
                mBinding.tvTitle.getPaddingRight(),
                mBinding.tvTitle.getPaddingBottom())
        );
        return intent;
    }

    private void load() {
        // Starts over at the first page of 10 and clears isDone. Nothing happens while a request
        // is in flight.
        if (!isLoading) {
            isLoading = true;
            isDone = false;
            request.setLimit(10);
            request.setOffset(0);
            request.execute();
        }
    }

    private void loadMore() {
        // Runs only when no request is in flight and the last page has not been reached.
        if (!isLoading && !isDone) {
            isLoading = true;
            request.setLimit(10);
            // Step to the next page by the page size: offsets go 0, 10, 20 and so on. Load resets
            // the offset to 0, and a failed request steps it back.
            request.setOffset(request.getOffset() + request.getLimit());
            request.execute();
        }
    }

}
