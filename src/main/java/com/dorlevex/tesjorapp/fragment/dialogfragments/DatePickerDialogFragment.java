/*
 * newInstance ties the dialog to a text field, onCreateDialog starts the picker from that field's
 * text, and onDateSet formats the choice back into it. The field reference lives only in this
 * instance, so its view id also goes into the arguments, which survive recreation, and onDateSet
 * looks the field up again by that id when the reference is gone.
 */
package com.dorlevex.tesjorapp.fragment.dialogfragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker that reads its start date from the given field and writes the picked date back in
 * the form the profile sends, yyyy-MM-dd. An empty or unreadable field starts on today.
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private static final String ARG_TARGET_ID = "target_id";
    private EditText target;

    public static DatePickerDialogFragment newInstance(EditText target) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.target = target;
        Bundle args = new Bundle();
        // A null field is stored as View.NO_ID, for which the lookup in onDateSet finds no view.
        args.putInt(ARG_TARGET_ID, target != null ? target.getId() : View.NO_ID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        if (target != null) {
            try {
                // A blank field makes parse throw ParseException, so the calendar keeps today;
                // e.g. "1990-05-07" starts the picker on 7 May 1990.
                calendar.setTime(FORMAT.parse(target.getText().toString().trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // A birth date cannot lie in the future.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // DatePicker months count from 0, as Calendar's do, so they pass straight through: year
        // 1990, month 4, day 7 is written as "1990-05-07".
        calendar.set(year, month, dayOfMonth);
        if (target == null && getArguments() != null && getActivity() != null) {
            View found = getActivity().findViewById(getArguments().getInt(ARG_TARGET_ID, View.NO_ID));
            if (found instanceof EditText) {
                target = (EditText) found;
            }
        }
        if (target != null) {
            target.setText(FORMAT.format(calendar.getTime()));
        }
    }
}
