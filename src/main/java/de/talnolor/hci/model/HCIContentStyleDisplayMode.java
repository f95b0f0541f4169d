package de.talnolor.hci.model;

/** How a content style shows a location's details on the map: collapsed, expanded, hidden or expanded over the whole sheet. */
public enum HCIContentStyleDisplayMode {
    COLLAPSED,
    EXPANDED,
    HIDDEN,
    FULL
}
