package app.core;

/** What every section of a connection tells besides being a leg: its server context and altitudes. */
public interface SectionData {
    /** The server's context of the section (to load its route), or null. */
    String getContext();

    int getPosAltitude();

    int getMinAltitude();
}
