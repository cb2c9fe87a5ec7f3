/*
 * Shows the drawer rows held in the public differ, diffed by id, and passes a tapped Drawer to
 * clickListener. Each holder records the layout's own text colours and background when it is
 * created. Binding then applies the row's colour strings through parseColor and falls back to
 * those recorded defaults whenever a string is missing or unusable.
 */
package ir.selvilin.irana.controller.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.model.Drawer

/**
 * The drawer menu rows (title, with the icon text when it is not an image address), coloured by
 * each row's own colours. A tap hands the row to clickListener.
 */
class MainDrawerAdapter(private val clickListener: (Drawer) -> Unit) :
    RecyclerView.Adapter<MainDrawerAdapter.DrawerViewHolder>() {

    private val diffCallback = object : DiffUtil.ItemCallback<Drawer>() {
        override fun areItemsTheSame(oldItem: Drawer, newItem: Drawer) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: Drawer, newItem: Drawer) = oldItem == newItem
    }

    val differ = AsyncListDiffer(this, diffCallback)

    class DrawerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvIcon: TextView = view.findViewById(R.id.tv_drawer_icon)
        val tvTitle: TextView = view.findViewById(R.id.tv_drawer_title)
        // Recorded once from the freshly inflated row. A recycled holder whose previous row set
        // its own colours then returns to the layout's look when the next row sets none.
        val defaultTitleColors: ColorStateList = tvTitle.textColors
        val defaultIconColors: ColorStateList = tvIcon.textColors
        val defaultBackground: Drawable? = view.background
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerViewHolder =
        DrawerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_drawer, parent, false))

    override fun getItemCount() = differ.currentList.size

    override fun onBindViewHolder(holder: DrawerViewHolder, position: Int) {
        val drawer = differ.currentList[position]
        holder.tvTitle.text = drawer.title
        val icon = drawer.icon
        // A null or empty icon, or one containing a slash such as a/b.png, leaves the icon text
        // empty.
        holder.tvIcon.text = if (icon.isNullOrEmpty() || icon.contains("/")) "" else icon
        holder.tvTitle.setTextColor(parseColor(drawer.fontColor)?.let { ColorStateList.valueOf(it) } ?: holder.defaultTitleColors)
        holder.tvIcon.setTextColor(parseColor(drawer.iconColor)?.let { ColorStateList.valueOf(it) } ?: holder.defaultIconColors)
        holder.itemView.background = parseColor(drawer.bgColor)?.let { ColorDrawable(it) } ?: holder.defaultBackground
        holder.itemView.setOnClickListener { clickListener(drawer) }
    }

    /**
     * Returns null for null, empty or non-# strings and for strings Color.parseColor rejects. For
     * example, "#FF0000" gives opaque red, "red" gives null although Color.parseColor alone would
     * accept it, and "#12" throws and gives null.
     */
    private fun parseColor(code: String?): Int? = try {
        if (code.isNullOrEmpty() || !code.startsWith("#")) null else Color.parseColor(code)
    } catch (e: IllegalArgumentException) {
        null
    }
}
