/*
 * Groups three Gson-mapped list items under one name: the outer class holds nothing, and each
 * nested class is static, so Gson can build it without an enclosing instance. Each item pairs an
 * id with display text; a missing id reads as 0 and a missing name or code as null.
 */
package com.dorlevex.tesjorapp.fragment.model.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Address parts: the items of the country, state and city lists.
 */
public class RestaurantAboutModel {

    public static class Country {
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("country_name")
        @Expose
        private String countryName;
        @SerializedName("country_code")
        @Expose
        private String countryCode;

        public int getId() {
            return id;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }

    /**
     * A state carries a code like a country does; a city has only an id and a name.
     */
    public static class State {
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("state_name")
        @Expose
        private String stateName;
        @SerializedName("state_code")
        @Expose
        private String stateCode;

        public int getId() {
            return id;
        }

        public String getStateName() {
            return stateName;
        }

        public String getStateCode() {
            return stateCode;
        }
    }

    public static class City {
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("city_name")
        @Expose
        private String cityName;

        public int getId() {
            return id;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
