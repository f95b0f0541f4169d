package app.core;

/**
 * Which map element, if any, is highlighted.
 */
public enum MapHighlightMode {
    /**
     * We do not highlight anything
     */
    HIGHLIGHTING_OFF,

    HIGHLIGHTING_START,

    HIGHLIGHTING_TARGET,

    HIGHLIGHTING_EDIT,

    /**
     * We highlight selected avatar
     */
    HIGHLIGHTING_AVATAR_SELECTED,

    HIGHLIGHTING_AVATAR_NOT_SELECTED,
}
