/*
 * Gson fills this model from the donate response, and callers read it only through the getters.
 * Every field has @Expose, so all of them are mapped whether or not Gson is set to need that
 * annotation.
 */
package com.dorlevex.tesjorapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Where a brand's loyalty points can be donated, with the user's available points and the
 * points worth one dollar; message is HTML.
 */
public class DonatePlaceModel {
    /**
     * When "donate_place" is missing, the list keeps its initial empty value, so getDonatePlace is
     * non-null.
     */
    @SerializedName("donate_place")
    @Expose
    private List<DonatePlace> donatePlace = new ArrayList<>();
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("available_points")
    @Expose
    private int availablePoints;
    /**
     * For example, with 250 available points and a value of 100 here, the balance is worth 2.5
     * dollars.
     */
    @SerializedName("points_to_1dolla")
    @Expose
    private int pointsTo1dolla;

    public List<DonatePlace> getDonatePlace() {
        return donatePlace;
    }

    public String getMessage() {
        return message;
    }

    public int getAvailablePoints() {
        return availablePoints;
    }

    public int getPointsTo1dolla() {
        return pointsTo1dolla;
    }

    /**
     * One entry of donate_place. Only id and name are mapped, and Gson ignores any other keys in
     * the object.
     */
    public static class DonatePlace {
        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("name")
        @Expose
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
