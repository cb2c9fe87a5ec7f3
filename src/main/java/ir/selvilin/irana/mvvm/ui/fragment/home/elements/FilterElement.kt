/*
 * Builds an image tile sized from the row data, showing a shimmer placeholder while the cover
 * image loads. A tap dispatches a click event through EventClickClass. For the "ClickMiddle" event
 * the dispatched tile is not this one but the tile at the current position of the current page's
 * middle slider. The tile is attached only when percentWidth is non-zero, and its image view is
 * registered with the view model.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import ir.selvilin.irana.databinding.RowHomeFilterElementBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.schema.AppSchema
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase
import ir.selvilin.irana.mvvm.util.banner.BannerView
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

class FilterElement(homeElementInterface: HomeElementInterface) : HomeElementsBase(homeElementInterface) {

    private val data: TileAdapterModel = homeElementInterface.rowData

    init {
        val rowMainLayout = RowHomeFilterElementBinding.inflate(LayoutInflater.from(context), parentView, false)

        val layoutParams = ConstraintLayout.LayoutParams(
            data.tileImageWidth,
            data.tileImageHeight
        )

        // The image view's own params are resized in place and later passed to checkLoadImage.
        val ly = rowMainLayout.imgTileFilter.layoutParams.apply {
            width = data.tileImageWidth
            height = data.tileImageHeight
        }

        val flm = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // A configured height of 0 becomes wrap-content so the image can still measure itself.
        if (ly.height == 0) ly.height = FrameLayout.LayoutParams.WRAP_CONTENT

        // The placeholder is 90% of the tile; for example, 300×150 becomes 270×135.
        flm.apply {
            width = (data.tileImageWidth * 0.9).toInt()
            height = (data.tileImageHeight * 0.9).toInt()
        }

        rowMainLayout.llTileFilter.setLayoutParams(layoutParams)
        rowMainLayout.shimmerContent.setLayoutParams(flm)
        rowMainLayout.shimmerHolder.visibility = View.VISIBLE

        checkLoadImage(
            ly,
            data.coverUrl,
            rowMainLayout.imgTileFilter,
            rowMainLayout.shimmerHolder,
            rowMainLayout.lottieTileFilter
        )

        rowMainLayout.imgTileFilter.setOnClickListener {
            if (data.event == "ClickMiddle") {
                // The middle slider and its tiles are both looked up by the current page id in
                // AppSchema.
                val bannerView = AppSchema.getInstance().middleSlider[mainViewModel.pageId] as BannerView?
                val sliderPosition = bannerView?.sliderPosition
                val tiles = AppSchema.getInstance().sliderTiles[mainViewModel.pageId]
                // The slider position is treated as 1-based; a position of 3 selects the tile at
                // list index 2.
                val tileAdapterModel = sliderPosition?.let { tiles?.get(it - 1) }
                if (tileAdapterModel != null) EventClickClass.create(tileAdapterModel, mainViewModel)
            } else {
                EventClickClass.create(data, mainViewModel)
            }
        }

        if (data.percentWidth != 0) {
            addToParent(rowMainLayout.root)
        }

        saveImageViewAtViewModel(rowMainLayout.imgTileFilter,data.coverUrl, data.serverId.toString())
    }
}
