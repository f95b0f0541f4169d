package app.core;

/**
 * Hands out z indices for stacked map layers: each layer lies one step above the layers that
 * already exist, starting at the base index.
 */
public final class ZIndexGenerator {

    public final float base;

    public ZIndexGenerator(float base) {
        this.base = base;
    }

    /** The z index for a new layer when count layers exist already, e.g. base 0 and 2 layers give 2. */
    public float nextZIndex(int count) {
        return base + count;
    }
}
