package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Wheel adapter whose items are inflated from one layout and filled in by the subclass.
 */
public abstract class AbstractWheelCustomAdapter {
    protected final Context context;
    private final int itemResource;

    protected AbstractWheelCustomAdapter(Context context, @LayoutRes int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
    }

    public abstract int getItemsCount();

    protected abstract void configureItemView(View view, int index);

    /**
     * Inflates a new item view when convertView is null, then fills it for index.
     */
    public View getItem(int index, View convertView) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemResource, null, false);
        }
        configureItemView(convertView, index);
        return convertView;
    }
}
