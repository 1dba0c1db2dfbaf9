/*
 * Holds one type value and one string in static fields, so they are shared across the whole
 * process and the last write wins for every reader. The fields are public, so code can also assign
 * them directly without the setters.
 */
package com.dorlevex.tesjorapp.model;

public class TypeCheckerModel {
    public static EnTypeCheckerModelType TYPE;
    public static String DATA;

    public static EnTypeCheckerModelType getTYPE() {
        return TYPE;
    }

    public static void setTYPE(EnTypeCheckerModelType TYPE) {
        TypeCheckerModel.TYPE = TYPE;
    }

    public static String getDATA() {
        return DATA;
    }

    public static void setDATA(String DATA) {
        TypeCheckerModel.DATA = DATA;
    }

    /**
     * Choices for TYPE. TYPE is null until something sets it.
     */
    public enum EnTypeCheckerModelType {
        TAB_ORDER_TYPE,
        RESTAURANT_FOOD_TYPE,
        PROMOTION,
        MENU_CATEGORY_CD,
        NEAR_BY,
        ANY,
    }
}
