/*
 * Shows a coupon spin wheel whose outcome is fixed before it turns. The pool of amounts, the won
 * price and the winning brand come from a JSON string passed in the launch intent, or from a
 * request keyed by a transaction id. spinPool parses that JSON, finds the positions of the price
 * and brand, then builds the wheel and a row of brand logos. A button press or touch release
 * scrolls the wheel by a distance computed from the price position, and each item change moves a
 * highlight along the logo row. When scrolling ends, the highlight jumps to the winning brand, a
 * win or loss dialog appears and the result is reported; dismissing the dialog closes the screen.
 */
package com.dorlevex.tesjorapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnTouchUpListener;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.AbstractWheelCustomAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.coupon.SpinModel;
import com.dorlevex.tesjorapp.model.requesters.GetSpinPoolV2;
import com.dorlevex.tesjorapp.model.requesters.PostWinSpinCoupon;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.utils.TesjorAnimationUtil;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CouponSpinActivity extends BaseActivity {
    private final String TAG = getClass().getSimpleName();
    /**
     * Wheel values in order: 0 is shown as TRY AGAIN and any other value as a dollar amount. It is
     * filled in spinPool and read by SpinAdapter and the spin distance.
     */
    private List<Integer> mSpinPool = new ArrayList<Integer>();
    private LinearLayout mLinCon;
    private WheelVerticalView mWheel;
    /**
     * Index of the next logo to highlight on an item change; it wraps to 0 after the last logo.
     */
    private int mSelectNewItem = 0;
    /**
     * Index of the logo currently highlighted, which is cleared before the next one is set.
     */
    private int mSelectOldItem = 0;
    private Button mBtnSpin;
    /**
     * Index in mSpinPool of the first entry equal to the won price; it stays 0 if no entry
     * matches.
     */
    private int mPricePos = 0;
    /**
     * Won amount: above 0 selects the win dialog, otherwise the losing message is shown.
     */
    private int mWinPrice = 0;
    private TextView mTextViewWinOfCoupon;
    private SpinModel mSpinModel;
    /**
     * Index in the brand list of the winning brand id; -1 means no brand matched, and the win
     * dialog then hides the logo and name.
     */
    private int mBrandIDPos = -1;
    private String mLosingMessage;
    /**
     * Fires on every item change while the wheel turns, so the logo highlight advances one step
     * per item passed.
     */
    private OnWheelChangedListener mChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
            startSelectItem();
        }
    };
    private OnWheelScrollListener mScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(AbstractWheel wheel) {
            // Blocks a second spin once scrolling starts.
            mBtnSpin.setClickable(false);
        }

        // The order is highlight, then result dialog, then report. Dismissing the dialog finishes
        // the activity; the report request is already sent, but is not sent again after that.
        @Override
        public void onScrollingFinished(AbstractWheel wheel) {
            // highlight winning brand
            selectItemPosition(getBrandIDPos());
            // show dialog here
            showResultDialog();
            // call api win coupon spin
            postWinSpinCoupon();
        }
    };

    @Override
    public void statusBarTransparent() {
    }

    /**
     * Starts the screen with a ready pool sent as a string extra, so onCreate makes no network
     * request.
     */
    public static void launch(Context context, JSONObject jsonObject) {

        Intent mIntent = new Intent(context, CouponSpinActivity.class);
        mIntent.putExtra("jsonObject", jsonObject.toString());
        context.startActivity(mIntent);
    }

    /**
     * Starts the screen for a result with request code 99 and only a transaction id, so onCreate
     * fetches the pool. The context is cast to Activity. The caller gets RESULT_OK only when the
     * losing dialog is dismissed.
     */
    public static void launchForResult(Context context, int id) {
        Intent mIntent = new Intent(context, CouponSpinActivity.class);
        mIntent.putExtra("transaction_id", id);
        ((Activity) context).startActivityForResult(mIntent, 99);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_spin);
        mLinCon = (LinearLayout) findViewById(R.id.lin_con_img_res);
        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The X icon goes through onBackPressed, so it gets the same exit confirmation as the back
        // key.
        menuView.setState(MaterialMenuDrawable.IconState.X);
        mTextViewWinOfCoupon = (TextView) findViewById(R.id.text_stroke_win_of_coupon);

        // A jsonObject extra means the pool is already known; otherwise it is fetched with the
        // transaction_id extra.
        if (getIntent().getStringExtra("jsonObject") == null)
            requestSpinPool();
        else
            spinPool(getIntent().getStringExtra("jsonObject"));
    }

    /**
     * Inflates one logo view per brand into mLinCon in brand-list order, so child i matches brand
     * index i, which getBrandIDPos relies on. Views start invisible, and the whole array is handed
     * to the animation helper.
     */
    private void initBrand() {
        if (mSpinModel.getBrandPools() != null && mSpinModel.getBrandPools().size() > 0) {
            final View[] brandViews = new View[mSpinModel.getBrandPools().size()];
            for (int i = 0; i < mSpinModel.getBrandPools().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_res_coupon_spin, mLinCon, false);
                ImageView mImageView = (ImageView) view.findViewById(R.id.imv_coupon);
                Glide.with(this).load(mSpinModel.getBrandPools().get(i).getPhotoUrl()).
                        placeholder(R.mipmap.ic_default_logo).diskCacheStrategy(DiskCacheStrategy.ALL).
                        error(R.mipmap.ic_default_logo).into(mImageView);
                mLinCon.addView(view);
                brandViews[i] = view;
                view.setVisibility(View.INVISIBLE);
            }
            TesjorAnimationUtil.AnimateScaleInSpin(brandViews);
        }
    }

    /**
     * Moves the highlight one logo along and wraps around. With three logos and mSelectNewItem at
     * 3, the else branch highlights logo 0 and leaves mSelectNewItem at 1. Does nothing before any
     * logos exist.
     */
    private void startSelectItem() {
        if (mLinCon.getChildCount() > 0) {
            clearSelectItem(mSelectOldItem);
            if (mSelectNewItem < mLinCon.getChildCount()) {
                mSelectOldItem = mSelectNewItem;
                selectItem(mSelectNewItem);
                mSelectNewItem++;
            } else {
                mSelectNewItem = 0;
                mSelectOldItem = mSelectNewItem;
                selectItem(mSelectNewItem);
                mSelectNewItem++;
            }
        }
    }

    /**
     * A missing child makes getChildAt return null; the resulting exception is printed and
     * ignored, so the spin goes on.
     */
    private void selectItem(int selectNewItem) {
        try {
            mLinCon.getChildAt(selectNewItem).setBackgroundResource(R.drawable.bg_brand_selected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearSelectItem(int selectOldItem) {
        try {
            mLinCon.getChildAt(selectOldItem).setBackgroundResource(R.drawable.bg_brand);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the rolling highlight with the winning brand's logo. With id -1 no logo gets
     * highlighted.
     */
    private void selectItemPosition(int id) {
        clearSelectItem(mSelectOldItem);
        selectItem(id);
    }

    /**
     * A progress dialog that can't be cancelled covers the fetch. On error, the message dialog
     * closes the screen after OK; on success, the response takes the same parsing path as a JSON
     * passed at launch.
     */
    private void requestSpinPool() {
        final ProgressDialog proDia = ProgressDialog.show(this, "", "Loading...", false);
        GetSpinPoolV2 fn = new GetSpinPoolV2(this);
        fn.setTransactionId(getIntent().getExtras().getInt("transaction_id"));
        fn.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                proDia.dismiss();
                showDialog(TesjorSuperRequest.getErrorMessageFrom(error));
            }
        });
        fn.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                proDia.dismiss();
                spinPool(response.toString());
            }
        });
    }

    /**
     * Back is handled only while the wheel is enabled, and then through a confirm dialog. After a
     * spin starts the wheel is disabled and back does nothing, so the result dialog decides when
     * the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (mWheel.isEnabled())
            TesjorAlertDialog.with(this, "Do you want to exit without trying to spin?").setButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            }).setNeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).showDialog();
    }

    /**
     * Parses the JSON and derives the positions the spin and the result depend on. For example,
     * pool [0,5,10,5] with price 5 gives price position 1, the first match. Any exception here,
     * such as a null brand list, is logged and the screen closes.
     */
    private void spinPool(String jsonObject) {
        try {
            mSpinModel = new Gson().fromJson(jsonObject, SpinModel.class);
            setLosingMessage(mSpinModel.getLosingMessage());
            // addAll appends to the list, so each call adds the pool's entries again.
            mSpinPool.addAll(mSpinModel.getSpinPools());
            mWinPrice = mSpinModel.getPrice();
            for (int i = 0; i < mSpinPool.size(); i++) {
                if (mSpinPool.get(i) == mSpinModel.getPrice()) {
                    setPricePos(i);
                    break;
                }
            }

            // The brand position is the index of the first brand whose id equals the winning brand
            // id; it stays -1 without a match.
            for (int i = 0; i < mSpinModel.getBrandPools().size(); i++) {
                if (mSpinModel.getBrandPools().get(i).getId() == mSpinModel.getBrandId()) {
                    setBrandIDPos(i);
                    break;
                }
            }
            // The count shown is the brand-list size, which is also the number of logos built by
            // initBrand.
            mTextViewWinOfCoupon.setText("Win 1 of " + (mSpinModel.getBrandPools().size()) + " participating Restaurants");
            initSpin();
            initBrand();
        } catch (Exception e) {
            Log.w(TAG, ">>>Catch Exception<<< ", e);
            finish();
        }
    }

    public int getBrandIDPos() {
        return mBrandIDPos;
    }

    public void setBrandIDPos(int mBrandIDPos) {
        this.mBrandIDPos = mBrandIDPos;
    }

    public int getPricePos() {
        return mPricePos;
    }

    public void setPricePos(int mPricePos) {
        this.mPricePos = mPricePos;
    }

    /**
     * Connects the wheel to mSpinPool through SpinAdapter, starts it at item 0 and makes it
     * cyclic. The button and a touch release start the same spin and differ only in duration, 8000
     * against 6000.
     */
    private void initSpin() {
        mWheel = (WheelVerticalView) findViewById(R.id.spin_wheel);
        mWheel.setViewAdapter(new SpinAdapter(this));
        mWheel.setCurrentItem(0);
        mWheel.addChangingListener(mChangedListener);
        mWheel.addScrollingListener(mScrollListener);
        mWheel.setOnTouchUpListener(new OnTouchUpListener() {
            @Override
            public void onTouchUp(int dis) {
                mWheel.setEnabled(false);
                mBtnSpin.setClickable(false);
                // The distance is ten times the pool size plus the offset from the current item to
                // the price position, scaled by getScrollDes. For example, a pool of 8, price
                // position 3 and current item 1 give 80 + 2 * getScrollDes().
                int numPosition = (mSpinPool.size() * 10) + ((getPricePos() - mWheel.getCurrentItem()) * mWheel.getScrollDes());
                mWheel.scroll(numPosition, 6000);
            }
        });
        mWheel.setCyclic(true);
        mBtnSpin = (Button) findViewById(R.id.btn_spin);
        mBtnSpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWheel.setEnabled(false);
                mBtnSpin.setClickable(false);
                int numPosition = (mSpinPool.size() * 10) + ((getPricePos() - mWheel.getCurrentItem()) * mWheel.getScrollDes());
                mWheel.scroll(numPosition, 8000);
            }
        });
    }

    /**
     * Reports the result under the model's transaction id; the success response is ignored.
     */
    private void postWinSpinCoupon() {
        PostWinSpinCoupon fn = new PostWinSpinCoupon(this);
        fn.setTransactionId(mSpinModel.getTransactionId());
        fn.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Each error response sends the same request again with the same transaction id a
                // second later, while the screen is still open.
                mWheel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing())
                            postWinSpinCoupon();
                    }
                }, 1000);
            }
        });
        fn.execute(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
            }
        });
    }

    /**
     * Used for load errors. OK closes the screen, because there is no pool to spin.
     */
    private void showDialog(String msg) {
        TesjorAlertDialog.with(this, msg).setButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        }).showDialog();
    }

    /**
     * Builds the win dialog when mWinPrice is above 0 and the loss dialog otherwise. Either dialog
     * finishes the activity when dismissed, and only the loss dialog sets RESULT_OK first.
     */
    private void showResultDialog() {
        final AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
        if (mWinPrice > 0) {
            View mView = LayoutInflater.from(this).inflate(R.layout.layout_win_coupon_spin, null, false);
            ImageView mImageViewWinCoupon = (ImageView) mView.findViewById(R.id.imageView_win_coupon);
            mImageViewWinCoupon.setImageResource(getWinCouponIdImg(mWinPrice));
            ImageView mImageViewResLogo = (ImageView) mView.findViewById(R.id.imageView_res_logo_win_coupon);
            SpinModel.BrandPool winBrand = null;
            try {
                // get(-1) or any out-of-range index throws; the catch leaves winBrand null, so the
                // logo and name are hidden.
                winBrand = mSpinModel.getBrandPools().get(getBrandIDPos());
            } catch (Exception e) {
                Log.d(TAG, ">>>Catch Exception<<< winBrand: " + e.toString());
            }
            TextView mTextViewResName = (TextView) mView.findViewById(R.id.text_res_name_win_coupon);
            if (winBrand != null) {
                Glide.with(this).load(winBrand.getPhotoUrl()).
                        placeholder(R.mipmap.ic_default_logo).diskCacheStrategy(DiskCacheStrategy.ALL).
                        error(R.mipmap.ic_default_logo).into(mImageViewResLogo);
                mTextViewResName.setText(winBrand.getName());
            } else {
                mImageViewResLogo.setVisibility(View.GONE);
                mTextViewResName.setVisibility(View.GONE);
            }
            mAlertDialog.setView(mView);
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });

        } else {
            View mView = LayoutInflater.from(this).inflate(R.layout.layout_lost_coupon_spin, null, false);
            TextView mTextView = (TextView) mView.findViewById(R.id.text_msg_lost_coupon);
            mTextView.setText(getLosingMessage());
            mAlertDialog.setView(mView);
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
        mAlertDialog.create().show();
    }

    /**
     * Maps the amounts 5, 10, 15, 20 and 25 to their coupon image; any other amount gets the
     * default banner.
     */
    private int getWinCouponIdImg(int number) {
        switch (number) {
            case 5:
                return R.mipmap.ic_win_5;
            case 10:
                return R.mipmap.ic_win_10;
            case 15:
                return R.mipmap.ic_win_15;
            case 20:
                return R.mipmap.ic_win_20;
            case 25:
                return R.mipmap.ic_win_25;
            default:
                return R.mipmap.bg_default_banner_m;
        }
    }

    /**
     * Supplies wheel items from mSpinPool. An entry of 0 reads TRY AGAIN and others read as
     * dollars, so 15 becomes $15.
     */
    private class SpinAdapter extends AbstractWheelCustomAdapter {
        private SpinAdapter(Context context) {
            super(context, R.layout.item_coupon_spin);
        }

        @Override
        protected void configureItemView(View view, int index) {
            TextView mTextView = (TextView) view.findViewById(R.id.text_number);
            if (mSpinPool.get(index) == 0) {
                mTextView.setText("TRY\nAGAIN");
            } else {
                mTextView.setText("$" + mSpinPool.get(index));
            }
        }

        @Override
        public int getItemsCount() {
            // The wheel's item count follows the pool size, which is also the multiplier in the
            // spin distance.
            return mSpinPool.size();
        }
    }

    /**
     * Text from the model that the loss dialog displays.
     */
    public String getLosingMessage() {
        return mLosingMessage;
    }

    public void setLosingMessage(String mLosingMessage) {
        this.mLosingMessage = mLosingMessage;
    }
}
