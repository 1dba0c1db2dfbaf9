/*
 * Shows a set of locations both as clustered markers on a Google map and as a scrollable list in a
 * bottom sheet. onViewCreated builds a fresh MapView and the list, onMapReady configures the map
 * and a ClusterManager and only then requests the locations, and onResponse hands the JSON array
 * to the list and adds one marker per entry. Choosing a marker or a list row stores it in
 * lastMarkerClick; the cluster manager's camera-idle callback then copies its fields into tags on
 * mBanner, fills the header card and animates it in. The header buttons read those tags to open
 * route, 360-video and street-view screens, and the lifecycle callbacks forward to the MapView and
 * any street viewer.
 */
package com.dorlevex.tesjorapp.fragment.tesjorpoints;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.RouteDistanceActivity;
import com.dorlevex.tesjorapp.activities.ThreeSixZeroPlayerActivity;
import com.dorlevex.tesjorapp.fragment.BaseFragment;
import com.dorlevex.tesjorapp.model.requesters.GetTopUpListLocationsRequester;
import com.dorlevex.tesjorapp.recyclerviews.adapter.BaseRecyclerView;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.services.map.MapStreetViewer;
import com.dorlevex.tesjorapp.services.map.MarkerMapRender;
import com.dorlevex.tesjorapp.services.map.model.MarkerMapModel;
import com.dorlevex.tesjorapp.utils.TesjorAnimationUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives map-ready, my-location, camera and marker events, and also serves as both listeners of
 * the location request, so every callback here runs on this one instance and shares its fields.
 */
public class TesjorPointLocationFragment extends BaseFragment implements OnMapReadyCallback,
        GoogleMap.OnMyLocationButtonClickListener,Response.ErrorListener,Response.Listener {
    private final String TAG = getClass().getSimpleName();
    private MapView mMapView;
    private FrameLayout mMapContainer;
    /**
     * mBanner is used as a key-value store through view tags; displayHeaderMarker and its click
     * handlers read the selected location back from these tags after lastMarkerClick has been
     * cleared.
     */
    private View mBanner, ivMapVideo;
    private GoogleMap mGoogleMap;
    private ClusterManager<MarkerMapModel> mClusterManager;
    /**
     * Pending selection, set by a marker or row click and consumed and reset to null by
     * onCameraIdle once the camera stops.
     */
    private MarkerMapModel lastMarkerClick;
    /**
     * The marker whose header is currently shown, used to ignore repeated clicks on it;
     * animate(false) resets it so the same marker can be picked again.
     */
    private MarkerMapModel tmpClick;
    /**
     * True only between a list row click and the next camera idle, telling the camera-move
     * listener not to hide the header during that camera animation.
     */
    private boolean isItemClicked = false, isStreetViewer = false;
    private ProgressBar mProgressBar;
    private RecyclerView mRecyclerView;
    private TopUpLocationsAdapter adapter;

    private RelativeLayout mTopUpList;
    private BottomSheetBehavior mBottomSheetBehavior;

    public boolean isStreetViewer() {
        return isStreetViewer;
    }

    /**
     * Switches between street-view mode and map mode; passing false empties the container, which
     * removes the street viewer added on top, and puts the MapView back as its only child.
     */
    public void setStreetViewer(boolean streetViewer) {
        isStreetViewer = streetViewer;
        if (streetViewer) {
            ivMapVideo.setVisibility(View.VISIBLE);
            mTopUpList.setVisibility(View.GONE);
        } else {
            mMapContainer.removeAllViews();
            mMapContainer.addView(mMapView);
            mTopUpList.setVisibility(View.VISIBLE);
            ivMapVideo.setVisibility(View.GONE);
        }
    }

    private MapStreetViewer mMapStreetViewer;
    /**
     * Kept from onCreateView so each MapStreetViewer created later receives the same bundle in its
     * onCreate.
     */
    private Bundle mSavedInstanceState;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
        return inflater.inflate(R.layout.fragment_tesjor_point_location, container, false);
    }

    /**
     * Created lazily on the first request and reused for later ones.
     */
    private GetTopUpListLocationsRequester mRequester;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMapContainer = (FrameLayout) view.findViewById(R.id.map_container_top_up);

        mBanner = view.findViewById(R.id.merchant_banner_layout);
        ivMapVideo = view.findViewById(R.id.iv_st_video360);

        // The container is emptied before the new MapView is added, so creating the view again
        // never leaves two maps stacked in it.
        mMapContainer.removeAllViews();
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar_top_up);

        mTopUpList = (RelativeLayout) view.findViewById(R.id.relative_layout_bottom_sheet_top_up);

        // Bottom sheet height is the screen height divided by 1.7 and truncated, e.g. 1920 px
        // gives 1920 / 1.7 = 1129.4, so 1129 px.
        mTopUpList.getLayoutParams().height = (int) (Resources.getSystem().getDisplayMetrics().heightPixels/1.7);

        mBottomSheetBehavior=BottomSheetBehavior.from(mTopUpList);

        // A MapView left over from an earlier view creation is destroyed before being replaced.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        mMapView = new MapView(getContext());
        // MapView must receive onCreate before getMapAsync; onMapReady then runs later with the
        // GoogleMap instance.
        mMapView.onCreate(savedInstanceState);
        mMapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mMapView.getMapAsync(this);
        mMapContainer.addView(mMapView);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_top_up);
        adapter = new TopUpLocationsAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Every map starts at this fixed point at zoom level 12, until a selection moves the
        // camera.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(11.5449, 104.8922), 12.0f));
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mGoogleMap.setTrafficEnabled(true);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        mGoogleMap.setOnMyLocationButtonClickListener(this);

        // Tapping empty map hides the header card.
        mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                animate(false);
            }
        });
        mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Any camera move hides the header, except while a list row selection is in
                // progress (both lastMarkerClick set and isItemClicked true), so the row's own
                // camera animation does not hide it.
                if (lastMarkerClick == null || !isItemClicked) animate(false);
            }
        });
        // Subclassed so that, after the normal re-clustering on camera idle, a pending selection
        // is shown: its fields go into mBanner's tags, the header is filled, and it is shown 200
        // ms later, the same delay animate(false) waits before hiding the card.
        mClusterManager = new ClusterManager<MarkerMapModel>(getContext(), mGoogleMap) {
            @Override
            public void onCameraIdle() {
                super.onCameraIdle();
                if (isItemClicked || lastMarkerClick != null) {
                    mBanner.setTag(R.id.merchant_id, lastMarkerClick.getId());
                    mBanner.setTag(R.id.merchant_name, lastMarkerClick.getName());
                    mBanner.setTag(R.id.merchant_banner_url, lastMarkerClick.getBannerURL());
                    mBanner.setTag(R.id.merchant_logo_url, lastMarkerClick.getLogoURL());
                    mBanner.setTag(R.id.merchant_latitude, lastMarkerClick.getPosition().latitude);
                    mBanner.setTag(R.id.merchant_longitude, lastMarkerClick.getPosition().longitude);
                    mBanner.setTag(R.id.merchant_videoid, lastMarkerClick.getVideoId());
                    displayHeaderMarker();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animate(true);
                        }
                    }, 200);
                    // Clearing both flags makes later idle events from ordinary panning do nothing
                    // here.
                    isItemClicked = false;
                    lastMarkerClick = null;
                }
            }
        };
        // A click on a different marker than the one shown hides the current header, records the
        // new one and collapses the sheet; clicking the shown marker again records nothing.
        // Returning false keeps the map's default marker behaviour, which moves the camera to the
        // marker and so leads to onCameraIdle showing the header.
        mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MarkerMapModel>() {
            @Override
            public boolean onClusterItemClick(MarkerMapModel markerMapModel) {
                if (tmpClick == null || tmpClick != markerMapModel) {
                    if (tmpClick != markerMapModel) {
                        animate(false);
                    }
                    lastMarkerClick = markerMapModel;
                    tmpClick = markerMapModel;
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                return false;
            }
        });
        // The ClusterManager has to receive both camera-idle and marker-click events from the map
        // for clustering and item clicks to work.
        mGoogleMap.setOnCameraIdleListener(mClusterManager);
        mGoogleMap.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setRenderer(new MarkerMapRender(getContext(), mGoogleMap, mClusterManager));
        // Requested only here so that mClusterManager already exists when onResponse adds markers.
        getTopUPListLocations();
    }

    /**
     * Fills the header card from lastMarkerClick, so it must run before onCameraIdle resets that
     * field; each call replaces the click listeners set by the previous one.
     */
    private void displayHeaderMarker() {
        Glide.with(getContext()).load(lastMarkerClick.getBannerURL())
                .placeholder(R.mipmap.bg_default_banner_s).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.mipmap.bg_default_banner_s).into((ImageView) getView().findViewById(R.id.imageView_banner_item_map));
        ((ImageView) getView().findViewById(R.id.imageView_logo_item_map)).setImageBitmap(lastMarkerClick.getBitmapLogo());
        ((TextView) getView().findViewById(R.id.text_name_item_map)).setText(lastMarkerClick.getName());
        getView().findViewById(R.id.imageView_map_Distance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Route data comes from mBanner's tags, not from lastMarkerClick, since that field
                // is already null when the button is pressed.
                RouteDistanceActivity.launch(getContext(),
                                             String.valueOf(mBanner.getTag(R.id.merchant_logo_url)),
                                             String.valueOf(mBanner.getTag(R.id.merchant_latitude)),
                                             String.valueOf(mBanner.getTag(R.id.merchant_longitude)),
                                             (Integer) mBanner.getTag(R.id.merchant_id),
                                             String.valueOf(mBanner.getTag(R.id.merchant_name)));
            }
        });
        // The 360-video button is shown only when the stored video id is a non-empty string.
        if(String.valueOf(mBanner.getTag(R.id.merchant_videoid)).isEmpty()){
            getView().findViewById(R.id.iv_video360).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.iv_video360).setVisibility(View.VISIBLE);
        }
        getView().findViewById(R.id.iv_video360).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreeSixZeroPlayerActivity.launch(getContext(), String.valueOf(mBanner.getTag(R.id.merchant_videoid)));
            }
        });
        // Street view hides the header, destroys any previous viewer, creates a new one at the
        // stored coordinates and adds it on top of the MapView before switching to street-view
        // mode.
        getView().findViewById(R.id.imageView_map_streetView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animate(false);

                LatLng mLatLng = new LatLng((Double)mBanner.getTag(R.id.merchant_latitude),
                        (Double)mBanner.getTag(R.id.merchant_longitude));
                if (mMapStreetViewer != null) {
                    mMapStreetViewer.onDestroy();
                }
                mMapStreetViewer = new MapStreetViewer(getContext(), mLatLng);
                mMapStreetViewer.onCreate(mSavedInstanceState);

                mMapContainer.addView(mMapStreetViewer);
                setStreetViewer(true);
            }
        });
        // The video button shown in street-view mode plays the video of the location whose header
        // was last filled.
        ivMapVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ThreeSixZeroPlayerActivity.launch(getContext(), String.valueOf(mBanner.getTag(R.id.merchant_videoid)));
            }
        });
    }

    /**
     * true makes the outer layout visible and scales the card in; false scales it out and hides
     * both layouts after 200 ms. Any exception, such as the fragment having no view, is logged and
     * ignored.
     */
    private void animate(boolean in) {
        try {
            if (in) {
                getView().findViewById(R.id.marker_main_layout).setVisibility(View.VISIBLE);
                TesjorAnimationUtil.AnimateScaleInMapHeader(getContext(), getView().findViewById(R.id.marker_layout));
            } else {
                // Resetting tmpClick here lets the marker that was just hidden be selected again.
                tmpClick = null;
                TesjorAnimationUtil.AnimateScaleOutMapHeader(getContext(), getView().findViewById(R.id.marker_layout));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // By the time the delayed hide runs the fragment may have lost its view,
                        // so it stops early then.
                        if (getView() == null) {
                            return;
                        }
                        getView().findViewById(R.id.marker_main_layout).setVisibility(View.GONE);
                        getView().findViewById(R.id.marker_layout).setVisibility(View.GONE);
                    }
                }, 200);

            }
        } catch (Exception e) {
            Log.d(TAG, ">>>Catch Exception<<< " + e.toString());
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false keeps the map's default handling of the my-location button.
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        super.onStart();
        // MapView and the street viewer need each lifecycle event forwarded to them; start is
        // forwarded after the fragment's own onStart.
        if (mMapView != null) {
            mMapView.onStart();
        }
        if (mMapStreetViewer != null) {
            mMapStreetViewer.onStart();
        }
    }

    @Override
    public void onStop() {
        // Stop, pause, destroy and low-memory are forwarded before the fragment's own handling
        // runs.
        if (mMapView != null) {
            mMapView.onStop();
        }
        if (mMapStreetViewer != null) {
            mMapStreetViewer.onStop();
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mMapStreetViewer != null) {
            mMapStreetViewer.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mMapStreetViewer != null) {
            mMapStreetViewer.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
        if (mMapStreetViewer != null) {
            mMapStreetViewer.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
        if (mMapStreetViewer != null) {
            mMapStreetViewer.onPause();
        }
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both views write their state into the same outState bundle.
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
        if (mMapStreetViewer != null) {
            mMapStreetViewer.onSaveInstanceState(outState);
        }
    }


    /**
     * This fragment receives both outcomes of the request: onResponse on success and
     * onErrorResponse on failure.
     */
    private void getTopUPListLocations(){
        if(mRequester==null) {
            mRequester=new GetTopUpListLocationsRequester(getContext());
        }
        mRequester.setOnErrorListener(this);
        mRequester.execute(this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
       // On a failed request the spinner and the whole list sheet are hidden, leaving only the
       // map.
       mProgressBar.setVisibility(View.GONE);
        mTopUpList.setVisibility(View.GONE);
    }

    /**
     * Expects a JSONObject whose "data" array holds one object per location; the adapter keeps the
     * same array that the markers are built from.
     */
    @Override
    public void onResponse(Object response) {
        mProgressBar.setVisibility(View.GONE);


        try {
            final JSONObject mJsonObject=(JSONObject)response;
            final JSONArray mJsonArray=mJsonObject.optJSONArray("data");
            adapter.setList(mJsonArray);
            adapter.notifyDataSetChanged();
            // Entries with a logo URL get their marker only after Glide delivers the bitmap
            // asynchronously, so those markers arrive in load-completion order; entries without a
            // logo are added straight away with no bitmap. cluster() runs after each add so the
            // map updates as markers arrive.
            for (int i = 0; i < mJsonArray.length(); i++) {
                if(!mJsonArray.optJSONObject(i).optString("logo").isEmpty()) {
                    // A final copy of the index is needed because the anonymous target reads it
                    // after the loop has moved on.
                    final int finalI = i;
                    Glide.with(getActivity())
                            .load(mJsonArray.optJSONObject(i).optString("logo"))
                            .asBitmap()
                            .error(R.mipmap.ic_default_map)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // The callback can come after the map set-up changed, so the
                                    // marker is only added when the cluster manager exists.
                                    if (mClusterManager != null) {
                                        MarkerMapModel model = new MarkerMapModel();
                                        model.setId(mJsonArray.optJSONObject(finalI).optInt("id"));
                                        model.setName(mJsonArray.optJSONObject(finalI).optString("legal_name"));
                                        model.setPosition(new LatLng(mJsonArray.optJSONObject(finalI).optDouble("latitude"),
                                                mJsonArray.optJSONObject(finalI).optDouble("longitude")));
                                        model.setVideoId(mJsonArray.optJSONObject(finalI).optString("video360"));
                                        model.setBitmapLogo(resource);
                                        model.setLogoURL(mJsonArray.optJSONObject(finalI).optString("logo"));
                                        model.setBannerURL(mJsonArray.optJSONObject(finalI).optString("banner"));
                                        mClusterManager.addItem(model);
                                        mClusterManager.cluster();
                                    }
                                }
                            });
                }else {
                    MarkerMapModel model = new MarkerMapModel();
                    model.setId(mJsonArray.optJSONObject(i).optInt("id"));
                    model.setName(mJsonArray.optJSONObject(i).optString("legal_name"));
                    model.setPosition(new LatLng(mJsonArray.optJSONObject(i).optDouble("latitude"),
                            mJsonArray.optJSONObject(i).optDouble("longitude")));
                    model.setVideoId(mJsonArray.optJSONObject(i).optString("video360"));
                    model.setLogoURL(mJsonArray.optJSONObject(i).optString("logo"));
                    model.setBannerURL(mJsonArray.optJSONObject(i).optString("banner"));
                    mClusterManager.addItem(model);
                    mClusterManager.cluster();
                }
            }

        } catch (Exception e) {
            Log.w(getClass().getSimpleName(),">>>Catch Exception<<< ",e);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Binds each object of the "data" array to a row showing its logo and "legal_name".
     */
    private class TopUpLocationsAdapter extends BaseRecyclerView {
        private JSONArray mJsonArray;

        /**
         * Only stores the reference; the caller must notify the adapter afterwards.
         */
        private void setList(JSONArray mJsonArray) {
            this.mJsonArray = mJsonArray;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TopUpLocationsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.top_up_location, parent, false));
        }

        @Override
        public void onBindViewHolder(final BaseViewHolder holder, final int position) {
            final TopUpLocationsHolder mHolder=(TopUpLocationsHolder)holder;
            if(mJsonArray!=null){
                // The first row gets a 30dp top and 5dp bottom margin; other rows get the holder's
                // original layout params back, because recycled holders that showed row 0 would
                // otherwise keep its margins.
                if(position==0){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    params.setMargins(0, getContext().getResources().getDimensionPixelSize(R.dimen.size_30dp),0,getContext().getResources().getDimensionPixelSize(R.dimen.size_5dp));
                    mHolder.parent.setLayoutParams(params);
                    Glide.with(TesjorPointLocationFragment.this.getActivity())
                            .load(mJsonArray.optJSONObject(position).optString("logo"))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.ic_default_logo)
                            .into(mHolder.mImageViewLogo);
                    mHolder.mTextViewName.setText(mJsonArray.optJSONObject(position).optString("legal_name"));

                } else {
                    mHolder.parent.setLayoutParams(mHolder.mDefaultParams);
                }
                Glide.with(TesjorPointLocationFragment.this.getActivity())
                        .load(mJsonArray.optJSONObject(position).optString("logo"))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.ic_default_logo)
                        .into(mHolder.mImageViewLogo);
                mHolder.mTextViewName.setText(mJsonArray.optJSONObject(position).optString("legal_name"));
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows until a response has set the array.
            return mJsonArray != null ? mJsonArray.length() : 0;
        }

        private class TopUpLocationsHolder extends BaseViewHolder implements View.OnClickListener{
            private LinearLayout parent;
            private ImageView mImageViewLogo;
            private TextView mTextViewName;
            private ViewGroup.LayoutParams mDefaultParams;

            private TopUpLocationsHolder(View itemView) {
                super(itemView);

                parent=(LinearLayout)itemView.findViewById(R.id.parent);
                // Captured once from the inflated layout so recycled rows can be reset to it.
                mDefaultParams=parent.getLayoutParams();
                mImageViewLogo=(ImageView)itemView.findViewById(R.id.logo_top_up);
                // Drawing cache is enabled so a click can take the shown logo as a bitmap for the
                // header card.
                mImageViewLogo.setDrawingCacheEnabled(true);
                mTextViewName=(TextView)itemView.findViewById(R.id.name_top_up);

                parent.setOnClickListener(this);
            }

            @Override
            public void onClick(final View v) {
                animate(false);
                if(v.getId()==R.id.parent) {
                    // Before the map is ready, a row click only hides the header.
                    if (mGoogleMap != null) {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        final CameraPosition mCameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(mJsonArray.optJSONObject(getAdapterPosition()).optDouble("latitude"),
                                        mJsonArray.optJSONObject(getAdapterPosition()).optDouble("longitude"))).
                                        zoom(16.0f).bearing(0.0f).tilt(0.0f).build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition), null);
                        lastMarkerClick = new MarkerMapModel();
                        lastMarkerClick.setId(mJsonArray.optJSONObject(getAdapterPosition()).optInt("id"));
                        lastMarkerClick.setName(mJsonArray.optJSONObject(getAdapterPosition()).optString("legal_name"));
                        lastMarkerClick.setPosition(new LatLng(mJsonArray.optJSONObject(getAdapterPosition()).optDouble("latitude"),
                                mJsonArray.optJSONObject(getAdapterPosition()).optDouble("longitude")));
                        lastMarkerClick.setVideoId(mJsonArray.optJSONObject(getAdapterPosition()).optString("video360"));
                        lastMarkerClick.setBitmapLogo(mImageViewLogo.getDrawingCache());
                        lastMarkerClick.setLogoURL(mJsonArray.optJSONObject(getAdapterPosition()).optString("logo"));
                        lastMarkerClick.setBannerURL(mJsonArray.optJSONObject(getAdapterPosition()).optString("banner"));
                        isItemClicked =true;
                    }
                }
            }
        }
    }
}
