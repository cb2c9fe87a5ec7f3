/*
 * Shows a horizontal row of image tiles, each sized to its model's pixel width and height with the
 * cover image stretched to fill it. Callers hand the list to the public differ, whose current list
 * drives both item count and binding. A tile with children that have a positive width and height
 * also gets a nested horizontal list, backed by its own InnerHorizontalScrollAdapter that shares
 * the same two view models.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements.horizontalScroll

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.adapter.home.InnerHorizontalScrollAdapter
import ir.selvilin.irana.databinding.RowHorizontalScrollItemviewBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeViewModel

class HorizontalScrollAdapter(
    private val mainViewModel: MainViewModel,
    private val viewModel: HomeViewModel
) : RecyclerView.Adapter<HorizontalScrollAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: RowHorizontalScrollItemviewBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Items match by serverId alone. Contents are equal when the size, cover URL and child count
     * agree, with a null child list counted as 0. A change to any other field, such as a child's
     * own data with the count unchanged, does not trigger a rebind.
     */
    private val differCallBck = object : DiffUtil.ItemCallback<TileAdapterModel>() {
        override fun areItemsTheSame(
            oldItem: TileAdapterModel,
            newItem: TileAdapterModel
        ): Boolean {
            return oldItem.serverId == newItem.serverId
        }

        override fun areContentsTheSame(
            oldItem: TileAdapterModel,
            newItem: TileAdapterModel
        ): Boolean {
            return oldItem.serverId == newItem.serverId &&
                    oldItem.tileImageWidth == newItem.tileImageWidth &&
                    oldItem.tileImageHeight == newItem.tileImageHeight &&
                    (oldItem.childs?.size ?: 0) == (newItem.childs?.size ?: 0) &&
                    oldItem.coverUrl == newItem.coverUrl
        }
    }
    /**
     * Lists must be submitted through this differ, because getItemCount and onBindViewHolder read
     * only its currentList.
     */
    val differ = AsyncListDiffer(this, differCallBck)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = RowHorizontalScrollItemviewBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val model = differ.currentList[position]
        val binding = holder.binding
        // Sizes at or below zero become 1 pixel, including the -1 and -2 layout constants. For
        // example, width 0 gives a 1 px tile.
        val parentWidth = model.tileImageWidth.coerceAtLeast(1)
        val parentHeight = model.tileImageHeight.coerceAtLeast(1)
        // Only children with a positive size are shown in the inner row
        val childCards = (model.childs ?: emptyList())
            .filter { it.tileImageWidth > 0 && it.tileImageHeight > 0 }
        // The container and the background image get the same pixel box, so the cover exactly
        // covers the tile.
        binding.llTileSimple.layoutParams =
            binding.llTileSimple.layoutParams.apply {
                width = parentWidth
                height = parentHeight
            }
        binding.imgBgTileSimple.layoutParams =
            binding.imgBgTileSimple.layoutParams.apply {
                width = parentWidth
                height = parentHeight
            }
        // FIT_XY stretches the cover to the box and ignores its aspect ratio.
        binding.imgBgTileSimple.scaleType = ImageView.ScaleType.FIT_XY
        binding.imgBgTileSimple.loadImage(
            MApp.applicationContext(),
            model.coverUrl,
            binding.shimmerHolder,
            binding.imgBgTileSimple
        )
        if (childCards.isNotEmpty()) {
            // A new layout manager and adapter are built on every bind, because a recycled holder
            // may have shown another tile. Vertical scrolling is turned off, and reverseLayout
            // lays out the children from the right edge.
            val layoutManager = object : LinearLayoutManager(holder.itemView.context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }.apply {
                orientation = LinearLayoutManager.HORIZONTAL
                reverseLayout = true
            }
            binding.rcSimpleRow.layoutParams =
                binding.rcSimpleRow.layoutParams.apply {
                    width = parentWidth
                    height = parentHeight
                }
            binding.rcSimpleRow.visibility = View.VISIBLE
            binding.rcSimpleRow.layoutManager = layoutManager
            val adapter = InnerHorizontalScrollAdapter(mainViewModel, viewModel)
            // The filtered children are copied into a new list before being handed to the inner
            // differ.
            adapter.differ.submitList(childCards.toList())
            binding.rcSimpleRow.adapter = adapter
        } else {
            // Clearing the adapter stops a recycled holder from still showing the children of the
            // tile it displayed before.
            binding.rcSimpleRow.adapter = null
            binding.rcSimpleRow.visibility = View.GONE
        }

    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }
}
