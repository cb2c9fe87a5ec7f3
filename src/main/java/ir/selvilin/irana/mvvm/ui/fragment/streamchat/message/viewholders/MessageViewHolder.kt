/*
 * Subclasses must implement bind to fill a row from one ChatMessageItem; theming is optional.
 */
package ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.mvvm.ui.fragment.streamchat.message.ChatMessageItem

/**
 * Base ViewHolder contract for chat message items.
 */
abstract class MessageViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: ChatMessageItem)
    /**
     * The default does nothing, so holders without tinted views can skip overriding it.
     */
    open fun applyThemeColors() {}
}
