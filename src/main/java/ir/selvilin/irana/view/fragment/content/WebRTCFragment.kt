package ir.selvilin.irana.view.fragment.content

import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment.Companion.withTile

/**
 * A video call page (a "Link" tile whose address names "videocall"): the web page with its camera
 * and microphone requests granted.
 */
class WebRTCFragment : WebFragment() {

    override val grantsMediaPermissions = true

    companion object {
        fun newInstance(tile: TileAdapterModel): WebRTCFragment = WebRTCFragment().withTile(tile)
    }
}
