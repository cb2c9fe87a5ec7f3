/*
 * Shows a horizontal row of image tiles on the home screen, each sized from its model's width and
 * height. Callers supply items through the public differ, and its current list drives both binding
 * and the item count. Each bound tile registers a slim TileAdapterModel holding its ImageView with
 * HomeViewModel, under a key built from the page id and server id. When the view detaches from the
 * window, that same key is removed again. Tapping an image passes its model and MainViewModel to
 * EventClickClass.create.
 */
package ir.selvilin.irana.controller.adapter.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.RowHomeInnerHorizontalScrollItemviewBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeViewModel
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

class InnerHorizontalScrollAdapter(
    private val mainViewModel: MainViewModel,
    private val viewModel: HomeViewModel
) : RecyclerView.Adapter<InnerHorizontalScrollAdapter.ViewHolder>() {

    /**
     * Item identity is full equality of the two models, while content sameness compares only
     * serverId. AsyncListDiffer uses both answers to decide which rows move and which rebind.
     */
    private val differCallBack = object : DiffUtil.ItemCallback<TileAdapterModel>() {

        override fun areItemsTheSame(
            oldItem  : TileAdapterModel ,
            newItem : TileAdapterModel
        ) : Boolean{
            return newItem == oldItem
        }

        override fun areContentsTheSame(
            oldItem : TileAdapterModel,
            newItem : TileAdapterModel
        ) : Boolean{
            return newItem.serverId == oldItem.serverId
        }
    }

    /**
     * Lists submitted here are diffed off the main thread, and the resulting updates are
     * dispatched to this adapter. Binding and the item count read currentList.
     */
    val differ = AsyncListDiffer(this, differCallBack)

    inner class ViewHolder(val binding: RowHomeInnerHorizontalScrollItemviewBinding) : RecyclerView.ViewHolder(binding.root) {
        /** The key this row's tile was saved under in binding, removed again on detach. */
        var savedKey: String? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val li : LayoutInflater = LayoutInflater.from(parent.context)
        return ViewHolder(RowHomeInnerHorizontalScrollItemviewBinding.inflate(li, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val tam: TileAdapterModel = differ.currentList[position]

        // The existing layout params are changed in place first. They are assigned back only when
        // both sizes are positive, which makes the view lay out again. A 0x120 tile, for example,
        // is set to GONE instead.
        holder.binding.llTileSimple.layoutParams.apply {
            width = tam.tileImageWidth
            height = tam.tileImageHeight
        }.let {
            if (tam.tileImageWidth > 0 && tam.tileImageHeight > 0) {

                holder.binding.llTileSimple.visibility = View.VISIBLE
                holder.binding.llTileSimple.layoutParams = it

                // The image gets the same size as its container, and FIT_XY stretches the picture
                // to fill it exactly.
                holder.binding.imgTileSimple.layoutParams.apply {
                    width = tam.tileImageWidth
                    height = tam.tileImageHeight
                }.let {
                    holder.binding.imgTileSimple.layoutParams = it

                    holder.binding.imgTileSimple.scaleType = ImageView.ScaleType.FIT_XY

                    holder.binding.imgTileSimple.loadImage(MApp.applicationContext(), tam.coverUrl, holder.binding.shimmerHolder, holder.binding.imgTileSimple)

                    // Click
                    holder.binding.imgTileSimple.setOnClickListener {
                        EventClickClass.create(tam, mainViewModel)
                    }

                    // The registered copy carries only the view, the cover URL and the server id.
                    // For pageId 3 and serverId 42 the key is "page3_42", which is the same key
                    // removed on detach.
                    val rvi = TileAdapterModel().apply {
                        imageView = holder.binding.imgTileSimple
                        coverUrl = tam.coverUrl
                        serverId = tam.serverId
                    }
                    holder.savedKey = "page${viewModel.pageId}_${tam.serverId}"
                    viewModel.saveViewObject(holder.savedKey!!, rvi)
                }

            } else {
                holder.binding.llTileSimple.visibility = View.GONE
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        // The key saved during binding: after a new list, the holder's old position may hold
        // another item or none.
        val key = holder.savedKey ?: return
        holder.savedKey = null
        viewModel.removeViewObject(key)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }
}
