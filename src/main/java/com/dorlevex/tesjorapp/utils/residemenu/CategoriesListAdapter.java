/*
 * Backs the menu's category dropdown from the stored code table "menu_category_cd", with an "All"
 * entry first. Binding ticks the selected ItemCode, compared by reference, or the first row when
 * nothing is selected, and keeps the ticked row's view in lastView. A row click stores the
 * selection and moves the tick directly between views, so the change shows without rebinding.
 */
package com.dorlevex.tesjorapp.utils.residemenu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.realms.CodeTable;
import com.dorlevex.tesjorapp.model.realms.ItemCode;
import com.dorlevex.tesjorapp.utils.CodeTableHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter implement for slide menu's dropdown
 * Implement show data, store selected item, detect on click item, etc
 */
public class CategoriesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ItemCode> data = new ArrayList<>();

    /**
     * View of the row that currently shows the tick; binding and clicks both set it so that a
     * later click can hide the old tick.
     */
    private View lastView;

    private ItemCode selectedItem;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        try {
            // If the lookup throws CodeTableNotFoundException, the clear below is never reached,
            // so the list keeps its previous contents and the error is only printed.
            CodeTable codeTable = CodeTableHelper.getInstance(recyclerView.getContext())
                    .getCodeTableStatus("menu_category_cd");
            data.clear();
            // The "All" entry has only its display value set, and it is the ticked row while
            // selectedItem is null.
            ItemCode all = new ItemCode();
            all.realmSet$item_value("All");
            data.add(all);
            data.addAll(codeTable.realmGet$item_code());
        } catch (CodeTableHelper.CodeTableNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing for any position outside the list, such as -1, and the
     * click handler checks for that null.
     */
    public ItemCode getItem(int position) {
        ItemCode code = null;
        try {
            code = data.get(position);
        } catch (Exception e) {

        }
        return code;
    }

    /**
     * Call when item selected
     * @param itemCode Selected item
     */
    public void onItemSelected(ItemCode itemCode) {
        this.selectedItem = itemCode;
    }

    /**
     * Get selected item
     * @return Selected item
     */
    public ItemCode getSelectedItem() {
        return this.selectedItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.reside_menu_sub_item, parent, false);
        return new VHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VHolder h = (VHolder) holder;
        ItemCode item = getItem(position);
        h.textView.setText(item.realmGet$item_value());

        // Binding shows the tick only on the selected row (row 0 until a row is selected), and
        // records that row as lastView.
        boolean ticked = selectedItem == null ? position == 0 : item == selectedItem;
        h.ivTick.setVisibility(ticked ? View.VISIBLE : View.GONE);
        if (ticked) {
            lastView = h.itemView;
        }
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    private class VHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;
        private ImageView ivTick;

        public VHolder(View itemView) {
            super(itemView);
            textView = (TextView)itemView.findViewById(R.id.tv_category_name);
            ivTick = (ImageView)itemView.findViewById(R.id.check_img);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The tick moves to this view whether or not an item was found at its position.
            ItemCode tmp = getItem(this.getAdapterPosition());
            if (tmp != null) {
                onItemSelected(tmp);
            }

            // The previously ticked row loses its tick before this row becomes lastView.
            if (lastView != null) {
                lastView.findViewById(R.id.check_img).setVisibility(View.GONE);
            }
            lastView = itemView;
            lastView.findViewById(R.id.check_img).setVisibility(View.VISIBLE);
        }
    }
}
