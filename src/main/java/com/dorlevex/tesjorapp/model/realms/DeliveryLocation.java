package com.dorlevex.tesjorapp.model.realms;

/**
 * A delivery place the user used before, read with Gson from the "delivery" list of
 * users/delivery-location or built from a place picked on the map. location_full is the
 * "name|street|area" text the order carries; a place built from its parts joins them that way.
 */
public class DeliveryLocation {
    private String name;
    private String address;
    private String area;
    private String location_full;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLocationFull() {
        return location_full != null ? location_full : name + "|" + address + "|" + area;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
