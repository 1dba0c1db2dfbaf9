/*
 * Provides the text field whose trimmed contents become the shared InvitedAdapter's text query.
 * The holder is its own TextWatcher and also removes the adapter's last item when delete is
 * pressed on an empty field. The adapter is set only by the context constructor, after the view
 * constructor has attached the key listener. The listener reads the field when a key arrives, so
 * by then it sees the adapter.
 */
package com.dorlevex.tesjorapp.recyclerviews.viewholder.group_order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.recyclerviews.adapter.group_order.InvitedAdapter;

public class InvitedInputHolder extends RecyclerView.ViewHolder implements TextWatcher {

    private EditText username;

    private InvitedAdapter adapter;

    public InvitedInputHolder(Context context, InvitedAdapter adapter) {
        this(LayoutInflater.from(context).inflate(R.layout.invite_input_holder, null, false));
        // The assignment happens after this(...) returns, because delegation must come first.
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimming means surrounding spaces alone never change the query; for example, "  ann " is
        // sent as "ann".
        adapter.setTextQuery(editable.toString().trim());
    }

    public InvitedInputHolder(View itemView) {
        super(itemView);

        username = (EditText) itemView.findViewById(R.id.ed_input);
        username.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey fires for both the down and the up event of one press. Only the down event,
                // seen before the EditText handles it, removes an item while the field is empty.
                // Returning false leaves the key to the EditText.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(username.getText())) {
                        adapter.removeLastItem();
                    }
                }
                return false;
            }
        });
    }

    public void bind() {
        // The watcher is detached while the stored query is written back, so setText does not call
        // afterTextChanged and send the same text to the adapter again. Removing it first also
        // stops it from being added twice across rebinds.
        username.removeTextChangedListener(this);
        username.setText(adapter.getTextQuery());
        username.addTextChangedListener(this);
    }

}
