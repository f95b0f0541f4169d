/*
 * Draws a row of circles, one per page of the attached pager's adapter, filling the one for the
 * page last selected. It listens to the pager for page selections and redraws then, and with fewer
 * than two pages it asks for no height and draws nothing.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/** The dots under a view pager: one per page, the current one filled. */
class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs),
    ViewPager.OnPageChangeListener {
    private var pager: ViewPager? = null
    private var current = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = resources.displayMetrics.density

    fun setViewPager(viewPager: ViewPager?) {
        // The old pager drops this listener so it no longer moves the filled circle.
        pager?.removeOnPageChangeListener(this)
        pager = viewPager
        viewPager?.addOnPageChangeListener(this)
        current = viewPager?.currentItem ?: 0
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(if (count() > 1) (12 * density).toInt() else 0, heightMeasureSpec))
    }

    private fun count() = pager?.adapter?.count ?: 0

    override fun onDraw(canvas: Canvas) {
        val n = count()
        if (n < 2) return
        val step = 12 * density
        // Circles are centred as a group: with three pages, density 1 and a width of 100 px, step
        // is 12 and start is 38, giving centres at 38, 50 and 62.
        val start = (width - step * (n - 1)) / 2
        for (i in 0 until n) {
            paint.style = if (i == current) Paint.Style.FILL else Paint.Style.STROKE
            paint.color = 0xFF616161.toInt()
            canvas.drawCircle(start + i * step, height / 2f, 3 * density, paint)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        current = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
