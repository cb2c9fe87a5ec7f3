/*
 * Reads the tile id from the arguments, finds the page's HTML on the IO dispatcher, and loads it
 * into a JavaScript-enabled WebView back in the view's coroutine scope.
 */
package ir.selvilin.irana.view.fragment.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.FrgHtmlBinding
import ir.selvilin.irana.mvvm.appUtils.getTileDetails
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.fragment.home.elements.HtmlHomeElement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The HTML page of a tile: the html stored with the tile's details, or else the HTML in the
 * tile's own eventData.
 */
class HtmlFragment : BaseFragment() {

    lateinit var binding: FrgHtmlBinding

    companion object {
        fun newInstance(tileId: String): HtmlFragment {
            return HtmlFragment().apply {
                arguments = Bundle().apply { putString("tileId", tileId) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FrgHtmlBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or non-numeric id becomes 0.
        val tileId = arguments?.getString("tileId")?.toIntOrNull() ?: 0
        binding.wvHtmlContent.settings.javaScriptEnabled = true
        // Launched in the view's lifecycle scope, so the job is cancelled along with the view
        // rather than reaching its binding afterwards.
        viewLifecycleOwner.lifecycleScope.launch {
            val html = withContext(Dispatchers.IO) {
                // The tile row is read only when the details give an empty string; a missing row
                // passes null eventData, and only the pair's first value is used.
                getTileDetails(tileId).html.ifEmpty {
                    val tile = MApp.database!!.fullTilesDao.getFullTiles(tileId)
                    HtmlHomeElement.resolveHtmlPayload(tile?.eventData).first
                }
            }
            // With a null base URL, relative references in the page have no base to resolve
            // against.
            binding.wvHtmlContent.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
        }
    }
}
