/*
 * Hosts a WebView for a tile passed in the arguments. newInstance and withTile store the tile, and
 * onViewCreated reads it back, sets up the WebView and then either restores saved state or loads
 * pageUrl() with headers from WebViewModel. Subclasses change the address by overriding pageUrl
 * and opt into camera and microphone access through grantsMediaPermissions. The page's back
 * history is reached through canGoBack, saved with the instance state and destroyed with the view.
 */
package ir.selvilin.irana.mvvm.ui.fragment.webview

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.databinding.FrgWebBinding
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.mvvm.appUtils.tryOpenSpecialUri
import ir.selvilin.irana.mvvm.data.repository.webview.WebViewRepository
import ir.selvilin.irana.mvvm.ui.base.BaseFragment
import ir.selvilin.irana.mvvm.ui.base.BaseViewModelFactory

/**
 * Shows the web page whose address is the tile's eventData (a "Link" tile, a drawer link or a
 * meeting). Links the app handles itself (tel:, geo:, intent links …) leave the page to them.
 */
open class WebFragment : BaseFragment() {

    lateinit var binding: FrgWebBinding
    private lateinit var viewModel: WebViewModel
    protected lateinit var tile: TileAdapterModel

    /**
     * Whether the page handles the web page's camera and microphone requests (video call and
     * virtual class pages do).
     */
    protected open val grantsMediaPermissions = false

    /**
     * Asked by MainActivity on back: while the page has history it goes back one page and the
     * fragment stays.
     */
    val canGoBack: Boolean
        get() {
            // The isInitialized check lets this be read before onCreateView has run without
            // throwing, and it answers false then.
            if (::binding.isInitialized && binding.webView.canGoBack()) {
                binding.webView.goBack()
                return true
            }
            return false
        }

    companion object {
        fun newInstance(tile: TileAdapterModel): WebFragment {
            return WebFragment().withTile(tile)
        }

        /**
         * The receiver's own type is returned, so a subclass instance keeps its type after the
         * call. The arguments bundle is replaced, and the key must match the one read in
         * onViewCreated.
         */
        fun <T : WebFragment> T.withTile(tile: TileAdapterModel): T {
            arguments = Bundle().apply { putSerializable("tileData", tile) }
            return this
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FrgWebBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing or wrongly typed arguments fall back to a default TileAdapterModel instead of
        // failing.
        tile = arguments?.getSerializable("tileData") as? TileAdapterModel ?: TileAdapterModel()
        viewModel = ViewModelProvider(
            this,
            BaseViewModelFactory(requireActivity().application, WebViewRepository(MApp.database!!))
        )[WebViewModel::class.java]

        val settings = binding.webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Media can start without a user tap only on pages that are also granted camera and
        // microphone.
        settings.mediaPlaybackRequiresUserGesture = !grantsMediaPermissions
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url?.toString() ?: return false
                // Any scheme beginning with "http" stays in the WebView. Other links go to
                // tryOpenSpecialUri; true stops the WebView from loading them, and false lets the
                // WebView try them itself.
                if (url.startsWith("http")) return false
                return tryOpenSpecialUri(requireContext(), url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                binding.pbWebLoading.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                binding.pbWebLoading.visibility = View.GONE
                super.onPageFinished(view, url)
            }
        }
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest?) {
                // Permission is granted only when the subclass opts in and the requesting origin
                // has the page's scheme, host and port. Every other request is denied, and a null
                // request is ignored.
                if (grantsMediaPermissions && request != null && isPageOrigin(request.origin)) {
                    request.grant(request.resources)
                } else {
                    request?.deny()
                }
            }
        }
        // After recreation, the history saved in onSaveInstanceState is restored instead of
        // loading the start address again.
        if (savedInstanceState != null) {
            binding.webView.restoreState(savedInstanceState)
        } else {
            val url = pageUrl()
            binding.webView.loadUrl(url, viewModel.headersFor(url))
        }
    }

    /**
     * The address to open: the tile's eventData with its placeholders filled.
     */
    protected open fun pageUrl(): String {
        // baseProfile.value is read at call time, so it is whatever the LiveData holds then,
        // possibly null.
        return MApp.appUtils().createTemplateApi(
            tile.eventData, tile.serverId, "", viewModel.baseProfile.value, parentId = tile.parentId
        )
    }

    private fun isPageOrigin(origin: Uri?): Boolean {
        // The page address is rebuilt on each check. getPort is -1 when no port is written, so an
        // origin with an explicit :443 does not match a page address without a port.
        val page = Uri.parse(pageUrl())
        return origin != null && origin.scheme.equals(page.scheme, ignoreCase = true) &&
            origin.host.equals(page.host, ignoreCase = true) && origin.port == page.port
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The WebView state is saved only when the view was ever created.
        if (::binding.isInitialized) binding.webView.saveState(outState)
    }

    override fun onDestroyView() {
        // Loading is stopped before destroy releases the WebView's resources, while the view still
        // exists.
        binding.webView.stopLoading()
        binding.webView.destroy()
        super.onDestroyView()
    }
}
