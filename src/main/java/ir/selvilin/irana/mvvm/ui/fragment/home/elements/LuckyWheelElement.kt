/*
 * Builds a home-screen row with a lucky-wheel view and a cover image, sizing its containers from
 * the tile's image dimensions. The wheel is filled with twelve placeholder items, and a tap spins
 * it to a random index. When a spin ends, a toast shows the chosen item's top text. The row is
 * added to the parent only when percentWidth is nonzero.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import ir.selvilin.irana.databinding.RowHomeLuckywheelBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementsBase
import ir.selvilin.irana.mvvm.util.luckyWheel.model.LuckyItem

import java.util.ArrayList
import java.util.Random

class LuckyWheelElement(
    homeElementInterface: HomeElementInterface
) : HomeElementsBase(homeElementInterface) {
    private val data: TileAdapterModel
    var dataLucky: ArrayList<LuckyItem> = ArrayList<LuckyItem>()

    init {
        data = homeElementInterface.rowData
        val inflater = LayoutInflater.from(context)
        val rowHomeLuckywheelBinding =
            RowHomeLuckywheelBinding.inflate(inflater, parentView, false)


        val layout = ConstraintLayout.LayoutParams(
            data.tileImageWidth, data.tileImageWidth
        )
        val layoutParams =
            rowHomeLuckywheelBinding.imgTileLuckyWheel.layoutParams as ViewGroup.LayoutParams
        // -2 is WRAP_CONTENT, but width and height are overwritten below with 90% of the tile
        // image size; for example, a 400x300 tile gives 360x270.
        val layoutParams1 = FrameLayout.LayoutParams(-2, -2)

        layoutParams.width = data.tileImageWidth
        layoutParams.height = data.tileImageHeight
        // A zero height from the data falls back to wrap content.
        if (layoutParams.height == 0) layoutParams.height = -2

        layoutParams1.width = (data.tileImageWidth * 0.9).toInt()
        layoutParams1.height = (data.tileImageHeight * 0.9).toInt()

        rowHomeLuckywheelBinding.llTileLuckywheel.setLayoutParams(layout)
        rowHomeLuckywheelBinding.shimmerContentLuckywheel.setLayoutParams(layoutParams1)

        rowHomeLuckywheelBinding.shimmerHolderLuckywheel.visibility = View.VISIBLE

        checkLoadImage(
            layoutParams,
            data.coverUrl,
            rowHomeLuckywheelBinding.imgTileLuckyWheel,
            rowHomeLuckywheelBinding.shimmerHolderLuckywheel,
            rowHomeLuckywheelBinding.lottieTileLuckyWheel
        )

        // Three values repeat to fill one slot each; the loop below reads color[i] for i up to 11,
        // so the list needs at least twelve entries.
        var color: ArrayList<Int> = ArrayList();
        color.add(-3104)
        color.add(-8014)
        color.add(-13184)
        color.add(-3104)
        color.add(-8014)
        color.add(-13184)
        color.add(-3104)
        color.add(-8014)
        color.add(-13184)
        color.add(-3104)
        color.add(-8014)
        color.add(-13184)


        for (i in 0 until 12) {
            val item = LuckyItem()
            item.topText = "Item $i"
            item.color = color[i]
            dataLucky.add(item)
        }

        rowHomeLuckywheelBinding.luckyWheel.setData(dataLucky)
        rowHomeLuckywheelBinding.luckyWheel.setRound(5)

        rowHomeLuckywheelBinding.frameLuckywheel.setOnClickListener { v: View? ->
            val index = this.randomIndex
            // The target slot is chosen before the spin starts, so the wheel animates toward a
            // precomputed index.
            rowHomeLuckywheelBinding.luckyWheel.startLuckyWheelWithTargetIndex(index)
        }

        // The index is used directly on dataLucky, the same list passed to setData, so the two
        // must stay in the same order.
        rowHomeLuckywheelBinding.luckyWheel.setLuckyRoundItemSelectedListener { index: Int ->
            Toast.makeText(
                context,
                dataLucky.get(index).topText.toString(),
                Toast.LENGTH_SHORT
            ).show()
        }

        if (data.percentWidth != 0) {
            addToParent(rowHomeLuckywheelBinding.getRoot())
        }
    }

    /**
     * Each read creates a new Random. nextInt(size) returns a value from 0 to size-1 and would
     * throw on an empty list, but init always adds twelve items.
     */
    val randomIndex: Int
        get() {
            val rand = Random()
            return rand.nextInt(dataLucky.size)
        }
}
