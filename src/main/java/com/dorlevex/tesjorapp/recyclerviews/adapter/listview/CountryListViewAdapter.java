/*
 * Shows a single line of text per item for a list that can hold several model types.
 * onBindViewHolder picks the label by testing each item against country, state, city, language,
 * balance log source code and delivery location models, and casts anything else to String. Each
 * row's holder reports clicks, with the adapter position, to an optional listener.
 */
package com.dorlevex.tesjorapp.recyclerviews.adapter.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.language.LanguageModel;
import com.dorlevex.tesjorapp.fragment.model.restaurant.RestaurantAboutModel;
import com.dorlevex.tesjorapp.fragment.model.tesjorcoin.BalanceLogSourceCodeModel;
import com.dorlevex.tesjorapp.model.realms.DeliveryLocation;
import com.dorlevex.tesjorapp.recyclerviews.adapter.BaseRecyclerView;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CountryListViewAdapter extends BaseRecyclerView {

    private Context mContext;
    /**
     * A raw List, so it can hold any mix of the model types above or plain strings.
     */
    private List mCountryList= new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public CountryListViewAdapter(Context context, List<?> countryList)
    {
        mContext = context;
        addAllItem(countryList);
    }
    /**
     * Replaces the whole content rather than appending, and makes no notify call of its own.
     */
    public void addAllItem(List<?> items){
        mCountryList.clear();
        mCountryList.addAll(items);
    }
    @Override
    public int getItemCount() {
        return mCountryList.size();
    }
    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.country_listview_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The base class binding runs before this row's text is set.
        super.onBindViewHolder(holder,position);
        ViewHolder vholder= (ViewHolder) holder;
        // The first type that matches decides which getter supplies the label.
        if(mCountryList.get(position) instanceof RestaurantAboutModel.Country) {
            vholder.countryName.setText(((RestaurantAboutModel.Country)mCountryList.get(position)).getCountryName());
        }else if (mCountryList.get(position) instanceof RestaurantAboutModel.State){
            vholder.countryName.setText(((RestaurantAboutModel.State)mCountryList.get(position)).getStateName());
        }
        else if (mCountryList.get(position) instanceof RestaurantAboutModel.City){
            vholder.countryName.setText(((RestaurantAboutModel.City)mCountryList.get(position)).getCityName());
        }
        else if (mCountryList.get(position) instanceof LanguageModel){
            vholder.countryName.setText(((LanguageModel)mCountryList.get(position)).getLanguageName());
        }
        else if(mCountryList.get(position) instanceof BalanceLogSourceCodeModel){
            vholder.countryName.setText(((BalanceLogSourceCodeModel)mCountryList.get(position)).getItemValue());
        }
        else if(mCountryList.get(position) instanceof DeliveryLocation){
            vholder.countryName.setText(((DeliveryLocation)mCountryList.get(position)).getName());
        }
        else{
            // Any item matching none of the types above must be a String, or this cast throws
            // ClassCastException.
            vholder.countryName.setText((String)mCountryList.get(position));
        }
    }

    /**
     * Returns the live backing list rather than a copy, so changes made by the caller change the
     * adapter's data directly.
     */
    public List getItemList() {
        return mCountryList;
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener{
        private TextView countryName;
        public ViewHolder(View itemView) {
            super(itemView);

            countryName=(TextView) itemView.findViewById(R.id.txtCountryName);
            // The holder is its own click listener, set once at creation and not again at each
            // bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored until setOnItemClickListener has supplied a listener.
            if (mItemClickListener != null){
                // getAdapterPosition gives the row's current position, which is
                // RecyclerView.NO_POSITION (-1) while a data change is still pending layout.
                mItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
        mItemClickListener=mOnItemClickListener;
    }
}
