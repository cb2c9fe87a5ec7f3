package ir.selvilin.irana.mvvm.util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable

/**
 * Hue is rotated and wrapped, e.g. 300 + 120 = 420 becomes 60; saturation is capped at 0.25 and
 * value fixed at 0.7.
 */
fun getSmartComplementaryColor(color: Int, hueOffset: Float = 120f): Int {
    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)

    // چرخش طیف هیو (مکمل اصلی 180 است، ما انالوگ‌های  زیبای )
    hsv[0] = (hsv[0] + hueOffset) % 360f

    // ✅ تغییر طلایی: اگر رنگ نوار کاملاً اشباع (خیلی پررنگ) باشد،
    // رنگ مکمل را حداکثر تا 25 درصد اشباع می‌کنیم تا خیلی زمخت نباشد.
    // اگر رنگ اصلی خنثی باشد، این تغییر تاثیری ندارد.
    hsv[1] = hsv[1].coerceAtMost(0.25f)

    // برای خوانایی و خنکی چشم، روشنایی را ثابت و کمی محافظه‌کارانه می‌گذاریم
    hsv[2] = 0.7f

    return Color.HSVToColor(hsv)
}

fun createChatBackgroundGradient(baseColor: Int): LayerDrawable {
    // The mask keeps RGB and forces alpha to 0x4D (77 of 255, about 30%).
    val colors = intArrayOf(
        Color.WHITE,
        getSmartComplementaryColor(baseColor, 120f) and 0x00FFFFFF or 0x4D000000,
        getSmartComplementaryColor(baseColor, 240f) and 0x00FFFFFF or 0x4D000000,
        Color.WHITE
    )
    val gradientDrawable = GradientDrawable(
        GradientDrawable.Orientation.BL_TR,
        colors
    )
    // The white bottom layer keeps the translucent gradient over white, not over whatever lies
    // behind.
    val layers = arrayOf<Drawable>(
        ColorDrawable(Color.WHITE),
        gradientDrawable
    )
    return LayerDrawable(layers)
}
