/*
 * Plain holders that Gson fills through reflection, with no setters. Field names match the JSON
 * keys except where SerializedName maps a snake_case key. A key missing from the JSON leaves lists
 * and objects null and coordinates at 0.0.
 */
package com.dorlevex.tesjorapp.services.map.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A directions response read with Gson: routes, each with legs (duration and distance texts,
 * start and end points) and the encoded overview polyline.
 */
public class DistanceModel {
    /**
     * This is null, not empty, when the response has no "routes" key, so check it before
     * iterating.
     */
    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }

    public static class Route {
        private List<Leg> legs;
        @SerializedName("overview_polyline")
        private Polyline overviewPolyline;

        public List<Leg> getLegs() {
            return legs;
        }

        public Polyline getOverviewPolyline() {
            return overviewPolyline;
        }
    }

    public static class Leg {
        private TextValue duration;
        private TextValue distance;
        @SerializedName("start_location")
        private Point startLocation;
        @SerializedName("end_location")
        private Point endLocation;

        public TextValue getDuration() {
            return duration;
        }

        public TextValue getDistance() {
            return distance;
        }

        public Point getStartLocation() {
            return startLocation;
        }

        public Point getEndLocation() {
            return endLocation;
        }
    }

    public static class TextValue {
        private String text;

        public String getText() {
            return text;
        }
    }

    public static class Point {
        /**
         * Degrees held as doubles. A missing coordinate reads as 0.0, which cannot be told apart
         * from a real zero.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    public static class Polyline {
        /**
         * The value is still encoded; nothing in this class decodes it into points.
         */
        private String points;

        public String getPoints() {
            return points;
        }
    }
}
