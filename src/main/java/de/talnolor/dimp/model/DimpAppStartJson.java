/*
 * Plain data holder for an item id and a location id, each with its own getter and setter.
 */
package de.talnolor.dimp.model;

public class DimpAppStartJson {
    private int itemId;
    private int locationId;

    public int getItemId() {
        return itemId;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

}
