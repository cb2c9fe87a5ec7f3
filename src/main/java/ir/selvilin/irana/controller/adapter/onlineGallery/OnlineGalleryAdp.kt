/*
 * The online gallery's thumbnail strip: a small square image per URL. Callers supply the URLs
 * through the public differ, in the same order as the pager, so a tapped position is also the
 * pager's position; the tap is handed to onClick.
 */
package ir.selvilin.irana.controller.adapter.onlineGallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import ir.selvilin.irana.R
import ir.selvilin.irana.mvvm.appUtils.checkLocalAndFullUrl

class OnlineGalleryAdp(
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<OnlineGalleryAdp.ViewHolder>() {

    private val differCallBack = object : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean = oldItem == newItem
    }

    val differ = AsyncListDiffer(this, differCallBack)

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.imv_row_gallery)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_gallery, parent, false))
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(holder.imageView.context)
            .load(checkLocalAndFullUrl(differ.currentList[position]))
            .placeholder(R.drawable.ic_outline_image_vector)
            .centerCrop()
            .into(holder.imageView)
        // The position is read at tap time, so a moved row reports where it is now.
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) onClick(pos)
        }
    }
}
