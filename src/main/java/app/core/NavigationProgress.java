/*
 * Immutable value holding whether navigation has started, plus the current section and stop. The
 * equals, hashCode and toString methods cover all three fields.
 */
package app.core;

public final class NavigationProgress {
    public final int currentSection;
    public final int currentStop;
    public final boolean started;

    /**
     * There are no range checks, so negative or out-of-range indices are stored as given.
     */
    public NavigationProgress(int currentSection, int currentStop, boolean started) {
        this.started = started;
        this.currentSection = currentSection;
        this.currentStop = currentStop;
    }

    @Override
    public final int hashCode() {
        boolean isStarted = this.started;
        int i = isStarted ? 1 : 0;
        // Every input is a field that equals also compares, so equal objects get equal hashes.
        // started enters the hash as 1 or 0.
        return Integer.hashCode(this.currentStop) + HashMixer.mix(this.currentSection, i * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = StringBuilders.create("NavigationProgress(started=");
        builder.append(this.started);
        builder.append(", currentSection=");
        builder.append(this.currentSection);
        builder.append(", currentStop=");
        return StringBuilders2.finish(builder, this.currentStop, ')');
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NavigationProgress)) {
            return false;
        }
        NavigationProgress other = (NavigationProgress) obj;
        // Only NavigationProgress instances can compare equal, and because the class is final, no
        // subclass can break symmetry.
        return this.started == other.started && this.currentSection == other.currentSection && this.currentStop == other.currentStop;
    }
}
