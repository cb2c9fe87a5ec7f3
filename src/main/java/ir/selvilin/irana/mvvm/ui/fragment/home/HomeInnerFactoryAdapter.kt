/*
 * Adapts a list of tiles for a RecyclerView in which every row is an empty frame. At bind time,
 * HomeElementFactory fills that frame with a view chosen by the tile's event string. Lists are
 * handed to differ, which works out changes in the background using serverId as identity and a few
 * fields as content. The item count and each bind read from differ.currentList.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.databinding.HomeInnerRowItemviewBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel

class HomeInnerFactoryAdapter(
    private var mainViewModel: MainViewModel,
    private var viewModel: HomeViewModel,
    private var lifecycleOwner: LifecycleOwner,
    private var fragmentManager: FragmentManager,
    private val onSuppressRcView:(flag:Boolean)->Unit = {}
) : RecyclerView.Adapter<HomeInnerFactoryAdapter.ViewHolder>() {

    // Set whenever a holder is created, so reading it before the first onCreateViewHolder throws.
    lateinit var rcParent : ViewGroup

    inner class ViewHolder(val binding: HomeInnerRowItemviewBinding) :
        RecyclerView.ViewHolder(binding.root)


    private val differCallBack = object : DiffUtil.ItemCallback<TileAdapterModel>() {

        override fun areItemsTheSame(oldItem: TileAdapterModel, newItem: TileAdapterModel): Boolean {

            return oldItem.serverId == newItem.serverId
        }

        override fun areContentsTheSame(
            oldItem: TileAdapterModel,
            newItem: TileAdapterModel
        ): Boolean {
            // Children are compared only by count, with null counting as 0. For example, a tile
            // whose two children change but stay two is seen as unchanged and is not rebound.
            return (oldItem.serverId == newItem.serverId) &&
                    (oldItem.title == newItem.title) &&
                    (oldItem.coverUrl == newItem.coverUrl) &&
                    (oldItem.tileImageWidth == newItem.tileImageWidth) &&
                    (oldItem.tileImageHeight == newItem.tileImageHeight) &&
                    (oldItem.childs?.size ?: 0) == (newItem.childs?.size ?: 0)
        }

    }

    val differ = AsyncListDiffer(this, differCallBack)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val binding = HomeInnerRowItemviewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        rcParent = parent
        return ViewHolder(binding)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = differ.currentList[position]
        val binding = holder.binding
        // Holders are recycled, so the previous tile's element must be cleared before the new one
        // is built.
        binding.flInnerRowParent.removeAllViews()

        // A new factory is made on every bind. An unknown event string reaches createElement as
        // null.
        HomeElementFactory(
            HomeElementImp(
                context = holder.itemView.context,
                parentView = binding.flInnerRowParent,
                rowData = currentItem,
                mainViewModel = mainViewModel,
                viewModel = viewModel,
                lifecycleOwner = lifecycleOwner,
                childFragmentManager = fragmentManager)

        )
            .createElement(HomeElementTypes.findByValue(currentItem.event))

    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)

    }





}
