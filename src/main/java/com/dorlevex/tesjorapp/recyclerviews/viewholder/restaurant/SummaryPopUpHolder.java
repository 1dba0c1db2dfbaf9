/*
 * Shows one order line in a summary pop-up, with photo, name, quantity and price fields and a
 * nested list of set-menu choices. setSetMenuItems stores the choice list in a field that the
 * inner adapter reads directly, both for its count and for binding. When there are no choices, the
 * nested list is hidden.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.restaurant;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.orderutils.SetMenuChoiceRealm;
import com.dorlevex.tesjorapp.recyclerviews.viewholder.BaseViewHolder;

import java.util.List;

public class SummaryPopUpHolder extends BaseViewHolder {
    public TextView txtName;
    public TextView txtItemValue;
    public TextView txtPrice;
    public ImageView imgPhoto;
    public RecyclerView setMenuItemRecyclerView;
    private SetMenuItemAdapter adapter;

    private List<SetMenuChoiceRealm> choices;

    public SummaryPopUpHolder(View itemView) {
        super(itemView);
        imgPhoto = itemView.findViewById(R.id.summary_item_image);
        txtName = itemView.findViewById(R.id.summary_item_text_name);
        txtItemValue = itemView.findViewById(R.id.order_quantity);
        txtPrice = itemView.findViewById(R.id.summary_item_text_price);
        setMenuItemRecyclerView = itemView.findViewById(R.id.set_menu_item_recycler_view);
        // An adapter is set at construction so the nested list has one even before setSetMenuItems
        // runs; with no choices it reports zero rows.
        setMenuItemRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        adapter = new SetMenuItemAdapter();
        setMenuItemRecyclerView.setAdapter(adapter);
    }

    public void setSetMenuItems(List<SetMenuChoiceRealm> items){
        this.choices = items;
        // For a null or empty list the nested view is hidden and the adapter is kept, which then
        // reports zero rows.
        if(this.choices == null || this.choices.isEmpty()){
            setMenuItemRecyclerView.setVisibility(View.GONE);
        } else {
            setMenuItemRecyclerView.setVisibility(View.VISIBLE);
            // Setting a new adapter makes the nested list drop its old rows and bind the new
            // choices from the start.
            adapter = new SetMenuItemAdapter();
            setMenuItemRecyclerView.setAdapter(adapter);
        }
    }

    private class ViewHolderSetItem extends RecyclerView.ViewHolder{

        private TextView name;
        public ViewHolderSetItem(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.cb_select);
        }

        public void setName(String name){
            this.name.setText(name);
        }
    }

    private class SetMenuItemAdapter extends RecyclerView.Adapter<ViewHolderSetItem>{

        @Override
        public ViewHolderSetItem onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.remove_set_menu_item, parent, false);
            return new ViewHolderSetItem(view);
        }

        @Override
        public void onBindViewHolder(ViewHolderSetItem holder, int position) {
            try {
                int qty = choices.get(position).getQty();
                // For category "Drink", choice "Cola" and qty 2 the row reads "Drink:Cola x 2
                // qty"; with qty 0 it reads "Drink:Cola".
                String choiceName = choices.get(position).getCategoryName() + ":" + choices.get(position).getChoiceName();
                if(qty > 0){
                    choiceName += " x "+qty+" qty";
                }
                holder.setName(choiceName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so the adapter is safe to attach before any choices are
            // set.
            return choices != null ? choices.size() : 0;
        }
    }
}
