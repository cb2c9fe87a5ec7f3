/*
 * Binds the home page's rows: each RowAdapterModel is wrapped into one TileAdapterModel and
 * handed, together with the row's three containers, to a HomeRecyclerFactory, which builds the
 * chosen recycler inside them. Lists enter through differ; a row's identity is its ordered list of
 * tile server ids, and its content is a field-by-field comparison of its tiles. isInFixFooter is
 * called on every bind, so its answer at bind time decides the footer case.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import ir.selvilin.irana.databinding.HomeadpRowItemviewBinding
import ir.selvilin.irana.model.RowAdapterModel
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.home.recyclers.HomeRecyclersEnum

/**
 * One item per page row. Each row is handed to the recycler its tiles call for: a row with a
 * middle tile to the middle recycler, a row of the fixed footer list to the footer recycler, a row
 * with a template tile to the template recycler and any other row to the main recycler.
 */
class HomeMainAdapter(
    private val mainViewModel: MainViewModel,
    private val viewModel: HomeViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val fragmentManager: FragmentManager,
    private val isInFixFooter: () -> Boolean = { true }
) : RecyclerView.Adapter<HomeMainAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: HomeadpRowItemviewBinding) :
        RecyclerView.ViewHolder(binding.root)

    private val differCallBack = object : DiffUtil.ItemCallback<RowAdapterModel>() {
        /**
         * Two rows are the same item only when their tiles carry the same server ids in the same
         * order; adding, removing or reordering a tile makes it a new row.
         */
        override fun areItemsTheSame(oldItem: RowAdapterModel, newItem: RowAdapterModel): Boolean {
            return oldItem.items.map { it.serverId } == newItem.items.map { it.serverId }
        }

        /**
         * Tiles are compared pairwise, e.g. a changed title or image height on one tile rebinds
         * the row, but children are checked only by count, so edits inside children that keep the
         * count do not rebind it.
         */
        override fun areContentsTheSame(oldItem: RowAdapterModel, newItem: RowAdapterModel): Boolean {
            return oldItem.items.size == newItem.items.size &&
                    oldItem.items.zip(newItem.items).all { (old, new) ->
                        old.serverId == new.serverId && old.title == new.title &&
                                old.coverUrl == new.coverUrl && old.event == new.event &&
                                old.eventData == new.eventData &&
                                old.tileImageWidth == new.tileImageWidth &&
                                old.tileImageHeight == new.tileImageHeight &&
                                (old.childs?.size ?: 0) == (new.childs?.size ?: 0)
                    }
        }
    }

    val differ = AsyncListDiffer(this, differCallBack)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = HomeadpRowItemviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val row = differ.currentList[position]
        val binding = holder.binding
        // All three containers are emptied because a recycled holder may still hold another row's
        // views, and only one container is filled below.
        binding.rlHomeRowMiddle.removeAllViews()
        binding.rlHomeRowMain.removeAllViews()
        binding.rlHomeRowFooter.removeAllViews()

        // The row travels as one tile whose children are the row's tiles
        val rowTile = TileAdapterModel()
        // The row's tiles are copied into a new mutable list, so the recycler's child list is
        // separate from the row's list.
        rowTile.childs = row.items.toMutableList()

        // Order decides: a row with a middle tile goes to MIDDLE even if it also has a template
        // tile; while isInFixFooter returns true (its default), every other row goes to FOOTER, so
        // TEMPLATE and MAIN are reached only when it returns false.
        val recyclersEnum = when {
            row.items.any { it.event == "MiddleImage" || it.event == "MiddleSlider" } -> HomeRecyclersEnum.MIDDLE
            isInFixFooter() -> HomeRecyclersEnum.FOOTER
            row.items.any { it.event == "Template" || it.event == "GroupTemplate" } -> HomeRecyclersEnum.TEMPLATE
            else -> HomeRecyclersEnum.MAIN
        }

        // A new factory and HomeRecyclersImp are built per bind; all three containers are passed
        // in and the enum picks the recycler to create.
        HomeRecyclerFactory(
            HomeRecyclersImp(
                context = holder.itemView.context,
                middleParentView = binding.rlHomeRowMiddle,
                parentView = binding.rlHomeRowMain,
                footerParentView = binding.rlHomeRowFooter,
                rowData = rowTile,
                mainViewModel = mainViewModel,
                viewModel = viewModel,
                lifecycleOwner = lifecycleOwner,
                childFragmentManager = fragmentManager
            )
        ).createRecycler(recyclersEnum)
    }

    override fun getItemCount(): Int {
        return differ.currentList.size
    }
}
