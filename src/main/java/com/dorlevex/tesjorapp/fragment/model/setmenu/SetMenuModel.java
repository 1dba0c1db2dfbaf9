/*
 * Gson builds the set menu as a three-level tree of groups holding categories holding choices,
 * from the keys named on each field. Every list starts as an empty ArrayList, so a missing key
 * yields an empty list rather than null, while an explicit JSON null still replaces it. The
 * getters hand out the lists themselves, so a caller that adds or removes entries changes the
 * model.
 */
package com.dorlevex.tesjorapp.fragment.model.setmenu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of a set menu: each group allows qty pieces, taken from the choices of its
 * categories (a category with qty 1 is a single pick, 0 means no category limit).
 */
public class SetMenuModel {
    @SerializedName("menu_groups")
    @Expose
    private List<MenuGroup> menuGroups = new ArrayList<>();

    /**
     * The same list object on every call.
     */
    public List<MenuGroup> getMenuGroups() {
        return menuGroups;
    }

    public static class MenuGroup {
        @SerializedName("menu_group_id")
        @Expose
        private int menuGroupId;
        @SerializedName("menu_group_name")
        @Expose
        private String menuGroupName;
        @SerializedName("qty")
        @Expose
        private int qty;
        /**
         * Each group's categories, in response order.
         */
        @SerializedName("menu_categories")
        @Expose
        private List<MenuCategory> menuCategories = new ArrayList<>();

        public int getMenuGroupId() {
            return menuGroupId;
        }

        public String getMenuGroupName() {
            return menuGroupName;
        }

        public int getQty() {
            return qty;
        }

        public List<MenuCategory> getMenuCategories() {
            return menuCategories;
        }

        /**
         * Static nesting lets each level be built without an outer instance; from outside it is
         * named MenuGroup.MenuCategory.MenuChoice.
         */
        public static class MenuCategory {
            @SerializedName("menu_category_id")
            @Expose
            private int menuCategoryId;
            @SerializedName("menu_category_name")
            @Expose
            private String menuCategoryName;
            @SerializedName("qty")
            @Expose
            private int qty;
            @SerializedName("menu_choices")
            @Expose
            private List<MenuChoice> menuChoices = new ArrayList<>();

            public int getMenuCategoryId() {
                return menuCategoryId;
            }

            public String getMenuCategoryName() {
                return menuCategoryName;
            }

            public int getQty() {
                return qty;
            }

            public List<MenuChoice> getMenuChoices() {
                return menuChoices;
            }

            /**
             * A choice names something elsewhere through the reference_type and reference_id pair;
             * the model keeps the pair as sent and resolves nothing.
             */
            public static class MenuChoice {
                @SerializedName("menu_choice_name")
                @Expose
                private String menuChoiceName;
                @SerializedName("reference_type")
                @Expose
                private String referenceType;
                @SerializedName("reference_id")
                @Expose
                private int referenceId;

                public String getMenuChoiceName() {
                    return menuChoiceName;
                }

                public String getReferenceType() {
                    return referenceType;
                }

                public int getReferenceId() {
                    return referenceId;
                }
            }
        }
    }
}
