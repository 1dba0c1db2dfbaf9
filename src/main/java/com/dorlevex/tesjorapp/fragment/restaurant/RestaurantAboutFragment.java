/*
 * Shows one merchant's about page: a small static map with the merchant's logo as a marker,
 * contact and opening details, photo and video galleries, and the latest reviews. Merchant details
 * come from the shared OrderingManager instance, and reviews come from a GetMerchantReview request
 * whose response is cached in reviewData. onViewCreated builds a fresh MapView and the adapters,
 * then calls showData and getReview. The map and the merchant data can arrive in either order.
 * showData and onMapReady both call displayMapMarker, which reads the shared latitude, longitude
 * and logoUrl fields. The lifecycle overrides at the end pass every fragment event on to the
 * MapView, which needs them to work.
 */
package com.dorlevex.tesjorapp.fragment.restaurant;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.ui.IconGenerator;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.PhotoGalleryViewActivity;
import com.dorlevex.tesjorapp.activities.RateAndReviewActivity;
import com.dorlevex.tesjorapp.activities.RestaurantDetailActivity;
import com.dorlevex.tesjorapp.activities.WriteReviewActivity;
import com.dorlevex.tesjorapp.activities.YoutubePlayerActivity;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.interfaces.RecyclerOnItemClick;
import com.dorlevex.tesjorapp.model.requesters.GetMerchantReview;
import com.dorlevex.tesjorapp.recyclerviews.adapter.gallery.GalleryAdapter;
import com.dorlevex.tesjorapp.recyclerviews.adapter.gallery.VideoGalleryAdapter;
import com.dorlevex.tesjorapp.recyclerviews.adapter.restaurantaboutfragment.RARestaurantTypeAdapter;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.utils.TransactionHelper;
import com.dorlevex.tesjorapp.utils.fonts.CustomTextView;
import com.dorlevex.tesjorapp.views.CircleTransformation;
import com.dorlevex.tesjorapp.views.RestaurantOpenTimeView;
import com.dorlevex.tesjorapp.views.ReviewItemView;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own OnMapReadyCallback, so the map from getMapAsync is delivered to
 * onMapReady below.
 */
public class RestaurantAboutFragment extends BaseFragment implements OnMapReadyCallback {

    /**
     * Created in code rather than taken from the layout, and replaced every time onViewCreated
     * runs.
     */
    private MapView mMapView;
    private TextView mTextViewAbout, mTextViewAddress, mTextViewPhone,
            mTextViewEmail, mTextViewWebSite;
    private LinearLayout mLinearTransactionType, mllNotEnoughReview;
    private RelativeLayout mLinConReview;

    private int mMerchantID;
    private RARestaurantTypeAdapter adapter;
    /**
     * Both stay 0.0 until showData reads them, and displayMapMarker skips zero values, so a map
     * that is ready early draws nothing.
     */
    private double latitude, longitude;
    private IconGenerator mIconGenerator;
    private GoogleMap mGoogleMap;
    private ImageView mImageViewLogoRes;
    /**
     * Thumbnail URL of the merchant logo, used as the map marker image; when empty, the camera
     * still moves but no marker is added.
     */
    private String logoUrl;
    private LinearLayout llOpenTimeContainer;
    private LinearLayout llReviewContainer;

    private Gson mGson = new GsonBuilder().create();
    /**
     * Cached review response. getReview reuses it, so building the view again does not send
     * another request, and updateMyReview edits it in place.
     */
    private JSONObject reviewData;
    /**
     * Set from the review response's "is_purchase" flag; it decides whether the write-review
     * prompt is shown when the user has no review yet.
     */
    private boolean isPurchase = false;
    /**
     * Holds the phone number as shown, and showData later rewrites it into dialing form for
     * askCallPermission and onCall.
     */
    public String tel = "";
    /**
     * Singleton source of the brand id, merchant id and cached merchant JSON that every request
     * and launched screen here uses.
     */
    private OrderingManager dataHolder;
    private GalleryAdapter galleryAdapter;
    private VideoGalleryAdapter videoGalleryAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_restaurant_about, container, false);
    }

    @Override
    public void onViewCreated(final View mView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(mView, savedInstanceState);
        dataHolder = OrderingManager.getInstance();
        // Both the content and the "no data" message start hidden; showData decides which one to
        // show.
        mView.findViewById(R.id.nsvNestedScroll).setVisibility(View.GONE);
        mView.findViewById(R.id.msg_text).setVisibility(View.GONE);
        FrameLayout mFrameLayoutMap = (FrameLayout) mView.findViewById(R.id.frame_layout_map_about);
        // The fragment instance can outlive its view, so a MapView from an earlier view is
        // destroyed before the frame is cleared and a new one is added.
        if (mMapView != null)
            mMapView.onDestroy();
        mFrameLayoutMap.removeAllViews();
        mMapView = new MapView(getContext());
        // MapView must get onCreate with the saved state before it is used; the other lifecycle
        // calls are forwarded by the overrides below.
        mMapView.onCreate(savedInstanceState);
        mMapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mMapView.getMapAsync(this);
        mFrameLayoutMap.addView(mMapView);

        mLinearTransactionType = (LinearLayout) mView.findViewById(R.id.linear_layout_container_transaction_type);
        mTextViewAbout = (TextView) mView.findViewById(R.id.text_res_about);
        mTextViewAddress = (TextView) mView.findViewById(R.id.text_address_about);
        mTextViewPhone = (TextView) mView.findViewById(R.id.text_phone_number);
        mTextViewEmail = (TextView) mView.findViewById(R.id.text_email_about);
        mTextViewWebSite = (TextView) mView.findViewById(R.id.text_webSite_about);
        mllNotEnoughReview = (LinearLayout) mView.findViewById(R.id.linear_layout_container_rating_about_res1);
        RecyclerView rvRestaurantType = (RecyclerView) mView.findViewById(R.id.rvRestaurantType);
        RecyclerView rvPhotoGallery = (RecyclerView) mView.findViewById(R.id.rvPhotoGallery);
        RecyclerView rvVideoGallery = (RecyclerView) mView.findViewById(R.id.rvVideoGallery);
        llOpenTimeContainer = (LinearLayout) mView.findViewById(R.id.llOpTimeContainer);
        llReviewContainer = (LinearLayout) mView.findViewById(R.id.llReviewContainer);
        mLinConReview = (RelativeLayout) mView.findViewById(R.id.linear_layout_container_review);
        adapter = new RARestaurantTypeAdapter(getActivity());
        rvRestaurantType.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvRestaurantType.setAdapter(adapter);
        // The adapter is subclassed so that after its own onResponse handling, the photo
        // empty-state view shows when it holds no items. The getView check skips this when the
        // response arrives after the view is gone.
        galleryAdapter = new GalleryAdapter(getActivity(), dataHolder.getBrandId(), dataHolder.getMerchantId()) {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                if (getView() != null)
                    getView().findViewById(R.id.no_data).setVisibility(galleryAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        };
        galleryAdapter.setOnItemClick(new RecyclerOnItemClick() {
            @Override
            public void onItemClick(int position, Object item) {
                // The clicked item is turned into a string and handed to the photo viewer.
                PhotoGalleryViewActivity.launch(getContext(), String.valueOf(item));
            }
        });
        rvPhotoGallery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvPhotoGallery.setAdapter(galleryAdapter);
        // Same empty-state pattern as the photo gallery, using the video placeholder view.
        videoGalleryAdapter = new VideoGalleryAdapter(getActivity(), dataHolder.getBrandId(), dataHolder.getMerchantId()) {
            @Override
            public void onResponse(JSONObject response) {
                super.onResponse(response);
                if (getView() != null)
                    getView().findViewById(R.id.no_data_video).setVisibility(videoGalleryAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        };
        videoGalleryAdapter.setOnItemClick(new RecyclerOnItemClick() {

            @Override
            public void onItemClick(int position, Object item) {
                // The clicked item's string form is passed to the YouTube player screen.
                YoutubePlayerActivity.launch(getActivity(), item.toString());
            }
        });
        rvVideoGallery.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvVideoGallery.setAdapter(videoGalleryAdapter);
        // Cached merchant data is shown right away. showData is public, so the content stays
        // hidden until something calls it with data.
        if (dataHolder != null && dataHolder.getMerchantData() != null) {
            showData(dataHolder.getMerchantData());
        }
        getReview();
    }

    /**
     * Sends the review request only once per fragment instance; on later view rebuilds the cached
     * JSON is shown again without network access.
     */
    private void getReview() {
        if (reviewData == null) {
            GetMerchantReview reviewRequest = new GetMerchantReview(getContext(), dataHolder.getBrandId(), dataHolder.getMerchantId());
            reviewRequest.execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The response is cached before rendering so that getReview and updateMyReview
                    // can reuse it.
                    reviewData = response;
                    showReview(response);
                }
            });
        } else showReview(reviewData);

    }

    /**
     * Fills every merchant detail section from one JSON object. A null response shows msg_text in
     * place of the content and changes nothing else. Fields missing from the JSON come back as
     * empty strings from optString, and each matching view is hidden.
     */
    public void showData(final JSONObject response) {
        if (getView() != null) {
            if (response != null) {
                getView().findViewById(R.id.nsvNestedScroll).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.msg_text).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.nsvNestedScroll).setVisibility(View.GONE);
                getView().findViewById(R.id.msg_text).setVisibility(View.VISIBLE);
            }
            if (response != null) {
                if (TextUtils.isEmpty(response.optString("brand_category")))
                    getView().findViewById(R.id.layout_restaurant_type).setVisibility(View.GONE);
                else {
                    getView().findViewById(R.id.layout_restaurant_type).setVisibility(View.VISIBLE);
                    // The category string is passed whole to the horizontal type list.
                    adapter.addData(response.optString("brand_category"));
                }
                latitude = response.optDouble("latitude");
                longitude = response.optDouble("longitude");
                logoUrl = JSONUtils.optJSONObject(response, "logo").optString("thumbnail");

                // Opening hours are rebuilt from scratch: one row per "working_hours" entry, each
                // set from that entry's "hours" and "days".
                llOpenTimeContainer.removeAllViews();
                for (int i = 0; i < JSONUtils.optJSONArray(response, "working_hours").length(); i++) {
                    RestaurantOpenTimeView view = new RestaurantOpenTimeView(getContext());
                    view.setOpenTime(JSONUtils.optJSONObject(JSONUtils.optJSONArray(response, "working_hours"), i).optString("hours"));
                    view.setData(JSONUtils.optJSONObject(JSONUtils.optJSONArray(response, "working_hours"), i).optString("days"));
                    llOpenTimeContainer.addView(view);
                }
                // Review rows are added to this same container by showReview.
                llReviewContainer.removeAllViews();
                JSONObject transactionTypes = JSONUtils.optJSONObject(response, "transaction_types");
                // Only the keys of "transaction_types" are used. Each key is a transaction code
                // that TransactionHelper maps to an icon and a name for one row.
                for (Iterator<?> keys = transactionTypes.keys(); keys.hasNext(); ) {
                    String tranTypeCd = (String) keys.next();
                    mLinearTransactionType.addView(addViewTransactionType(TransactionHelper.with(getContext()).getTransactionDrawableByCode(tranTypeCd),
                            TransactionHelper.with(getContext()).getTransactionNameByCode(tranTypeCd)));
                }
                LinearLayout mLinearLayout = (LinearLayout) getView().findViewById(R.id.linear_layout_container_social_page_cd);
                mLinearLayout.removeAllViews();
                mLinearLayout.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The margins are set on a new LayoutParams object, and that same
                // object is then given to every icon.
                layoutParams.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.size_20dp),
                        getContext().getResources().getDimensionPixelSize(R.dimen.size_10dp), 0,
                        getContext().getResources().getDimensionPixelSize(R.dimen.size_10dp));
                // optJSONArray gives null when "social_pages" is absent, and the loop condition
                // checks for that, so no icons are added.
                JSONArray socialPageModels = response.optJSONArray("social_pages");
                for (int i = 0; socialPageModels != null && i < socialPageModels.length(); i++) {
                    JSONObject tmp = socialPageModels.optJSONObject(i);
                    ImageView mImageView = new ImageView(getContext());
                    mImageView.setLayoutParams(layoutParams);
                    mImageView.setImageResource(TransactionHelper.with(getContext()).getSocialPageMipmapByCode(tmp.optString("social_page_cd")));
                    mLinearLayout.addView(mImageView);
                    // The page link is kept in the view's tag and read back on click. When no app
                    // can open the URL, the ActivityNotFoundException is only logged.
                    mImageView.setTag(tmp.optString("page_link"));
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString())));
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                mTextViewAbout.setText(response.optString("about"));
                mTextViewAbout.setVisibility(TextUtils.isEmpty(response.optString("about")) ? View.GONE : View.VISIBLE);
                // Shown as city, space, street, comma, state: "Town", "Main St" and "West" give
                // "Town Main St, West". Missing parts leave their separators in place.
                mTextViewAddress.setText(response.optString("city_name") + " " + response.optString("street_address") + ", " + response.optString("state_name"));
                tel = response.optString("phone");
                // The underline adds to the existing paint flags rather than replacing them, so
                // the number looks tappable.
                mTextViewPhone.setPaintFlags(mTextViewPhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                mTextViewPhone.setText(tel);
                mTextViewPhone.setVisibility(TextUtils.isEmpty(tel) ? View.GONE : View.VISIBLE);
                mTextViewEmail.setText(response.optString("email"));
                mTextViewEmail.setVisibility(TextUtils.isEmpty(response.optString("email")) ? View.GONE : View.VISIBLE);

                // The link is set up only when a website exists; a click parses the displayed text
                // as the URL to open.
                if (!TextUtils.isEmpty(response.optString("website"))) {
                    mTextViewWebSite.setText(response.optString("website"));
                    mTextViewWebSite.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) mTextViewWebSite.getText())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mTextViewWebSite.setVisibility(View.VISIBLE);
                } else {
                    mTextViewWebSite.setVisibility(View.GONE);
                }
                // If the map is not ready yet, onMapReady draws the marker later from the fields
                // set above.
                if (mGoogleMap != null)
                    displayMapMarker();

                if (!TextUtils.isEmpty(tel)) {
                    // Turns "code-number" into "+codenumber" for dialing
                    String[] number = tel.split("-", 2);
                    // The limit of 2 splits only at the first hyphen: "62-812" becomes "+62812",
                    // while "62-81-23" becomes "+6281-23". A number with no hyphen is kept as it
                    // is.
                    tel = number.length > 1 ? "+" + number[0] + number[1] : tel;
                    // Click handling is added only for a non-empty number, which is also the only
                    // case where the phone view is visible.
                    mTextViewPhone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            askCallPermission();
                        }
                    });
                }

            }

        }
    }

    /**
     * With CALL_PHONE already granted, the host activity shows a call dialog for tel; this cast
     * needs the host to be RestaurantDetailActivity. Otherwise permission is requested through the
     * activity with code 1234, so the result goes to the activity's callback, and nothing in this
     * method continues the call.
     */
    private void askCallPermission() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            ((RestaurantDetailActivity) getActivity()).showCallDialog(tel);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1234);
        }
    }

    /**
     * ACTION_CALL dials straight away and needs CALL_PHONE. It uses tel in the dialing form built
     * by showData. It is public, and no code in this file calls it.
     */
    public void onCall() {
        Intent i = new Intent(Intent.ACTION_CALL);
        i.setData(Uri.parse("tel:" + tel));
        startActivity(i);
    }

    /**
     * Adds at most three reviews, each after a divider line, then a "More Reviews" link only when
     * there are more than three. With 5 reviews you get 3 rows and the link; with exactly 3 you
     * get no link. It then sets up the user's own review card from "my_review" and "is_purchase".
     */
    public void showReview(JSONObject response) {
        if (getView() != null) {
            JSONArray data = JSONUtils.optJSONArray(response, "data");
            int size = data.length() > 3 ? 3 : data.length();
            for (int i = 0; i < size; i++) {
                JSONObject tmp = data.optJSONObject(i);
                ReviewItemView view = new ReviewItemView(getContext());
                view.setReviewData(tmp);
                llReviewContainer.addView(View.inflate(getActivity(), R.layout.line_layout, null));
                llReviewContainer.addView(view);
            }
            if (data.length() > 3) {
                CustomTextView textView = new CustomTextView(getContext());
                textView.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.size_10dp), 0, getContext().getResources().getDimensionPixelSize(R.dimen.size_10dp));
                textView.setText("More Reviews");
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RateAndReviewActivity.launch(getContext(), dataHolder.getBrandId(), dataHolder.getMerchantId());
                    }
                });
                llReviewContainer.addView(View.inflate(getActivity(), R.layout.line_layout, null));
                llReviewContainer.addView(textView);
                // Full width lets the centered text sit in the middle of the container; the params
                // are applied after addView.
                textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            llReviewContainer.setVisibility(View.VISIBLE);

            // Defaults to false when the flag is absent, which hides the write-review prompt.
            isPurchase = response.optBoolean("is_purchase", false);
            final JSONObject myReview = response.optJSONObject("my_review");
            // Three cases: an existing review shows its card with an edit button; no review but a
            // purchase shows the write prompt; neither hides both sections.
            if (myReview != null) {
                mLinConReview.setVisibility(View.VISIBLE);
                mllNotEnoughReview.setVisibility(View.GONE);
                ((TextView) getView().findViewById(R.id.text_user_name_rate_review))
                        .setText(myReview.optString("full_name") + ",");
                ((TextView) getView().findViewById(R.id.text_title_review))
                        .setText(myReview.optString("title"));
                ((TextView) getView().findViewById(R.id.text_description_review))
                        .setText(myReview.optString("description"));
                ((TextView) getView().findViewById(R.id.text_date_review))
                        .setText(DateFormatter.format(myReview.optString("created_date")));
                RatingBar mRatingBar = (RatingBar) getView().findViewById(R.id.tesjor_rating_bar_small);
                mRatingBar.setIsIndicator(true);
                // optInt gives 0 when "rate_number" is missing, so the bar shows no stars.
                mRatingBar.setRating(myReview.optInt("rate_number"));
                // The profile image is loaded as a circle, with the default profile icon used
                // while loading and on failure.
                Glide.with(getContext())
                        .load(myReview.optString("file_name"))
                        .placeholder(R.drawable.ic_default_profile)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.ic_default_profile)
                        .transform(new CircleTransformation(getContext()))
                        .into(((ImageView) getView().findViewById(R.id.imageView_profile_rate_review_header)));
                getView().findViewById(R.id.btn_edit_review).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The existing review JSON is passed so the editor opens pre-filled.
                        WriteReviewActivity.launchForResult(getContext(), dataHolder.getBrandId(), dataHolder.getMerchantId()
                                , myReview);
                    }
                });
            } else {
                if (isPurchase) {
                    mLinConReview.setVisibility(View.GONE);
                    mllNotEnoughReview.setVisibility(View.VISIBLE);
                    Button btnWriteReview = (Button) getView().findViewById(R.id.btnWriteReview);
                    btnWriteReview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A null review tells the editor this is a new review.
                            WriteReviewActivity.launchForResult(getContext(), dataHolder.getBrandId(), dataHolder.getMerchantId(), null);
                        }
                    });
                } else {
                    mLinConReview.setVisibility(View.GONE);
                    mllNotEnoughReview.setVisibility(View.GONE);
                }
            }

        }

    }

    /**
     * Merges a new title, description and rating into the cached "my_review", creating the object
     * if absent, stores it back in reviewData, and updates the card's text and rating. It expects
     * getReview to have filled reviewData and the view to exist. It changes no visibility, so a
     * hidden card stays hidden.
     */
    public void updateMyReview(String title, String des, int ratingNumber) {
        JSONObject myReview = reviewData.optJSONObject("my_review");
        if (myReview == null)
            myReview = new JSONObject();
        try {
            myReview.put("title", title);
            myReview.put("description", des);
            myReview.put("rate_number", ratingNumber);
            reviewData.put("my_review", myReview);
        } catch (JSONException e) {
            // JSONObject.put declares a checked JSONException; here it is only logged, and the
            // views are still updated from myReview.
            e.printStackTrace();
        }
        ((TextView) getView().findViewById(R.id.text_title_review))
                .setText(myReview.optString("title"));
        ((TextView) getView().findViewById(R.id.text_description_review))
                .setText(myReview.optString("description"));
        ((TextView) getView().findViewById(R.id.text_date_review))
                .setText(DateFormatter.format(myReview.optString("created_date")));
        RatingBar mRatingBar = (RatingBar) getView().findViewById(R.id.tesjor_rating_bar_small);
        mRatingBar.setIsIndicator(true);
        mRatingBar.setRating(myReview.optInt("rate_number"));
    }


    private void displayMapMarker() {
        // Only set, non-zero coordinates get a camera move and a marker. A missing field comes
        // back from optDouble as NaN, which fails the test, so no marker is drawn. A place with a
        // zero coordinate is also skipped.
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude) && latitude != 0 && longitude != 0) {
            // Zoom 14 with no bearing or tilt gives a flat, north-up view centered on the
            // merchant.
            final LatLng mPosition = new LatLng(latitude, longitude);
            CameraPosition mCameraPosition = CameraPosition.builder()
                    .target(mPosition)
                    .zoom(14)
                    .bearing(0)
                    .tilt(0).build();
            mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));

            // getContext can be null once the fragment is detached, so the logo load is skipped
            // then.
            if (!TextUtils.isEmpty(logoUrl) && getContext() != null) {
                mIconGenerator = new IconGenerator(getContext());
                mImageViewLogoRes = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.map_marker, null, false);
                // With no background, the generated icon is only the inflated logo image from the
                // map_marker layout.
                mIconGenerator.setBackground(null);
                mIconGenerator.setContentView(mImageViewLogoRes);
                Glide.with(getContext())
                        .load(logoUrl)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The bitmap has to be set on the content view before makeIcon,
                                // because makeIcon renders that view into the marker image. The
                                // marker is added only after the logo loads.
                                mImageViewLogoRes.setImageBitmap(resource);
                                mGoogleMap.addMarker(new MarkerOptions()
                                        .icon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon()))
                                        .position(mPosition));
                            }
                        });
            }
        }
    }

    // Builds a transaction type row with its icon and name
    private View addViewTransactionType(int drawableRes, String typeName) {
        // Inflated without a parent, so the caller adds the row to the transaction type list.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_transaction_type, null, false);
        ImageView mImageView = (ImageView) mView.findViewById(R.id.imageView_transaction_type);
        mImageView.setImageResource(drawableRes);
        TextView mTextView = (TextView) mView.findViewById(R.id.text_transaction_type);
        mTextView.setText(typeName);
        return mView;
    }

    /**
     * Stores the map for later showData calls and turns off scroll and zoom gestures and zoom
     * controls, so the map is a fixed preview. It then draws the marker if coordinates are already
     * known.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
        mGoogleMap.getUiSettings().setZoomGesturesEnabled(false);
        displayMapMarker();
    }

    @Override
    public void onResume() {
        // Each lifecycle override forwards to the MapView only when one has been created, because
        // MapView does not follow the fragment lifecycle by itself.
        if (mMapView != null)
            mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mMapView != null)
            mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        if (mMapView != null)
            mMapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        if (mMapView != null)
            mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded after super, so the map adds its own state to the same bundle that
        // onViewCreated later passes to MapView.onCreate.
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

}
