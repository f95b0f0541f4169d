package app.core;

/**
 * This class has no members, so its instances carry only their type.
 */
public final class EmptyMarker {}
