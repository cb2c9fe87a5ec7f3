/*
 * Does all its work in the constructor: it inflates the footer layout, sizes the frame from the
 * tile's image size, starts the cover load through checkLoadImage, builds one ImageView per child
 * tile in the item strip, registers every image view with the view model, and attaches the layout
 * to the parent last. After init only data is kept.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import ir.selvilin.irana.databinding.RowHomeFixFooterItemviewBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.extentions.loadImage
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

/**
 * The fixed footer bar: the tile's cover as background, with its child tiles side by side on it,
 * each opening its own event. A footer without children opens the tile's own event.
 */
class FixFooterHomeElement(homeElementInterface: HomeElementInterface) :
    HomeElementsBase(homeElementInterface) {

    private val data: TileAdapterModel = homeElementInterface.rowData

    init {
        val binding = RowHomeFixFooterItemviewBinding.inflate(LayoutInflater.from(context), parentView, false)
        // A stored height of 0 means wrap content; the width is passed as it is.
        val height = if (data.tileImageHeight == 0) FrameLayout.LayoutParams.WRAP_CONTENT else data.tileImageHeight
        binding.flFixFooterTile.layoutParams = FrameLayout.LayoutParams(data.tileImageWidth, height)
        // The shimmer is made visible before checkLoadImage, which receives it with the cover and
        // lottie views.
        binding.shimmerHolder.visibility = View.VISIBLE
        checkLoadImage(
            FrameLayout.LayoutParams(data.tileImageWidth, height),
            data.coverUrl,
            binding.imgTileSimple,
            binding.shimmerHolder,
            binding.lottieTileSimple
        )

        // A null child list is treated like an empty one.
        val children = data.childs ?: mutableListOf()
        // The background takes the tile's own event only when there are no children; with children
        // it gets no listener and each child image opens its own event.
        if (children.isEmpty()) {
            binding.imgTileSimple.setOnClickListener {
                EventClickClass.create(data, mainViewModel)
            }
        } else {
            children.forEach { child ->
                val childImage = ImageView(context)
                // Same rule as the frame: a child height of 0 becomes wrap content.
                val childHeight = if (child.tileImageHeight == 0) LinearLayout.LayoutParams.WRAP_CONTENT else child.tileImageHeight
                childImage.layoutParams = LinearLayout.LayoutParams(child.tileImageWidth, childHeight)
                childImage.scaleType = ImageView.ScaleType.FIT_XY
                childImage.loadImage(context, child.coverUrl, null, childImage)
                childImage.setOnClickListener {
                    EventClickClass.create(child, mainViewModel)
                }
                binding.llFixFooterItems.addView(childImage)
                // Each child image is registered under its own server id; the cover is registered
                // after the loop under the footer's id.
                saveImageViewAtViewModel(childImage, child.coverUrl, child.serverId.toString())
            }
        }
        saveImageViewAtViewModel(binding.imgTileSimple, data.coverUrl, data.serverId.toString())
        // Attached last, once the children and listeners are in place.
        addToParent(binding.root)
    }
}
