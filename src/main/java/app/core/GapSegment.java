/*
 * SpanBase subtype for a gap whose length is clamped to at least 0.
 */
package app.core;

public final class GapSegment extends SpanBase {

    public final float length;

    public GapSegment(float length) {
        // Clamps before passing up, so new GapSegment(-3f) stores 0 both here and in SpanBase.
        super(2, Math.max(length, 0f));
        this.length = Math.max(length, 0.f) ;
    }

    @Override
    public String toString() {
        return "[Gap: length=" + length + "]";
    }

}
