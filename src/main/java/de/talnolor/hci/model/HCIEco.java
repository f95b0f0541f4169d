package de.talnolor.hci.model;

/** The environmental figures of a connection: a rating and its CO2 in kg. */
public class HCIEco {
    private Integer rating;
    private Double co2;

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public Double getCo2() {
        return co2;
    }

    public void setCo2(Double co2) {
        this.co2 = co2;
    }
}
