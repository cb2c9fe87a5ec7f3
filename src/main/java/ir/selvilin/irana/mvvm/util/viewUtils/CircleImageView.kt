/*
 * Clips each draw to a circle centred in the view, with center-crop scaling so the image fills it,
 * and saves and restores the canvas so the clip stays off anything drawn later.
 */
package ir.selvilin.irana.mvvm.util.viewUtils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view drawn inside the largest circle that fits it (avatars). */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val clipPath = Path()

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        // For a 200×120 view the radius is 60, so the circle spans the full height and the image's
        // sides fall outside it.
        val radius = minOf(width, height) / 2f
        clipPath.reset()
        clipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
