/*
 * Extension helpers for Android views: they bind clicks to EventClickClass, change margins and
 * padding, apply IRANSans asset fonts, set backgrounds from hex color strings, and track the
 * snapped item in a RecyclerView. attachSnapHelperWithListener attaches a SnapHelper and adds a
 * SnapOnRecyclerView scroll listener, and getSnapPosition turns the helper's snapped view into an
 * adapter position. Padding values are given in dp and pass through dip2px, while margins are raw
 * pixels.
 */
package ir.selvilin.irana.controller.extention

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.google.android.material.card.MaterialCardView

import ir.selvilin.irana.controller.interfaces.OnSnapPositionChangeListener
import ir.selvilin.irana.controller.utils.SnapOnRecyclerView
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.data.models.constants.resolveIranSansAssetPath
import ir.selvilin.irana.mvvm.data.models.db.template.TemplateChildes
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

fun View.eventClick(
    tileAdapterModel: TileAdapterModel,
    mainViewModel: MainViewModel,
    templateChildes: TemplateChildes? = null
) {
    // EventClickClass.create runs on every click, not when the listener is set, and it receives
    // the same three arguments each time.
    setOnClickListener {
        EventClickClass.create(tileAdapterModel, mainViewModel, templateChildes)
    }

}

fun LinearLayout.setMargins(
    start: Int? = null,
    top: Int? = null,
    end: Int? = null,
    bottom: Int? = null
) {
    // The cast throws ClassCastException unless the params are LinearLayout.LayoutParams. A null
    // argument keeps the current margin, so setMargins(top = 8) changes only the top. start and
    // end are written into the left and right slots.
    val margins = (layoutParams as LinearLayout.LayoutParams).apply {
        setMargins(
            start ?: leftMargin,
            top ?: topMargin,
            end ?: rightMargin,
            bottom ?: bottomMargin
        )
    }
    // Changing the params in place does not trigger a layout, so one is requested here.
    requestLayout()
}

fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    // Returns NO_POSITION when there is no layout manager or no view to snap to, for example when
    // the list is empty.
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}

fun RecyclerView.attachSnapHelperWithListener(
    snapHelper: SnapHelper,
    behavior: SnapOnRecyclerView.Behavior = SnapOnRecyclerView.Behavior.NOTIFY_ON_SCROLL,
    onSnapPositionChangeListener: OnSnapPositionChangeListener
) {
    // Each call adds another scroll listener, and none is removed here.
    snapHelper.attachToRecyclerView(this)
    val snapOnRecyclerView = SnapOnRecyclerView(snapHelper, behavior, onSnapPositionChangeListener)
    addOnScrollListener(snapOnRecyclerView)
}

/**
 * maxPosition acts as the item count. With current 3 and max 5 the result is 4. With current 4 and
 * max 5 it stays 4, and a scroll to 4 is still requested.
 */
fun RecyclerView.nextItem(currentPosition: Int, maxPosition: Int): Int {
    var newPosition = currentPosition
    if (currentPosition + 1 < maxPosition)
        newPosition++
    smoothScrollToPosition(newPosition)
    return newPosition
}

/**
 * The font goes on the view argument, and the receiver only supplies the assets. Views that are
 * not one of the listed types are left unchanged.
 */
fun View.setFont(font: String, view: View) {
    var tf = Typeface.createFromAsset(this.context.assets, resolveIranSansAssetPath(font))
    when (view) {
        is TextView -> view.typeface = tf
        is EditText -> view.typeface = tf
        is Button -> view.typeface = tf
    }

}

fun View.setPaddings(
    start: Float = 0f,
    top: Float = 0f,
    end: Float = 0f,
    bottom: Float = 0f,
    view: View
) {
    // Omitted sides become 0 rather than keeping their value. At density 2, setPaddings(start =
    // 8f, view = v) gives v left padding 16px and 0 on the other sides. The layout request at the
    // end goes to the receiver, not to view.
    val padding = view.setPadding(
        dip2px(
            view.context,
            start
        ),
        dip2px(
            view.context,
            top
        ),
        dip2px(
            view.context,
            end
        ),
        dip2px(
            view.context,
            bottom
        )
    )
    requestLayout()

}

/**
 * T appears in no parameter, so callers must name it explicitly. Null arguments keep the existing
 * margin, as in the LinearLayout version.
 */
fun <T : ViewGroup.MarginLayoutParams> View.setMargins(
    start: Int? = null,
    top: Int? = null,
    end: Int? = null,
    bottom: Int? = null
) {
    val margins = (layoutParams as ViewGroup.MarginLayoutParams).apply {
        setMargins(
            start ?: leftMargin,
            top ?: topMargin,
            end ?: rightMargin,
            bottom ?: bottomMargin
        )
    }
    requestLayout()
}

fun View.setCustomBackgroundColor(_colorBg: String?) {
    // Only non-null strings containing '#' are parsed, and anything else leaves the background as
    // it was, as does a malformed value such as "#12".
    if (_colorBg != null && _colorBg.contains("#")) {
        var color: Int = try { Color.parseColor(_colorBg) } catch (e: IllegalArgumentException) { return }
        setBackgroundColor(color)
    }
}

fun View.setCustomBackgroundDrawable(shape: GradientDrawable, _colorBg: String?) {
    if (_colorBg != null && _colorBg.contains("#")) {
        var color: Int = try { Color.parseColor(_colorBg) } catch (e: IllegalArgumentException) { return }
        // The given shape object is recolored in place and becomes the background.
        shape.setColor(color)
        background = shape
    }
}

fun MaterialCardView.setCardCustomBackgroundColor(_colorBg: String?) {
    if (_colorBg != null && _colorBg.contains("#")) {
        var color: Int = try { Color.parseColor(_colorBg) } catch (e: IllegalArgumentException) { return }
        setCardBackgroundColor(color)
    }
}

fun dip2px(context: Context, dpValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 10dp gives 27.5 +
    // 0.5, which truncates to 28.
    return (dpValue * scale + 0.5f).toInt()
}

@JvmName("contextDip2px")
fun Context.dip2px(dpValue: Float): Int = dip2px(this, dpValue)
