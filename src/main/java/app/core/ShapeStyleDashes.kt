package app.core

import de.talnolor.maps.ShapeStyle

// Stroke pattern for dotted and dashed shape styles, null for all other styles.
fun ShapeStyle.dashPattern(): ArrayList<SpanBase>? = when (this) {
    // Dots repeat with gaps of 10; dashes use equal dash and gap of 20.
    ShapeStyle.DOTTED_STROKED -> arrayListOf(DotSegment(), GapSegment(10f))
    ShapeStyle.DASHED_STROKED -> arrayListOf(DashSegment(20f), GapSegment(20f))
    else -> null
}
