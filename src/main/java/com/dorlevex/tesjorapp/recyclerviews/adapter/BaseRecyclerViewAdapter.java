/*
 * Supplies a base adapter whose data list sets the item count and whose helpers run an entrance
 * animation on a row view. Creating and binding view holders is passed straight to the superclass.
 * The four animation helpers share one lastPosition counter. Each animates only when the bound
 * position is above the highest position animated so far, then records it, so rows animate once as
 * the list grows downward and not again when scrolled back. The registered callback is stored here
 * but never invoked in this code.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerViewAdapter extends BaseRecyclerView {

    private static final int FADE_DURATION = 1000; // in milliseconds
    protected List<BaseViewHolder> mBaseViewHolder = new ArrayList<>();
    protected List<?> mDataList;
    protected Context mContext;
    protected OnBaseRecyclerViewAdapter mOnBaseRecyclerViewAdapter;
    /**
     * Starts at -1 so the first bind at position 0 passes the position > lastPosition test. It is
     * shared by all four helpers, so for any one position only the first helper called actually
     * runs.
     */
    private int lastPosition = -1, latestPostRecyclerview;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    protected void setAnimation(View viewToAnimate, int position) {
        if (position > lastPosition) {
            // Uses the platform's built-in slide-in-from-left animation.
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    protected void setFadeAnimation(View view, int position) {
        if (position > lastPosition) {
            AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(FADE_DURATION);
            view.startAnimation(anim);
            lastPosition = position;
        }
    }

    protected void setTranAnimation(View view, int position) {
        if (position > lastPosition) {
            // Translation is in pixels: the row starts 110 px below its place and fully
            // transparent, then rises and fades in over 400 ms.
            view.setTranslationY(110);
            view.setAlpha(0f);
            view.animate()
                    .translationY(0)
                    .setDuration(400)
                    .alpha(1f)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();

            lastPosition = position;
        }

    }

    protected void setScaleAnimation(View view, int position) {
        if (position > lastPosition) {
            // The pivot is at 0.5 of the view's own width and height, so the row grows from its
            // center, from zero to full size, over FADE_DURATION (1000 ms).
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(FADE_DURATION);
            view.startAnimation(anim);
            lastPosition = position;
        }
    }


    @Override
    public int getItemCount() {
        // mDataList must be set before the RecyclerView asks for the count, or this call throws.
        return mDataList.size();
    }

    public void setOnCallBack(OnBaseRecyclerViewAdapter mCallBack){
        this.mOnBaseRecyclerViewAdapter = mCallBack;
    }

    public interface OnBaseRecyclerViewAdapter{
        void onCallBack(Object mObject, Object mObject2);
    }
}
