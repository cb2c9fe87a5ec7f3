/*
 * Handles link taps inside a home-screen WebView, routing them by scheme. Tel and mailto links go
 * to external apps through intents, while http and https links open inside the app as a
 * WebFragment pushed onto the main navigation stack. Both shouldOverrideUrlLoading overloads go
 * through handleUrl, whose boolean tells the WebView whether the app took the link.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.fragment.app.Fragment

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.model.FullTiles
import ir.selvilin.irana.model.TileAdapterModel
import ir.selvilin.irana.model.eventBus.PushEvent
import ir.selvilin.irana.mvvm.ui.activity.main.MainViewModel
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface
import ir.selvilin.irana.mvvm.ui.fragment.webview.WebFragment

import java.util.Locale

import kotlin.text.Regex

import org.greenrobot.eventbus.EventBus

class InlineRichWebViewClient(private val homeElementInterface: HomeElementInterface) : WebViewClient() {

    /**
     * Both properties are getters that read the interface on every access, so nothing is captured
     * at construction.
     */
    private val mainViewModel: MainViewModel
        get() = homeElementInterface.mainViewModel

    private val context: Context
        get() = homeElementInterface.context

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request or URL yields false, so the WebView loads the page itself.
        return request?.url?.toString()?.let { handleUrl(it) } ?: false
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        return handleUrl(url)
    }

    private fun handleUrl(url: String): Boolean {
        // Lowercased only for the prefix checks, so "TEL:" also matches; the original url is what
        // gets parsed and launched.
        val scheme = url.lowercase(Locale.ROOT)

        return when {
            scheme.startsWith("tel:") -> {
                try {
                    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                } catch (_: Exception) {
                    Toast.makeText(context, "اپلیکیشن تماس یافت نشد.", Toast.LENGTH_SHORT).show()
                }
                // Returns true even when no app handled the intent, so the WebView never tries to
                // load the link itself.
                true
            }

            scheme.startsWith("mailto:") -> {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                } catch (_: Exception) {
                    Toast.makeText(context, "اپلیکیشن ایمیل یافت نشد.", Toast.LENGTH_SHORT).show()
                }
                true
            }

            scheme.startsWith("http://") || scheme.startsWith("https://") -> {
                openInAppWebView(url)
                true
            }

            else -> false
        }
    }

    private fun openInAppWebView(url: String) {
        val uri = Uri.parse(url)
        val title = uri.getQueryParameter("app_page_title") ?: "صفحه وب"

        EventBus.getDefault().post(PushEvent("SET_HEADER_TITLE", title))

        val tile = FullTiles()
        tile.title = title
        // The history tile carries only the title, and the add is skipped when pageHistory is
        // null.
        MApp.dataParser.pageHistory?.add(tile)

        // Strip the app-only title parameter before loading the page
        val cleanedUrl = if (uri.getQueryParameter("app_page_title") != null) {
            // keep the separator when another parameter follows the removed one
            val cleaned = Regex("([?&])app_page_title=.*?(&|$)").replace(url) { match ->
                if (match.groupValues[2] == "&") match.groupValues[1] else ""
            }
            // Example: "p?app_page_title=Shop&id=3" becomes "p?id=3", and
            // "p?id=3&app_page_title=Shop" also becomes "p?id=3". Any trailing "?" left over is
            // dropped.
            if (cleaned.endsWith("?")) cleaned.dropLast(1) else cleaned
        } else url

        val model = TileAdapterModel().apply { eventData = cleanedUrl }

        // If fragNavController is null, no navigation happens, but the title event and history
        // entry have already been posted.
        mainViewModel.fragNavController?.pushFragmentSaveCurrent(
            WebFragment.newInstance(model) as Fragment
        )
    }
}
