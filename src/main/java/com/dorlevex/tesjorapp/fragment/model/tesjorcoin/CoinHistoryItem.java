/*
 * Holds one coin balance history entry as strings, plus a showDate flag that starts false. Its
 * derived methods read createdDate in yyyy-MM-dd form.
 */
package com.dorlevex.tesjorapp.fragment.model.tesjorcoin;

import com.dorlevex.tesjorapp.utils.DateFormatter;

public class CoinHistoryItem {
    private String createdDate;
    private String balanceAmt;
    private String message;
    private String transactionMsg;
    private String balanceLogMsg;
    private boolean showDate = false;

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getBalanceAmt() {
        return balanceAmt;
    }

    public void setBalanceAmt(String balanceAmt) {
        this.balanceAmt = balanceAmt;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTransactionMsg() {
        return transactionMsg;
    }

    public void setTransactionMsg(String transactionMsg) {
        this.transactionMsg = transactionMsg;
    }

    public String getBalanceLogMsg() {
        return balanceLogMsg;
    }

    public void setBalanceLogMsg(String balanceLogMsg) {
        this.balanceLogMsg = balanceLogMsg;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    /**
     * Strips hyphens and keeps the first six characters, so "YYYY-MM-DD" becomes YYYYMM, year
     * times 100 plus month, and entries from one month compare equal. A null date, fewer than six
     * characters, or non-digits throw inside the try and yield 0.
     */
    public Long getLongCreatedDate() {
        Long result;
        try {
            result = Long.parseLong(createdDate.replace("-", "").substring(0, 6));
        } catch (Exception e) {
            result = 0L;
        }
        return result;
    }

    /**
     * Parses createdDate as yyyy-MM-dd and requests weekday, month name and two-digit day.
     * getMonth and getYear reuse that input pattern with "MMMM" and "yyyy".
     */
    public String getDate(){
       return DateFormatter.format("yyyy-MM-dd",
                "EEEE, MMMM dd", createdDate);
    }

    public String getMonth(){
        return DateFormatter.format("yyyy-MM-dd",
                "MMMM", createdDate);
    }

    public String getYear(){
        return DateFormatter.format("yyyy-MM-dd",
                "yyyy", createdDate);
    }
}
