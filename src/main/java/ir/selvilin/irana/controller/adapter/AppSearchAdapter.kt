/*
 * Lists toolbar search results from the FullTiles rows held in the public differ, and turns a
 * tapped row into a TileAdapterModel for clickListener. When a list is submitted to differ, it is
 * compared with the shown list off the main thread, and only changed rows are notified.
 * getItemCount and onBindViewHolder read differ.currentList, so the adapter keeps no list of its
 * own.
 */
package ir.selvilin.irana.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.R
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.TileAdapterModel

/**
 * The tiles found by the toolbar search (title and description). A tap hands the tile, as a click
 * model, to clickListener.
 */
class AppSearchAdapter(private val clickListener: (TileAdapterModel) -> Unit) :
    RecyclerView.Adapter<AppSearchAdapter.SearchViewHolder>() {

    private val diffCallback = object : DiffUtil.ItemCallback<FullTiles>() {
        // Rows are matched by serverId, so two results with the same serverId count as one row for
        // the diff.
        override fun areItemsTheSame(oldItem: FullTiles, newItem: FullTiles) = oldItem.serverId == newItem.serverId
        override fun areContentsTheSame(oldItem: FullTiles, newItem: FullTiles) = oldItem == newItem
    }

    val differ = AsyncListDiffer(this, diffCallback)

    class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tv_search_title)
        val tvDesc: TextView = view.findViewById(R.id.tv_search_desc)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder =
        SearchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_search, parent, false))

    override fun getItemCount() = differ.currentList.size

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        // The tile is captured at bind time, so a tap reports the tile last bound to this holder.
        val tile = differ.currentList[position]
        holder.tvTitle.text = tile.title
        holder.tvDesc.text = tile.description
        holder.itemView.setOnClickListener {
            // Only these nine fields are copied; every other TileAdapterModel field keeps the
            // value its no-argument constructor gives it.
            clickListener(TileAdapterModel().apply {
                serverId = tile.serverId
                title = tile.title
                event = tile.event
                eventData = tile.eventData
                price = tile.price
                beforeVideo = tile.beforeVideo
                backgroundImage = tile.backgroundImage
                preReqId = tile.preReqId
                bgCoverUrl = tile.bgCoverUrl
            })
        }
    }
}
