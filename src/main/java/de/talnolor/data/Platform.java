package de.talnolor.data;

/**
 * A platform or track as the timetable names it, e.g. "3" or "12a".
 */
public final class Platform {
    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Platform && name.equals(((Platform) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
