/*
 * Compound form view that inflates the contact_view layout into itself and fills its five text
 * fields from a customer JSON object plus a separate table-preference string. Every constructor
 * calls setLayout, so the fields are found before setData can be used.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dorlevex.tesjorapp.R;

import org.json.JSONObject;

public class ContactView extends FrameLayout {
    EditText firstName;
    EditText lastName;
    EditText number;
    EditText email;
    EditText comment;

    public ContactView(@NonNull Context context) {
        super(context);
        setLayout();
    }

    public ContactView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayout();
    }

    public ContactView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayout();
    }

    private void setLayout()
    {
        // Attaching with true makes this FrameLayout the parent, so the findViewById calls below
        // search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.contact_view, this, true);
        firstName = findViewById(R.id.first_name);
        lastName = findViewById(R.id.last_name);
        number = findViewById(R.id.mobile_number);
        email = findViewById(R.id.email);
        comment = findViewById(R.id.table_preference);
    }

    public void setData(JSONObject detail, String tablePreference)
    {
        // A null detail leaves every field unchanged, including the preference; optString does not
        // throw when a key is missing.
        if(detail!=null)
        {
            firstName.setText(detail.optString("main_customer_firstname"));
            lastName.setText(detail.optString("main_customer_lastname"));
            number.setText(detail.optString("main_customer_phonenumber"));
            email.setText(detail.optString("main_customer_email"));
            comment.setText(tablePreference);
        }
    }
}
