/*
 * Static helpers used across screens, with no state of their own. They resolve a code from a
 * server timestamp by matching the time of day against ranges in a Realm-backed code table. They
 * validate and reformat phone numbers with libphonenumber after mapping a calling code to a
 * region, check email and phone-shaped input, and parse or format dates with SimpleDateFormat. The
 * UI helpers post delayed work on a Handler, and editChatName shows a rename dialog that sends a
 * PUT request and reports the new name through OnChatNameChange only after the server succeeds.
 */
package com.dorlevex.tesjorapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.activities.BaseActivity;
import com.dorlevex.tesjorapp.model.realms.ItemCode;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import io.realm.RealmList;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For all common methods
 */
public class Utils {

    /**
     * Returns the code of the first table entry, in list order, whose inclusive range holds the
     * timestamp's time of day. It returns null for empty input, when no range matches, or on any
     * exception. Example: 13:45 gives onTime (13*60+45)*60 = 49500, and a range 12:00:00 to
     * 14:00:00 gives start 43200 and end 50400, so it matches.
     */
    public static String getMealTimeByDateTime(Context context, String date_time) {
        String foundCode = null;
        if (!TextUtils.isEmpty(date_time)) {
            try {
                RealmList<ItemCode> codes = CodeTableHelper.getInstance(context).getCodeTableStatus("meal_time_cd").realmGet$item_code();
                // A timestamp that does not fit SERVER_FORMAT throws ParseException here; the
                // broad catch below turns that into a null result.
                Date date = DateFormatter.Formatter.SERVER_FORMAT.parse(date_time);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // seconds since midnight, compared against each "HH:mm:ss|HH:mm:ss" range
                int onTime = (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE)) * 60;
                for (ItemCode tmp : codes) {
                    // If a setting value lacks the "|" separator or a time part, the code throws
                    // here and ends the whole search. The result is then null, even if a later
                    // entry would have matched.
                    String[] settingVar = tmp.realmGet$item_setting_value().split("\\|");
                    String[] startS = settingVar[0].split(":");
                    int start = (Integer.valueOf(startS[0]) * 60 + Integer.valueOf(startS[1])) * 60 + Integer.valueOf(startS[2]);

                    String[] endS = settingVar[1].split(":");
                    int end = (Integer.valueOf(endS[0]) * 60 + Integer.valueOf(endS[1])) * 60 + Integer.valueOf(endS[2]);
                    if (start <= onTime && end >= onTime) {
                        foundCode = tmp.realmGet$item_code();
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return foundCode;
    }

    /**
     * Method to validate the phone number
     *
     * @param phone
     * @return True If the phone is valid
     * False If is not valid
     */
    public static boolean isPhoneValid(Context context, String phone, String phone_cd) {
        boolean isValid = false;
        try {
            // With a limit of 2, "+44" splits into "" and "44", so pCode[1] holds the digits after
            // the first plus. A code without a plus leaves a single element; the index then
            // throws, which the catch turns into false.
            String[] pCode = phone_cd.split("\\+", 2);
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // The calling code is mapped to a two-letter region through the Realm country table,
            // and that region is used to parse numbers written without a leading plus. A failed
            // lookup also ends up as false.
            Phonenumber.PhoneNumber phNumberProto = phoneUtil.parse(phone, RealmHelper.
                    with(context).getCountriesByCallingCode(pCode[1]).getAlpha2Code().toUpperCase());
            isValid = phoneUtil.isValidNumber(phNumberProto);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return isValid;
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;
        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    public static boolean isNotPhoneNumber(String emailorPhone) {
        // Returns false only for plain digits or digit groups joined by single hyphens. For
        // example, "5551234" and "555-1234" give false, while "555--1", "+555" and "" give true. A
        // null argument throws.
        return !emailorPhone.matches("^[0-9]+(-[0-9]+)+$") && !emailorPhone.matches("[0-9]+");
    }

    public static double roundToCents(final double d) {
        // The factor is 100, so values are rounded to two decimals through Math.round. For
        // example, 1.006 becomes 100.6, which rounds to 101, giving 1.01.
        long factor = (long) Math.pow(10, 2);

        long result = Math.round(d * factor);
        return (double) result / factor;
    }

    public static String getCountryCodeFromSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country ISO code is uppercased, and a null result becomes an empty string.
        String countryCode = tm.getSimCountryIso();
        return countryCode != null ? countryCode.toUpperCase() : "";
    }

    public static String formatPhoneNumber(Context context, String
            mobileNumber, String code) {
        // The input is returned unchanged unless the number parses and is valid for the region
        // found from the calling code.
        String nationalNumber = mobileNumber;
        String[] pCode = code.split("\\+", 2);
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            try {
                Phonenumber.PhoneNumber phNumberProto = phoneUtil.parse(mobileNumber, RealmHelper.
                        with(context).getCountriesByCallingCode(pCode[1]).getAlpha2Code().toUpperCase());
                boolean isValid = phoneUtil.isValidNumber(phNumberProto);
                if (isValid) {
                    String formatted = PhoneNumberUtil.getInstance().format(phNumberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                    // strip the country calling code
                    String[] numbers = formatted.split(Pattern.quote(code), 2);
                    nationalNumber = numbers[1];
                }
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nationalNumber;
    }

    public static Date fromStringToDate(String string) {
        Date date = null;
        // Parsed in the device's default time zone. Text that does not match yields null after the
        // stack trace is printed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = simpleDateFormat.parse(string);
            Log.d("date : ", simpleDateFormat.format(date));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date;
    }

    public static Date fromStringMMDDYYToDate(String string) {
        Date date = null;
        // Month abbreviations are parsed in the device's default locale, so the same text can
        // parse on one locale and fail on another, which gives null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        try {
            date = simpleDateFormat.parse(string);
            Log.d("date : ", simpleDateFormat.format(date));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date;
    }

    public static String generateColorByMonths(int period){
        // Twelve entries indexed from zero, so period must be 0 to 11. Any other value throws
        // ArrayIndexOutOfBoundsException.
        String[] colorByMonths = new String[]{"#009fda", "#04bfb8", "#bf7604", "#06b52b", "#00c0ff", "#0ac5c7","#700000" ,"#d3b613", "#0b5f94", "#ad0d75", "#4500d0", "#6f9507"};
        return colorByMonths[period];
    }

    public static String phoneNumberCutZero(String number){
        String numberFormatCutZero;

        // Whitespace is always removed first, so the result is the compacted number even when no
        // zero is dropped.
        numberFormatCutZero = removeSpace(number);

        // Drops exactly one leading zero, and only when the next character is 1 to 9 and the rest
        // is digits. So "0 712 345" becomes "712345", while "00712", "0" and "+0712" keep their
        // zeros.
        Pattern pattern = Pattern.compile("^[0][1-9]\\d*$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(numberFormatCutZero);

        if (matcher.matches()){
            numberFormatCutZero = numberFormatCutZero.substring(1);
        }
        return numberFormatCutZero;
    }

    private static String removeSpace(String number) {
        return number.replaceAll("\\s+", "");
    }

    public static String getDayByDate(String date){
        String day = "";
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
            Date dates = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            DateFormat formatter = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            // The weekday is always in English, for example "Monday", whatever the device locale.
            // Text that does not fit yyyy-MM-dd yields an empty string.
            day = formatter.format(dates);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    public static String getMonthForInt(int num) {
        String month = "wrong";
        // The input is 1-based, so 1 selects the first month name, taken from default-locale
        // symbols. Values outside 1 to 12 return "wrong".
        num = num - 1;
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (num >= 0 && num <= 11) {
            Log.d("TAG","num: " + num);
            month = months[num];
        }
        return month;
    }

    public static String[] splitDateToDayMonthYear(String date){
        // Pieces come back in the string's own order with no reordering or checking, so
        // "yyyy-MM-dd" input yields year, month, day.
        return date.split("-");
    }

    public static void setKeyboardFocus(final EditText primaryTextField){
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A synthetic press and release after 100 ms act as a tap on the field, so it
                // takes focus as if the user touched it.
                primaryTextField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                primaryTextField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }, 100);
    }

    public static Handler Delay(final Context context, long millis, final TimerTask timerTask){
        Handler handler = new Handler();
        // The TimerTask is only used as a Runnable here. The context must be an Activity so the
        // caller's task runs on the UI thread. The returned Handler lets the caller cancel the
        // pending post through removeCallbacksAndMessages.
        handler.postDelayed(new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(timerTask);
            }
        }, millis);
        return handler;
    }

    public static void editChatName(final Context context, String chatName, final int chatId, final OnChatNameChange onChatNameChange) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.size_50dp)));
        frameLayout.setPadding(
                context.getResources().getDimensionPixelSize(R.dimen.size_20dp),
                context.getResources().getDimensionPixelSize(R.dimen.size_20dp),
                context.getResources().getDimensionPixelSize(R.dimen.size_20dp),
                context.getResources().getDimensionPixelSize(R.dimen.size_10dp)
        );
        final EditText editText = new EditText(context);
        ViewGroup.LayoutParams editTextParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(editTextParams);
        frameLayout.addView(editText);
        editText.setText(chatName);
        // chatName must be non-null, since its length places the cursor at the end of the
        // prefilled text.
        editText.setSelection(chatName.length());
        builder.setView(frameLayout);
        builder.setPositiveButton(R.string.text_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimmed once, then used for the empty check, the request body and the callback,
                // so all three see the same name.
                final String tmpChatName = editText.getText().toString().trim();
                if (tmpChatName.isEmpty()) {
                    // An empty name only shows a toast; no request is sent for it.
                    Toast.makeText(context, "What is your group chat name?", Toast.LENGTH_SHORT).show();
                } else {
                    ((BaseActivity) context).showLoadingDialog();
                    new TesjorJSONObjectRequest(context) {

                        @Override
                        public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                            authHolder.addAuth(TesjorSuperRequest.AuthType.X_AUTH(getContext()));
                        }

                        @Override
                        public String getBaseController() {
                            return "v4/";
                        }

                        @Override
                        public int getMethod() {
                            // Together with the base controller and function name, this sends the
                            // rename as a PUT to v4/chats/<chatId> with a {"chat_name": …} body.
                            return Request.Method.PUT;
                        }

                        @Override
                        public String onGetBodyRequest() {
                            JSONObject req = new JSONObject();
                            try {
                                req.put("chat_name", tmpChatName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return req.toString();
                        }

                        @Override
                        public String getFunctionName() {
                            return "chats/" + chatId;
                        }
                    }
                            .setOnErrorListener(new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // On error the caller is not notified; the user sees a toast,
                                    // and the loading dialog and keyboard are cleared.
                                    Toast.makeText(context, "Edit Group Name Fail.", Toast.LENGTH_SHORT).show();
                                    ((BaseActivity) context).dismissLoadingDialog();
                                    ((BaseActivity) context).hideSoftKeyboard();
                                }
                            })
                            .execute(new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    // The listener is called before the loading dialog is
                                    // dismissed, and only on a successful response.
                                    onChatNameChange.onChanged(tmpChatName);
                                    ((BaseActivity) context).dismissLoadingDialog();
                                    ((BaseActivity) context).hideSoftKeyboard();
                                }
                            });
                }
            }
        })
                .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Receives the trimmed new name, and only after the server has accepted the rename.
     */
    public interface OnChatNameChange {
        void onChanged(String chatName);
    }

}
