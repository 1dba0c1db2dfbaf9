package com.dorlevex.tesjorapp.fragment.model.tesjorcoin;

/**
 * A code-table item of balance_log_source_cd: the code sent as filter and its display text.
 */
public class BalanceLogSourceCodeModel {
    private String itemCode;
    private String itemValue;

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
