package de.talnolor.dimp.model;

import app.core.JsonField;

import java.util.List;

/**
 * Class that encapsulates the data of a taxi booking-request
 */
public class DimpTaxiBookingRequest {
    /**
     * Origin, destination and pickup start non-null, so a fresh request holds empty locations and
     * an empty pickup instead of nulls.
     */
    @JsonField
    private Location origin = new Location();
    @JsonField
    private Location destination = new Location();
    @JsonField
    private String pickup = "";
    /**
     * Boxed so that null can mean no duration was given. Traveler and tariffs also start null.
     */
    @JsonField
    private Integer duration;
    @JsonField
    private String time;
    @JsonField
    private DimpTravelerInfo traveler;
    @JsonField
    private List<Tariff> tariffs;

    /**
     * @return destination -object of booking
     */
    public Location getDestination() {
        return destination;
    }

    /**
     * @return duration of booking
     */
    public Integer getDuration() {
        return duration;
    }

    /**
     * @return origin -object of booking
     */
    public Location getOrigin() {
        return origin;
    }

    /**
     * @return pickup of booking
     */
    public String getPickup() {
        return pickup;
    }

    /**
     * @return time of described booking
     */
    public String getTime() {
        return time;
    }

    /**
     * @return traveler -object of described booking
     */
    public DimpTravelerInfo getTraveler() {
        return traveler;
    }

    /**
     * Method to change booking's destination
     * @param destination object location holding updated destination
     */
    public void setDestination(Location destination) {
        this.destination = destination;
    }

    /**
     * Method to change booking's duration
     * @param duration new updated duration
     */
    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    /**
     * Method to change booking's origin
     * @param origin object location holding updated origin
     */
    public void setOrigin(Location origin) {
        this.origin = origin;
    }

    /**
     * Method to change booking-pickup
     * @param pickup new updated pickup
     */
    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    /**
     * Method to change offer-tariffs
     * @param tariffs list of taxi offer-tariffs
     * @return same offer-object to chain with set of other attributes
     */
    public DimpTaxiBookingRequest setTariffs(List<Tariff> tariffs) {
        this.tariffs = tariffs;
        return this;
    }

    /**
     * Method to change booking-time
     * @param time new updated time
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * @param traveler traveler -object of described booking
     */
    public void setTraveler(DimpTravelerInfo traveler) {
        this.traveler = traveler;
    }

    public static class Location {
        @JsonField
        private Point location = new Point();
        @JsonField
        private String address = "";

        /**
             * @return location -address of location
             */
        public String getAddress() {
            return address;
        }

        /**
         * @return object holding location coordinates
         */
        public Point getLocation() {
            return location;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLocation(Point location) {
            this.location = location;
        }
    }

    /**
     * Coordinates follow GeoJSON order, matching the "Point" type: index 0 is longitude and index
     * 1 is latitude.
     */
    public static class Point {
        @JsonField
        private String type = "Point";
        @JsonField
        private Double[] coordinates = new Double[2];

        public double getLatitude() {
            // A null array, or one not holding exactly two values, reads as 0.
            if (this.coordinates != null && this.coordinates.length == 2 && this.coordinates[1] != null) {
                return this.coordinates[1];
            }
            return 0;
        }

        public double getLongitude() {
            if (this.coordinates != null && this.coordinates.length == 2 && this.coordinates[0] != null) {
                return this.coordinates[0];
            }
            return 0;
        }

        /**
         * Method to set the geo -latitude of geo -coordinates
         * @param latitude new geo -latitude
         */
        public void setLatitude(double latitude) {
            // This writes straight into the array, so the array must be non-null with at least two
            // slots.
            this.coordinates[1] = latitude;
        }

        /**
         * Method to set the geo -longitude of geo -coordinates
         * @param longitude new geo -longitude
         */
        public void setLongitude(double longitude) {
            this.coordinates[0] = longitude;
        }
    }

    public static class Tariff {
        @JsonField
        private String id;
        @JsonField
        private String name;
        @JsonField
        private String price;

        /**
         * This is the only constructor and it needs all three values. Price is kept as a String
         * and is never parsed.
         */
        public Tariff(String id, String name, String price) {
            this.id = id;
            this.name = name;
            this.price = price;
        }

        /**
         * Method to change tariff -id
         * @param id tariff-id string
         * @return tariff-object initialised
         */
        public Tariff setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Method to change tariff -name
         * @param name tariff-name string
         * @return tariff-object initialised
         */
        public Tariff setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * Method to change tariff -price
         * @param price tariff-price string
         * @return tariff-object initialised
         */
        public Tariff setPrice(String price) {
            this.price = price;
            return this;
        }
    }
}
