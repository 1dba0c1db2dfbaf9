/*
 * Turns transaction type codes and status codes into display values: names, drawable and selector
 * resources, colours and key strings. Only the two name methods need the singleton's stored
 * context, which they pass to CodeTableHelper and LanguageHelper. Every other method either
 * ignores that context or is static. Null and unmatched codes fall back to a fixed default
 * everywhere except getTranStatusIconByCd.
 */
package com.dorlevex.tesjorapp.utils;

import android.content.Context;
import android.graphics.Color;

import com.dorlevex.tesjorapp.R;

/**
 * Helper class to handle transaction type
 */
public class TransactionHelper {

    /**
     * Created lazily by with() and shared by every caller in the process.
     */
    private static TransactionHelper mInstance = null;
    /**
     * Holds the application context from the first with() call. setContext stores its argument as
     * given, without switching to the application context.
     */
    private Context context;

    /**
     * Process-wide singleton. Only the application context of the first call's context is kept, and later calls ignore
     * their argument. setContext is the only way to replace it.
     */
    public static synchronized TransactionHelper with(Context context){
        if(mInstance == null){
            mInstance = new TransactionHelper(context);
        }
        return mInstance;
    }

    private TransactionHelper(Context context){
        this.context = context.getApplicationContext();
    }

    public Context getContext(){
        return this.context;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public String getTransactionNameByCode(String code){
        String transactionString = code;

        // The code-table value for the type code is looked up first. LanguageHelper then
        // translates that value, not the raw code.
        transactionString = CodeTableHelper.getStringItemValue(getContext(), "transaction_type_cd", transactionString, transactionString);
        transactionString = LanguageHelper.translateWords(getContext(), transactionString);

        return transactionString;
    }

    public int getTransactionDrawableByCode(String code){
        // Null and any code other than PUF, DLF or BKT keep this dine-in default.
        int mipmap = R.drawable.ic_dine_in_white_24dp;

        if(code!=null){
            switch (code){
                case "PUF":
                    mipmap = R.drawable.ic_take_out_white_24;
                    break;
                case "DLF":
                    mipmap = R.drawable.ic_delivery_white_24dp;
                    break;
                case "BKT":
                    // BKT maps to a resource named for blue even in this white icon set.
                    mipmap = R.drawable.ic_res_blue;
                    break;
            }
        }

        return mipmap;
    }

    public int getTransactionDrawableBlueByCode(String code){
        // This blue set has no BKT case, so BKT gets the dine-in default here.
        int mipmap = R.drawable.ic_dine_in_blue_24dp;

        if(code!=null){
            switch (code){
                case "PUF":
                    mipmap = R.drawable.ic_take_out_blue_24;
                    break;
                case "DLF":
                    mipmap = R.drawable.ic_delivery_blue_24dp;
                    break;
            }
        }

        return mipmap;
    }
    public int getSocialPageMipmapByCode(String code){
        // Returns 0 for null or unknown codes. 0 is not a valid resource id, so callers have to
        // check for it before using it.
        int mipmap = 0;

        if(code!=null){
            switch (code){
                case "FBK":
                    mipmap = R.drawable.ic_facebook_grey_24dp;
                    break;
                case "GGP":
                    mipmap = R.drawable.ic_google_plus_grey_24dp;
                    break;
                case "TWT":
                    mipmap = R.drawable.ic_twitter_grey_24dp;
                    break;
                case "YTB":
                    mipmap = R.drawable.ic_youtube_grey_24dp;
                    break;
            }
        }

        return mipmap;
    }

    /**
     * Unlike getTransactionNameByCode, the status name is not passed through LanguageHelper.
     */
    public String getTransactionStatusNameByCode(String code){
        // status name from the codetable
        return CodeTableHelper.getStringItemValue(getContext(), "transaction_status_cd", code, code);

    }

    public int getTransactionStatusColorByCode(String code){
        int color;

        // Null and unmatched codes both give black. REJ and CAN share one colour.
        if(code==null){
            color = Color.parseColor("#000000"); // default black text
        }else{

            switch (code){
                case "REJ":
                    color = Color.parseColor("#D90B0B");
                    break;
                case "APR":
                    color = Color.parseColor("#07A807");
                    break;
                case "COM":
                    color = Color.parseColor("#2962FF");
                    break;
                case "RED":
                    color = Color.parseColor("#9E9E9E");
                    break;
                case "CAN":
                    color = Color.parseColor("#D90B0B");
                    break;
                default:
                    color = Color.parseColor("#000000"); // default black text
                    break;
            }
        }

        return color;
    }

    public static String getDiscountedPriceKeyByTransactionCode(String code){
        String keyCode;

        // POF and PUF share a key, and null or any other code gives promotion_price. For example,
        // "DLF" gives "discounted_price_delivery".
        if (code == null){
            keyCode = "promotion_price";
        }else {
            switch (code){
                case "POF":
                case "PUF":
                    keyCode = "discounted_price_dinein_takeout";
                    break;
                case "DLF":
                    keyCode = "discounted_price_delivery";
                    break;
                default:
                    keyCode = "promotion_price";
                    break;

            }
        }

        return keyCode;

    }

    /**
     * Same code grouping as getDiscountedPriceKeyByTransactionCode, but returns the
     * default-discount key names.
     */
    public static String getMDefaultDisKeyByTranCd(String code){

        String keyCode;
        if (code == null){
            keyCode = "default_discount_percentage";
        }else {
            switch (code){
                case "POF":
                case "PUF":
                    keyCode = "default_discount_dinein_takeout_percentage";
                    break;
                case "DLF":
                    keyCode = "default_discount_delivery_percentage";
                    break;
                default:
                    keyCode = "default_discount_percentage";
                    break;

            }
        }

        return keyCode;
    }

    public static int getTranStatusIconByCd(String transaction_status_cd){

        int iconId;

        // There is no null check here, so a null code makes the String switch throw
        // NullPointerException. Any unmatched non-null code gives the pending icon.
        switch (transaction_status_cd){
            case "APR":
                iconId = R.drawable.icon_approved;
                break;
            case "REJ":
                iconId = R.drawable.icon_rejected;
                break;
            case "COM":
                iconId = R.drawable.icon_paid;
                break;
            case "RED":
                iconId = R.drawable.icon_completed;
                break;
            case "CAN":
                iconId = R.drawable.icon_canceled;
                break;
            default:
                iconId = R.drawable.icon_pending;
                break;
        }

        return iconId;
    }

    /**
     * Returns the colour as a hex string, not a parsed int as getTransactionStatusColorByCode
     * does. Null and unmatched types share the "#009fda" default.
     */
    public static String getTranTypeColorCode(String transactionType){
        String colorCode;

        if(transactionType == null){
            colorCode = "#009fda";
        }else {

            switch (transactionType){
                case "PUF":
                    colorCode = "#F59829";

                    break;
                case "DLF":
                    colorCode = "#B4B823";
                    break;
                default:
                    colorCode = "#009fda";
                    break;
            }
        }

        return colorCode;
    }

    public static int getTranTypeRadioSelector(String transactionType){
        // Null and codes other than PUF or DLF keep the dine-in selector.
        int mMethodRadio = R.drawable.dine_in_selector;
        if (transactionType != null){
            switch (transactionType){
                case "PUF":
                    mMethodRadio = R.drawable.take_out_selector;
                    break;
                case "DLF":
                    mMethodRadio = R.drawable.delivery_selector;
                    break;
            }
        }
        return mMethodRadio;
    }
}
