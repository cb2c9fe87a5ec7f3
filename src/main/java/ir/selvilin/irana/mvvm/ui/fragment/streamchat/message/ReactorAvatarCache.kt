/*
 * Keeps a process-wide map from user id to avatar URL and draws fallback initials avatars. putAll
 * fills the map and getAvatarUrl reads it. generateAvatarDrawable builds a fresh bitmap on each
 * call, without using the map.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import ir.selvilin.irana.controller.api.ApiService
import ir.selvilin.irana.mvvm.data.models.db.chat.MChatMember

object ReactorAvatarCache {

    private val cache = mutableMapOf<Int, String>()

    fun getAvatarUrl(userId: Int): String? = cache[userId]

    /**
     * Members with a blank picture are skipped, so any earlier URL for that id stays in place.
     */
    fun putAll(members: List<MChatMember>) {
        val base = ApiService.getAppFiles()
        members.forEach { m ->
            if (m.pic.isNotBlank()) {
                cache[m.id] = base + m.pic
            }
        }
    }

    fun clear() = cache.clear()

    fun generateAvatarDrawable(context: Context, member: MChatMember): Drawable {
        val colors = listOf(
            Color.parseColor("#E57373"), Color.parseColor("#81C784"),
            Color.parseColor("#64B5F6"), Color.parseColor("#FFB74D"),
            Color.parseColor("#BA68C8"), Color.parseColor("#4DB6AC"),
            Color.parseColor("#F06292"), Color.parseColor("#A1887F")
        )
        // The id picks one of eight fixed colors, so a user always gets the same color; for
        // example, id 10 uses index 2.
        val colorIndex = (member.id % colors.size)
        val bgColor = colors[colorIndex]
        // Uppercased first letters of first and last name, with '?' for an empty first name; two
        // letters get smaller text.
        val initials = buildString {
            append(member.firstName.firstOrNull()?.uppercaseChar() ?: '?')
            if (member.lastName.isNotEmpty()) {
                append(member.lastName.firstOrNull()?.uppercaseChar() ?: "")
            }
        }
        val size = 36
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(bgColor)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = if (initials.length > 1) 12f else 16f
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }
        // Ascent is negative, so subtracting half of descent plus ascent from the center centers
        // the text vertically.
        val bounds = canvas.let { paint.descent() + paint.ascent() }
        canvas.drawText(initials, size / 2f, (size / 2f - bounds / 2f), paint)
        return BitmapDrawable(context.resources, bitmap)
    }
}
