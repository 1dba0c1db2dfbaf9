/*
 * Renders the line items of one transaction detail as rows showing the item name, formatted total
 * price and a small banner image. getItemCount sizes the list from the detail's item list, and
 * onBindViewHolder reads the item at each position. The image address is the banner's base URL
 * followed by the small-size file name that ImageSizeSML generates, loaded through Glide with the
 * default logo as placeholder.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.restaurant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.restaurant.TransactionDetailModel;
import com.dorlevex.tesjorapp.recyclerviews.adapter.BaseRecyclerView;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;
import com.dorlevex.tesjorapp.utils.NumberFormat;

public class OrderedSummaryAdapter extends BaseRecyclerView {
    private Context mContext;
    private TransactionDetailModel mTsDetail;

    public OrderedSummaryAdapter(Context context, TransactionDetailModel tsDetail) {
        this.mContext = context;
        this.mTsDetail = tsDetail;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row to the parent
        // itself.
        return new OrderItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_order_completed_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof OrderItemViewHolder) {
            OrderItemViewHolder mHolder = (OrderItemViewHolder) holder;
            // Skips binding when there is no detail or no items; getItemCount already returns zero
            // for a null detail.
            if (mTsDetail != null && mTsDetail.getItem().size() > 0) {
                mHolder.mTextViewItemName.setText(mTsDetail.getItem().get(position).getItemName());
                mHolder.mTextViewTotalPrice.setText(NumberFormat.format(mTsDetail.getItem().get(position).getTotalPrice()));

                // With a file name the banner loads through Glide. With an empty one, the pending
                // Glide request on this recycled view is cleared first, so an image requested for
                // an earlier row cannot arrive after the default logo is set.
                if (!mTsDetail.getItem().get(position).getBanner().getFileName().isEmpty()) {
                    String mURLFile = ImageSizeSML.getInstance().onGenerateImageURL(mTsDetail.getItem().get(position).getBanner().getFileName()).getSmallSize();
                    Glide.with(mContext).load(mTsDetail.getItem().get(position).getBanner().getUrl() + mURLFile)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.mipmap.ic_default_logo)
                            .into(mHolder.mImageViewLogo);
                } else {
                    Glide.clear(mHolder.mImageViewLogo);
                    mHolder.mImageViewLogo.setImageResource(R.mipmap.ic_default_logo);
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        // A null detail yields no rows, so onBindViewHolder never reads it.
        return mTsDetail == null ? 0 : mTsDetail.getItem().size();
    }

    /**
     * Looks up the three views once per inflated row, so binding does not search the layout again.
     */
    private class OrderItemViewHolder extends BaseViewHolder {
        private TextView mTextViewItemName, mTextViewTotalPrice;
        private ImageView mImageViewLogo;

        private OrderItemViewHolder(View itemView) {
            super(itemView);
            mTextViewItemName  = (TextView) itemView.findViewById(R.id.item_name);
            mTextViewTotalPrice   = (TextView) itemView.findViewById(R.id.item_total_price);
            mImageViewLogo    = (ImageView) itemView.findViewById(R.id.image_view_item_ordered);

        }
    }
}
