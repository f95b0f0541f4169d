package de.talnolor.ui.view.perl

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The "perl" of a stop in the details list: a dot on the trip's line, with the line above it (the
 * way in) and below it (the way on), each in its colour and style.
 */
class PerlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** How a line part is drawn: a solid line for a ride, a dotted one for a walk or a change. */
    enum class LineStyle { SOLID, DOTTED, NONE }

    var upperLineColor = DEFAULT_COLOR
        private set
    var lowerLineColor = DEFAULT_COLOR
        private set
    var upperLineStyle = LineStyle.SOLID
        private set
    var lowerLineStyle = LineStyle.SOLID
        private set

    /** Whether the stop is drawn as the trip's end (a bigger dot). */
    var endpoint = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = context.resources.displayMetrics.density

    fun setUpperLineColor(color: Int) {
        upperLineColor = color
        invalidate()
    }

    fun setLowerLineColor(color: Int) {
        lowerLineColor = color
        invalidate()
    }

    fun setUpperLineStyle(style: LineStyle?) {
        upperLineStyle = style ?: LineStyle.SOLID
        invalidate()
    }

    fun setLowerLineStyle(style: LineStyle?) {
        lowerLineStyle = style ?: LineStyle.SOLID
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize((24 * density).toInt(), widthMeasureSpec),
            resolveSize((24 * density).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val x = width / 2f
        val y = height / 2f
        drawLine(canvas, x, 0f, y, upperLineColor, upperLineStyle)
        drawLine(canvas, x, y, height.toFloat(), lowerLineColor, lowerLineStyle)
        paint.pathEffect = null
        paint.style = Paint.Style.FILL
        paint.color = if (endpoint) upperLineColor.takeIf { upperLineStyle != LineStyle.NONE } ?: lowerLineColor else WHITE
        canvas.drawCircle(x, y, (if (endpoint) 7 else 5) * density, paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2 * density
        paint.color = if (upperLineStyle != LineStyle.NONE) upperLineColor else lowerLineColor
        canvas.drawCircle(x, y, (if (endpoint) 7 else 5) * density, paint)
    }

    private fun drawLine(canvas: Canvas, x: Float, from: Float, to: Float, color: Int, style: LineStyle) {
        if (style == LineStyle.NONE) return
        paint.style = Paint.Style.STROKE
        paint.color = color
        paint.strokeWidth = 4 * density
        paint.pathEffect = if (style == LineStyle.DOTTED) DashPathEffect(floatArrayOf(3 * density, 3 * density), 0f) else null
        canvas.drawLine(x, from, x, to, paint)
    }

    companion object {
        const val DEFAULT_COLOR = 0xFF757575.toInt()
        private const val WHITE = 0xFFFFFFFF.toInt()
    }
}
