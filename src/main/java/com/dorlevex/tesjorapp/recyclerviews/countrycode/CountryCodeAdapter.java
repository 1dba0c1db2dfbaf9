/*
 * Shows countries stored in Realm in a RecyclerView, one row per country as its name plus calling
 * code, and narrows the list by prefix search. The constructor starts an async query and registers
 * the adapter as its change listener. When Realm delivers results, onChange swaps them in and
 * redraws every row. find moves the listener from the old results to a new query, so only the
 * latest query drives updates. Row clicks go from the view holder to the listener set with
 * setOnItemClickListener.
 */
package com.dorlevex.tesjorapp.recyclerviews.countrycode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.realms.CountriesListRealmObject;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.recyclerviews.adapter.BaseRecyclerView;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

import io.realm.Case;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class CountryCodeAdapter extends BaseRecyclerView implements RealmChangeListener<RealmResults<CountriesListRealmObject>> {
    private Context context;
    private RealmResults<CountriesListRealmObject> countryList;
    public OnItemClickListener itemClickListener;

    public CountryCodeAdapter(Context context) {
        this.context = context;
        // findAllAsync returns at once with results that stay empty until loading finishes, so
        // getItemCount is 0 until onChange first fires.
        countryList = RealmHelper.getRealm(context).where(CountriesListRealmObject.class).findAllAsync();
        countryList.addChangeListener(this);
    }

    public List<CountriesListRealmObject> getList() {
        return countryList;
    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View mView = mLayoutInflater.inflate(R.layout.country_code_item, parent, false);
        return new CountryCodeViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        try {
            CountryCodeViewHolder mHolder = (CountryCodeViewHolder) holder;
            CountriesListRealmObject country = countryList.get(position);
            // For example, name "France" with callingCodes "33" shows "France (+33)"; an exception
            // from the cast or lookup is printed and the row keeps its earlier text.
            mHolder.text_item.setText(country.getName() + " (+" + country.getCallingCodes() + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChange(RealmResults<CountriesListRealmObject> element) {
        countryList = element;
        // A full refresh is used because the delivered results carry no per-row change positions
        // here.
        notifyDataSetChanged();
    }

    public void find(String key) {
        // Detaching first keeps late updates from the old query from replacing the new list in
        // onChange.
        countryList.removeChangeListener(this);
        // A null or empty key restores the full list; otherwise a case-insensitive prefix match on
        // name, callingCodes or alpha2Code applies, so "fr" matches name "France" and code "FR".
        if (key == null || key.isEmpty())
            countryList = RealmHelper.getRealm(context).where(CountriesListRealmObject.class).findAllAsync();
        else
            countryList = RealmHelper.getRealm(context).where(CountriesListRealmObject.class)
                    .beginsWith("name", key, Case.INSENSITIVE).or()
                    .beginsWith("callingCodes", key, Case.INSENSITIVE).or()
                    .beginsWith("alpha2Code",key, Case.INSENSITIVE)
                    .findAllAsync();
        countryList.addChangeListener(this);
    }


    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class CountryCodeViewHolder extends BaseViewHolder implements View.OnClickListener {
        private TextView text_item;

        public CountryCodeViewHolder(View itemView) {
            super(itemView);
            text_item = (TextView) itemView.findViewById(R.id.item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are dropped when no listener is set; the position is read at click time and
            // can be RecyclerView.NO_POSITION (-1) if the row is no longer bound.
            if (itemClickListener != null)
                itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
