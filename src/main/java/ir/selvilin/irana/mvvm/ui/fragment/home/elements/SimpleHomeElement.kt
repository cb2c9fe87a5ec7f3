/*
 * Builds one image tile row for the home page. It inflates the row layout, sizes the tile and its
 * loading shimmer from the row data, starts image loading and sets a click handler. A click
 * normally fires the row's own event. For the "ClickMiddle" event it instead reads the slider view
 * and tile list that SliderHomeElement stored in AppSchema under the current page id, and without
 * them the click does nothing.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import ir.selvilin.irana.databinding.RowHomeSimpleElementBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase
import ir.selvilin.irana.mvvm.util.banner.BannerView
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

class SimpleHomeElement(homeElementInterface: HomeElementInterface) :
    HomeElementsBase(homeElementInterface) {

    private val binding: RowHomeSimpleElementBinding =
        RowHomeSimpleElementBinding.inflate(LayoutInflater.from(context), parentView, false)
    private val data=homeElementInterface.rowData

    init {
        val mlp=ConstraintLayout.LayoutParams(data.tileImageWidth,data.tileImageHeight)
        val lSInShimmerImg:ViewGroup.LayoutParams=binding.imgTileSimple.layoutParams
        val mlpImgShimmer = FrameLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        lSInShimmerImg.width=data.tileImageWidth
        lSInShimmerImg.height=data.tileImageHeight
        // A zero tile height in the row data switches only the image to WRAP_CONTENT, while the
        // outer tile layout keeps the raw zero height.
        if (lSInShimmerImg.height == 0){
            lSInShimmerImg.height=ConstraintLayout.LayoutParams.WRAP_CONTENT
        }
        // The shimmer placeholder is 90% of the tile size, truncated, so a 300x200 tile gives a
        // 270x180 shimmer.
        mlpImgShimmer.width=(data.tileImageWidth*.9).toInt()
        mlpImgShimmer.height=(data.tileImageHeight*.9).toInt()

        binding.llTileSimple.layoutParams=mlp
        binding.shimmerContent.layoutParams=mlpImgShimmer
        binding.shimmerHolder.visibility=View.VISIBLE

        checkLoadImage(lSInShimmerImg, data.coverUrl, binding.imgTileSimple,binding.shimmerHolder,binding.lottieTileSimple)
        binding.imgTileSimple.setOnClickListener {
            if (data.event == "ClickMiddle") {
                // Open the tile currently shown by this page's middle slider
                val middleBannerView = AppSchema.instance.middleSlider[this@SimpleHomeElement.mainViewModel.pageId] as BannerView?
                val selectedRoot = middleBannerView?.getSliderPosition()
                val tiles = AppSchema.instance.sliderTiles[this@SimpleHomeElement.mainViewModel.pageId]

                // A slider position p above zero maps to tiles[p - 1] and position 0 maps to
                // tiles[0], so positions 0 and 1 both pick the first tile, and position 3 picks
                // tiles[2].
                val selectedChild = if (tiles != null && selectedRoot != null) {
                    if (selectedRoot != 0) {
                        tiles[selectedRoot - 1]
                    } else {
                        tiles[0]
                    }
                } else {
                    null
                }

                if (selectedChild != null) {
                    EventClickClass.create(selectedChild as TileAdapterModel, this@SimpleHomeElement.mainViewModel)
                }
            } else {
                EventClickClass.create(data, this@SimpleHomeElement.mainViewModel)
            }
        }


        // Rows with a zero percentWidth are still built and have their image registered below, but
        // they are never attached to the parent.
        if(data.percentWidth != 0){
            addToParent(binding.root)
        }

        saveImageViewAtViewModel(binding.imgTileSimple, data.coverUrl, data.serverId.toString())

    }

}
