package ir.selvilin.irana.view.fragment.content

import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment.Companion.withTile

/**
 * A "Reservation" tile: the booking page whose address is the tile's eventData.
 */
class ReservationFragment : WebFragment() {

    companion object {
        fun newInstance(eventData: String): ReservationFragment =
            ReservationFragment().withTile(TileAdapterModel(eventData))
    }
}
