package ir.selvilin.irana.mvvm.ui.fragment.home.elements.horizontalScroll

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import ir.selvilin.irana.databinding.RowHomeHorizontalScrollItemviewBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase

/**
 * A row that scrolls sideways through the tile's children; each child is drawn by
 * HorizontalScrollAdapter with its own inner row of tiles.
 */
class HorizontalScrollHomeElement(homeElementInterface: HomeElementInterface) :
    HomeElementsBase(homeElementInterface) {

    private val data: TileAdapterModel = homeElementInterface.rowData

    init {
        val binding = RowHomeHorizontalScrollItemviewBinding.inflate(LayoutInflater.from(context), parentView, false)
        val height = if (data.tileImageHeight == 0) FrameLayout.LayoutParams.WRAP_CONTENT else data.tileImageHeight
        binding.rcScrollHorizontal.layoutParams = FrameLayout.LayoutParams(data.tileImageWidth, height)
        binding.rcScrollHorizontal.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
            // Same direction as the inner rows: the first child sits at the end edge.
            reverseLayout = true
        }
        val adapter = HorizontalScrollAdapter(mainViewModel, viewModel)
        binding.rcScrollHorizontal.adapter = adapter
        adapter.differ.submitList(data.childs?.toList() ?: emptyList())
        addToParent(binding.root)
    }
}
