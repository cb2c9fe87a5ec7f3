/*
 * Builds a rating-bar tile: it inflates PartialRateBarBinding, sizes its layers to the tile, loads
 * the cover behind a shimmer, and sends taps on four views to the tile's event. Errors during
 * setup are logged, and the root is still added to the parent. When eventData parses as
 * RateEventData, a post hands it and the star bar to the enclosing HomeFragment.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentManager
import ir.selvilin.irana.databinding.PartialRateBarBinding
import ir.selvilin.irana.mvvm.data.models.local.rate.RateEventData
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeFragment
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase
import ir.selvilin.irana.mvvm.util.eventClickUtils.EventClickClass

class RateHomeElement(
    homeElementInterface: HomeElementInterface
) : HomeElementsBase(homeElementInterface) {

    private val data: TileAdapterModel = homeElementInterface.rowData

    private val layout = PartialRateBarBinding.inflate(
        LayoutInflater.from(context),
        parentView,
        false
    )

    init {
        try {
            layout.showCover = true

            // The same variable first holds new params shared by rlParent and flRateBarTouch, then
            // the image's own params, which are edited in place.
            var param: ViewGroup.LayoutParams = RelativeLayout.LayoutParams(
                data.tileImageWidth,
                data.tileImageHeight
            )

            layout.rlParent.layoutParams = param
            layout.flRateBarTouch.layoutParams = param
            param = layout.imgTileRate!!.layoutParams as ViewGroup.LayoutParams
            param.width = data.tileImageWidth
            param.height = data.tileImageHeight

            // A tile height of 0 becomes WRAP_CONTENT so the image is not collapsed to nothing.
            if (param.height == 0) {
                param.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            }

            layout.imgTileRate!!.layoutParams = param

            val params = FrameLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            // The shimmer is 90% of the tile, e.g. 300x150 gives 270x135.
            params.width = (data.tileImageWidth * 0.9).toInt()
            params.height = (data.tileImageHeight * 0.9).toInt()

            layout.shimmerContent?.layoutParams = params

            layout.shimmerHolder?.visibility = View.VISIBLE

            checkLoadImage(
                param,
                data.coverUrl,
                layout.imgTileRate!!,
                layout.shimmerHolder!!,
                layout.lottieTileRateHover!!
            )

            // One lambda is shared by all four views, so a tap anywhere on the tile fires the same
            // event with the whole tile model.
            val clickAction = { _: View ->
                EventClickClass.create(data, mainViewModel)
            }

            layout.rlParent.setOnClickListener(clickAction)
            layout.imgTileRate!!.setOnClickListener(clickAction)
            layout.flRateBarTouch.setOnClickListener(clickAction)
            layout.rbRateStarModule.setOnClickListener(clickAction)

        } catch (e: Exception) {
            // Any failure, such as a null view behind a `!!`, skips the rest of the setup, but the
            // root is still added below.
            Log.e("RateHomeElement", "Tile setup failed", e)
        }

        addToParent(layout.root)

        // The bar shows the user's stored rate: HomeFragment.setObserveView observes it once the
        // row is attached to the page.
        val rateEventData = viewModel.validateJson(data.eventData, RateEventData::class.java)
        if (rateEventData != null) {
            // Posting defers the lookup until the row is attached. findFragment throws
            // IllegalStateException when no fragment owns the view; that is swallowed, and the bar
            // then gets no stored rate.
            parentView.post {
                try {
                    FragmentManager.findFragment<HomeFragment>(parentView)
                        .setObserveView(rateEventData, layout.rbRateStarModule)
                } catch (e: IllegalStateException) {
                }
            }
        }
    }
}
