package app.core;

/**
 * Groups of the mobility map, each with its resource key.
 */
public enum MapGroup {
    /**
     * Declaration order fixes ordinal(), so reordering constants changes their ordinals.
     */
    GROUP_OEFFI("haf_mobilitymap_group_oeffi"),
    GROUP_SCOOTERS("haf_dimp_mobilitymap_group_scooters"),
    GROUP_CYCLING("haf_dimp_mobilitymap_group_cycling"),
    GROUP_CARSHARING(""),
    GROUP_POI("haf_mobilitymap_group_poi"),
    GROUP_TRAFFIC("haf_dimp_mobilitymap_traffic"),
    GROUP_COP28("haf_dimp_mobilitymap_cop28");

    public final String key;

    MapGroup(final String key) {
        this.key = key;
    }
}
