package app.core

/** The style of one polyline, starting from the style it was drawn with; its colour can be changed. */
class PolylineStyle(style: Style?) : Style(style?.lineColor ?: 0) {
    var color: Int
        get() = lineColor
        set(value) {
            lineColor = value
        }
}
