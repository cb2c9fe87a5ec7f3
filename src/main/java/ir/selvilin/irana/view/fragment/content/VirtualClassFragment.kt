package ir.selvilin.irana.view.fragment.content

import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment.Companion.withTile

/**
 * A virtual class page (a "Link" tile whose address names "virtualclass"): the web page with its
 * camera and microphone requests granted.
 */
class VirtualClassFragment : WebFragment() {

    override val grantsMediaPermissions = true

    companion object {
        fun newInstance(tile: TileAdapterModel): VirtualClassFragment = VirtualClassFragment().withTile(tile)
    }
}
