/*
 * Collects a freehand signature as one Path built from touch events and draws it inside a dashed
 * border. toBitmap replays the same path with the same pen paint into an ARGB bitmap for export.
 * Touch down, move and up append to the path and set hasStroke, so isEmpty reports whether
 * anything was drawn, and clear resets both. setPadBackground keeps a full export color but shows
 * only a faint tint on screen, treating near-white as transparent. Input is accepted only while
 * both drawingEnabled and the view's own enabled state are true.
 */
package ir.selvilin.irana.mvvm.ui.fragment.formmaker.elements

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class SignaturePadView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val drawPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 6f
        color = Color.parseColor("#111111")
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
        color = Color.parseColor("#B0BEC5")
        pathEffect = DashPathEffect(floatArrayOf(12f, 10f), 0f)
    }
    /**
     * Every stroke builds up in this single path until clear. Each ACTION_DOWN starts a new
     * subpath with moveTo, so earlier strokes are kept.
     */
    private val path = Path()
    private var lastX = 0f
    private var lastY = 0f
    private var hasStroke = false
    private var drawingEnabled = true

    /**
     * This color is painted behind the path in toBitmap. It stays transparent unless
     * setPadBackground gets a color that isEffectivelyWhite rejects.
     */
    private var exportBgColor: Int = Color.TRANSPARENT

    init {
        setBackgroundColor(Color.TRANSPARENT)
        isClickable = true
        isFocusable = true
    }

    fun setPenColor(color: Int) {
        drawPaint.color = color
        invalidate()
    }

    fun setPadBackground(color: Int) {
        // For example, 0xFFF5F5F5 has every channel at 245, so it becomes transparent and the
        // export gets no fill; 0xFF2196F3 is kept as given.
        val normalized = if (isEffectivelyWhite(color)) Color.TRANSPARENT else color
        exportBgColor = normalized
        // The screen shows the color at alpha 40 of 255 so the ink stays readable, while the
        // exported bitmap uses the full color stored above.
        setBackgroundColor(
            if (normalized == Color.TRANSPARENT) Color.TRANSPARENT
            else Color.argb(
                40,
                Color.red(normalized),
                Color.green(normalized),
                Color.blue(normalized)
            )
        )
        invalidate()
    }

    fun setDrawingEnabled(enabled: Boolean) {
        drawingEnabled = enabled
    }

    fun clear() {
        path.reset()
        hasStroke = false
        invalidate()
    }

    fun isEmpty(): Boolean = !hasStroke

    fun toBitmap(): Bitmap {
        // Width and height are raised to at least 1 because createBitmap rejects zero sizes, which
        // the view has before layout.
        val bmp = Bitmap.createBitmap(
            width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888
        )
        val c = Canvas(bmp)
        if (exportBgColor != Color.TRANSPARENT) {
            c.drawColor(exportBgColor)
        } else {
            // شفاف
            c.drawColor(Color.TRANSPARENT)
        }
        // The path is in view pixels, so the exported image matches the on-screen drawing at the
        // view's size.
        c.drawPath(path, drawPaint)
        return bmp
    }

    /**
     * The border is inset by 2 pixels so the dashed stroke is not clipped at the view's edges.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // مرز نقطه‌چین
        canvas.drawRect(2f, 2f, width - 2f, height - 2f, borderPaint)
        // خود خط
        canvas.drawPath(path, drawPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false means this view does not consume the gesture, so none of its later
        // events arrive here.
        if (!drawingEnabled || !isEnabled) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                path.moveTo(x, y)
                lastX = x;
                lastY = y
                hasStroke = true
                // Keeps a scrolling parent from taking the gesture as a scroll while signing. The
                // request is released on up or cancel.
                parent?.requestDisallowInterceptTouchEvent(true)
                invalidate()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = abs(x - lastX);
                val dy = abs(y - lastY)
                // Moves under 1.5 pixels on both axes are ignored, and lastX/lastY are left as
                // they are, so small moves add up until one passes the threshold.
                if (dx >= 1.5f || dy >= 1.5f) {
                    // The previous point is the control point and the midpoint is the end, which
                    // smooths the line. For example, with last point (10,10) and new point
                    // (20,14), the curve ends at (15,12).
                    path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f)
                    lastX = x;
                    lastY = y
                    hasStroke = true
                    invalidate()
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Ends the stroke at the final touch point, closing the half segment that the
                // midpoint curves leave open.
                path.lineTo(x, y)
                hasStroke = true
                parent?.requestDisallowInterceptTouchEvent(false)
                invalidate()
                return true
            }
        }
        // Other actions, such as extra pointers, are consumed without drawing.
        return true
    }

    private fun isEffectivelyWhite(color: Int): Boolean {
        // Transparent counts as white here, so setPadBackground maps both to transparent.
        if (color == Color.WHITE || color == Color.TRANSPARENT) return true
        val r = Color.red(color);
        val g = Color.green(color);
        val b = Color.blue(color)
        return r >= 245 && g >= 245 && b >= 245
    }
}
