/*
 * The constructor sets each field once and there are no setters. Only lat, lng and radius have
 * getters, so id, legalName and logoFileName are held but can't be read from outside.
 */
package com.dorlevex.tesjorapp.model;

/**
 * A merchant's delivery zone: a circle of radius kilometres around lat/lng.
 */
public class ZoneItemModel {
    private int id;
    private String legalName;
    private String logoFileName;
    private double lat;
    private double lng;
    private double radius;

    public ZoneItemModel(int id, String legalName, String logoFileName, double lat, double lng, double radius) {
        this.id = id;
        this.legalName = legalName;
        this.logoFileName = logoFileName;
        this.lat = lat;
        this.lng = lng;
        this.radius = radius;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public double getRadius() {
        return radius;
    }
}
