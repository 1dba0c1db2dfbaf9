/*
 * Lets the user edit a saved address made of name, street and area, and returns the result through
 * a callback. newInstance puts the combined address and a use-current flag into the fragment
 * arguments. onCreateView splits the address on "|" to fill three fields, and on OK checks that
 * each field is non-blank before passing the name and the rejoined "name|street|area" string to
 * the callback. setCallBack must be called before OK is pressed, because mCallBack is used without
 * a null check.
 */
package com.dorlevex.tesjorapp.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.EditLocationDialogInterface;

import java.util.Locale;

public class EditLocationDialog extends DialogFragment{

    private EditLocationDialogInterface mCallBack;

    /**
     * Returns this so it can be chained after newInstance.
     */
    public EditLocationDialog setCallBack(EditLocationDialogInterface mCallBack){
        this.mCallBack = mCallBack;
        return this;
    }

    /**
     * Inputs are kept in the arguments Bundle, which the framework restores when it recreates the
     * fragment. The mCallBack field is not restored.
     */
    public static EditLocationDialog newInstance(final String fullAddress, boolean useCurrent){
            EditLocationDialog fragment = new EditLocationDialog();
            Bundle bundle = new Bundle();
            bundle.putString("address", fullAddress);
            bundle.putBoolean("use_current",useCurrent);
            fragment.setArguments(bundle);
            return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.edit_location_dialog , container);
        final EditText edtName = (EditText) v.findViewById(R.id.edt_Name);
        final EditText edtStreet = (EditText) v.findViewById(R.id.edt_Street);
        final EditText edtArea = (EditText) v.findViewById(R.id.edt_Area);

        boolean isUseCurrent = getArguments().getBoolean("use_current");
        // In use-current mode only the title and description change. The fields are still filled
        // from the saved address.
        if(isUseCurrent){
            ((TextView)v.findViewById(R.id.tvTitle)).setText("Using My Location");
            ((TextView)v.findViewById(R.id.tv_description)).setText("We have saved your current GPS location. To be more specific, please enter your address:");
        }

        // address is stored as "name|street|area"
        String[] address = getArguments().getString("address").split("\\|");
        // The pipe is escaped because split takes a regex. "Home|Main St|Central" fills all three
        // fields. A value with no pipe, such as "Home", has length 1 and fills only the name.
        if(address.length >= 3) {
            edtName.setText(address[0]);
            edtStreet.setText(address[1]);
            edtArea.setText(address[2]);
        } else edtName.setText(address[0]);

        Button btnOk = (Button) v.findViewById(R.id.btnOk);
        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Fields are checked in order name, street, area, and only the first blank one
                    // is flagged. Whitespace-only text is cleared so the red hint becomes visible.
                    if(edtName.getText().toString().trim().isEmpty()){
                        edtName.setText("");
                        edtName.setHint("Please input name!");
                        edtName.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                    } else if(edtStreet.getText().toString().trim().isEmpty()){
                        edtStreet.setText("");
                        edtStreet.setHint("Please input address!");
                        edtStreet.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                    } else if(edtArea.getText().toString().trim().isEmpty()){
                        edtArea.setText("");
                        edtArea.setHint("Please input area!");
                        edtArea.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                    } else {
                        // The first argument is the name alone and the second rejoins all three
                        // fields. A "|" typed into a field adds extra parts when the string is
                        // split on the next open.
                        mCallBack.btnOkCallBack(edtName.getText().toString(), String.format(Locale.ENGLISH, "%s|%s|%s", edtName.getText(), edtStreet.getText(), edtArea.getText()));
                        dismiss();
                    }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }
}
