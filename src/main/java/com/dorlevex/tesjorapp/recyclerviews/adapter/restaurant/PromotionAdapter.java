/*
 * Lists promotions followed by one extra row holding a load-more progress bar. getItemCount
 * reports the list size plus one, and getItemViewType gives the row at position size the
 * PROGRESS_BAR type, so onCreateViewHolder inflates the progress layout there and a promotion card
 * everywhere else. Binding the progress row stores its holder, and showProgressBar and
 * hideProgressBar later toggle that stored holder's bar. Promotion cards load a banner and a logo
 * through Glide and open PromotionDetailActivity when tapped.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.PromotionDetailActivity;
import com.dorlevex.tesjorapp.fragment.model.restaurant.ListPromotionModel;
import com.dorlevex.tesjorapp.recyclerviews.adapter.BaseRecyclerView;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.notification.NotificationProgressViewHolder;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.restaurant.PromotionHolder;
import com.dorlevex.tesjorapp.utils.DateFormatter;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;

import java.util.List;

public class PromotionAdapter extends BaseRecyclerView {
    /**
     * View type of the progress row; every promotion row uses type 1.
     */
    private final int PROGRESS_BAR   = 0;
    private List<ListPromotionModel> mListPromotionModel;
    private NotificationProgressViewHolder mHolderProgressbar;

    public PromotionAdapter(Context context, List<ListPromotionModel> mListPromotionModel) {
        this.mContext = context;
        this.mListPromotionModel = mListPromotionModel;
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter for the rows to redraw.
     */
    public void setData(List<ListPromotionModel> mListPromotionModel) {
        this.mListPromotionModel = mListPromotionModel;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks the layout from the view type that getItemViewType assigned to the position.
        return viewType == PROGRESS_BAR ? new NotificationProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_notification_progress_view, parent, false)) :
                new PromotionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_promotion, parent, false));
    }

    // The row after the last promotion is the load-more progress bar.
    @Override
    public int getItemViewType(int position) {
        return position == mListPromotionModel.size() ? PROGRESS_BAR : 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (holder instanceof NotificationProgressViewHolder) {
            // Keeps the progress row's holder so showProgressBar and hideProgressBar can reach its
            // bar after binding.
            mHolderProgressbar = (NotificationProgressViewHolder) holder;
        } else {
            final PromotionHolder mHolder = (PromotionHolder) holder;
            // Guards the list reads below against an empty list.
            if (mListPromotionModel.size() > 0) {
                mHolder.mTextViewName.setText(mListPromotionModel.get(position).getLegalName());

                // The expiry line is shown only when the end date is non-empty; otherwise it is
                // made INVISIBLE, which keeps its space so card heights stay equal.
                if (!mListPromotionModel.get(position).getEndDate().isEmpty()) {
                    mHolder.mTextViewExpireDate.setVisibility(View.VISIBLE);
                    // Formats the date as full month name, two-digit day and four-digit year.
                    mHolder.mTextViewExpireDate.setText(DateFormatter.format("MMMM dd, yyyy", mListPromotionModel.get(position).getExpiredDate()));
                } else {
                    mHolder.mTextViewExpireDate.setVisibility(View.INVISIBLE);
                }

                // ORs the strike-through flag into the existing paint flags so the other flags are
                // kept; repeating it on a recycled view changes nothing.
                mHolder.mTextViewPrice.setPaintFlags(mHolder.mTextViewPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                mHolder.mTextViewPrice.setText("$10");

                mHolder.mTextViewPricePromotion.setText("5");

                // A missing promotion photo shows the default banner; otherwise the photo's URL is
                // joined with the medium-size file name, and the same default banner serves as
                // placeholder and error image.
                if (mListPromotionModel.get(position).getMerchantPromotionPhoto() != null) {
                    String mURL = mListPromotionModel.get(position).getMerchantPromotionPhoto().getUrl();
                    String mFileName = ImageSizeSML.getInstance().onGenerateImageURL(mListPromotionModel.get(position).getMerchantPromotionPhoto().getFileName()).getMediumSize();
                    Glide.with(mContext).load(mURL + mFileName)
                            .placeholder(R.mipmap.bg_default_banner_m)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(R.mipmap.bg_default_banner_m)
                            .into(mHolder.mImageViewBanner);
                } else {
                    mHolder.mImageViewBanner.setImageResource(R.mipmap.bg_default_banner_m);
                }

                // The logo is loaded only when both the logo file name and the base URL are
                // non-empty, using the small-size file name.
                if (!mListPromotionModel.get(position).getLogo().isEmpty() && !mListPromotionModel.get(position).getUrl().isEmpty()) {
                    String mURL      = mListPromotionModel.get(position).getUrl();
                    String mFileName = ImageSizeSML.getInstance().onGenerateImageURL(mListPromotionModel.get(position).getLogo()).getSmallSize();
                    Glide.with(mContext).load(mURL+mFileName)
                            .placeholder(R.mipmap.ic_default_logo)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(R.mipmap.ic_default_logo)
                            .into(mHolder.mImageViewLogo);
                } else {
                    mHolder.mImageViewLogo.setImageResource(R.mipmap.ic_default_logo);
                }

                // The listener reads getAdapterPosition at click time, so the promotion opened
                // matches the card's current position even if rows moved after binding.
                mHolder.mCardViewPromotion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PromotionDetailActivity.launch(mContext, mListPromotionModel.get(mHolder.getAdapterPosition()).getMerchantId(), mListPromotionModel.get(mHolder.getAdapterPosition()).getId(), mListPromotionModel.get(mHolder.getAdapterPosition()).getPromotionTypeCd());
                    }
                });

            }
        }
    }

    /**
     * Does nothing until the progress row has been bound, and only hides a bar that is currently
     * visible.
     */
    public void hideProgressBar() {
        if (mHolderProgressbar != null && mHolderProgressbar.progressbar_loadmore.getVisibility() == View.VISIBLE) {
            mHolderProgressbar.progressbar_loadmore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Likewise ignored before the progress row is bound, and only shows a bar that is currently
     * invisible.
     */
    public void showProgressBar() {
        if (mHolderProgressbar != null && mHolderProgressbar.progressbar_loadmore.getVisibility() == View.INVISIBLE) {
            mHolderProgressbar.progressbar_loadmore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the progress bar; an empty list still yields one row, at position 0,
        // which getItemViewType marks as PROGRESS_BAR.
        return mListPromotionModel.size() + 1;
    }
}
