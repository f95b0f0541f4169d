package de.talnolor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/** An arrow pointing down, or up when inverted, filling the view. */
class ArrowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var inverted = false
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF1565C0.toInt() }

    /** Builds the arrow again for the current size and direction. */
    fun updatePath() {
        val w = width.toFloat()
        val h = height.toFloat()
        path.reset()
        path.moveTo(0f, if (inverted) h else 0f)
        path.lineTo(w, if (inverted) h else 0f)
        path.lineTo(w / 2, if (inverted) 0f else h)
        path.close()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updatePath()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(path, paint)
    }
}
