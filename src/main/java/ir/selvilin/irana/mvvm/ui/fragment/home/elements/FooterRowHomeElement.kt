package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import ir.selvilin.irana.R
import ir.selvilin.irana.databinding.RowHomeSimpleElementBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase

/**
 * Builds a footer row tile that only reserves space. It has the size taken from the row data, a
 * transparent pixel image, and no image loading or click handling. Unlike the other tiles, it is
 * always attached to the parent, whatever percentWidth holds.
 */
class FooterRowHomeElement(homeElementInterface: HomeElementInterface) : HomeElementsBase(homeElementInterface) {

    private val data: TileAdapterModel = homeElementInterface.rowData

    init {
        val rowMainLayout = RowHomeSimpleElementBinding.inflate(LayoutInflater.from(context), parentView, false)

        val layoutParams = ConstraintLayout.LayoutParams(
            data.tileImageWidth,
            data.tileImageHeight
        )

        val ly = rowMainLayout.imgTileSimple.layoutParams.apply {
            width = data.tileImageWidth
            height = data.tileImageHeight
        }

        val flm = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        // A height of 0 becomes wrap-content so the spacer still gets a height.
        if (ly.height == 0) ly.height = FrameLayout.LayoutParams.WRAP_CONTENT

        // Placeholder size is 90% of the tile, for example 100×50 becomes 90×45.
        flm.apply {
            width = (data.tileImageWidth * 0.9).toInt()
            height = (data.tileImageHeight * 0.9).toInt()
        }

        rowMainLayout.llTileSimple.setLayoutParams(layoutParams)
        rowMainLayout.shimmerContent.setLayoutParams(flm)


        // Params are applied here directly because this tile never passes them to checkLoadImage.
        rowMainLayout.imgTileSimple.setLayoutParams(ly)

        // FIT_XY stretches the transparent pixel across the whole tile, so the row keeps its size
        // without showing content.
        rowMainLayout.imgTileSimple.scaleType = ImageView.ScaleType.FIT_XY
        rowMainLayout.imgTileSimple.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.bg_trans_pixel))
        // Disabled and non-clickable, so taps on the footer produce no event.
        rowMainLayout.imgTileSimple.isEnabled = false
        rowMainLayout.imgTileSimple.isClickable = false

        addToParent(rowMainLayout.root)
    }
}
