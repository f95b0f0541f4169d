/*
 * Holds, as a Room row of the region_abo table, the id and display name of a subscribed region.
 * The constructor sets only the id, so the name stays null until set.
 */
package de.talnolor.data;

import androidx.room.Entity;

import app.core.AboReference;

/**
 * A subscription to the traffic messages of one region.
 */
@Entity(tableName = "region_abo")
public class RegionPushAbo extends AboReference {
    private int regionId;
    private String regionName;

    public RegionPushAbo(int regionId) {
        this.regionId = regionId;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    @Override
    public String getStartLocationName() {
        return regionName;
    }

    @Override
    public String getDestinationLocationName() {
        // A region has no destination, so this is always null.
        return null;
    }
}
