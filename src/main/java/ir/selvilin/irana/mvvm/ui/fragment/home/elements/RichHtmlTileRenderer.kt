/*
 * Shows an HTML string in a tile. It builds a WebView sized from the row data and wraps the
 * content in a fixed RTL document with styling. The WebView replaces every child of the row's
 * parent view, and the container is then resized. Blank content returns without touching the
 * parent, and any exception is logged instead of thrown. wrapRichHtmlDocument only builds the
 * document string and can be called on its own.
 */
package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import android.util.Log
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface

/**
 * Renders server HTML tiles (RichHtml) as a native [WebView] with RTL + Iran font styling.
 */
object RichHtmlTileRenderer {

    private const val TAG = "RichHtmlTileRenderer"

    fun render(
        elementInterface: HomeElementInterface,
        htmlContent: String,
        isFullscreen: Boolean
    ) {
        // Whitespace-only content counts as blank, so the parent keeps whatever it already shows.
        if (htmlContent.isBlank()) return

        try {
            val context = elementInterface.context
            val parentView = elementInterface.parentView
            val data = elementInterface.rowData

            // A positive tile width is used as given; zero or less fills the parent.
            val widthPx = if (data.tileImageWidth > 0) {
                data.tileImageWidth
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }

            // Fullscreen always wraps the content. Otherwise a positive tile height is used, and
            // failing that 300dp in pixels, e.g. density 2.0 gives 600 px.
            val heightPx = when {
                isFullscreen -> ViewGroup.LayoutParams.WRAP_CONTENT
                data.tileImageHeight > 0 -> data.tileImageHeight
                else -> (300 * context.resources.displayMetrics.density).toInt()
            }

            val webView = WebView(context).apply {
                layoutParams = FrameLayout.LayoutParams(widthPx, heightPx)
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                settings.apply {
                    // With JavaScript and DOM storage off, the content renders as static HTML.
                    javaScriptEnabled = false
                    domStorageEnabled = false
                }
                webViewClient = InlineRichWebViewClient(elementInterface)

                // In fullscreen the WebView grows to its content and shows no scroll bars. Inline
                // it has a fixed height and scrolls vertically itself.
                if (isFullscreen) {
                    isVerticalScrollBarEnabled = false
                    isHorizontalScrollBarEnabled = false
                } else {
                    isVerticalScrollBarEnabled = true
                    isHorizontalScrollBarEnabled = false
                    // Asks the ancestors not to intercept the gesture so drags scroll the WebView
                    // rather than the outer list; returning false leaves normal touch handling to
                    // the WebView.
                    setOnTouchListener { view, _ ->
                        view.parent.requestDisallowInterceptTouchEvent(true)
                        false
                    }
                }
            }

            val htmlDocument = wrapRichHtmlDocument(htmlContent)
            // The asset base URL lets relative references inside the content resolve against the
            // app's assets; no history URL is set.
            webView.loadDataWithBaseURL(
                "file:///android_asset/",
                htmlDocument,
                "text/html",
                "UTF-8",
                null
            )

            // Every existing child of the container is removed, so after this call the WebView is
            // its only child.
            parentView.removeAllViews()
            parentView.addView(webView)

            // The width is overridden only for a positive tile width. The height wraps in
            // fullscreen, takes a positive tile height otherwise, and keeps its previous value
            // when neither applies.
            val containerParams = parentView.layoutParams
            if (data.tileImageWidth > 0) {
                containerParams.width = data.tileImageWidth
            }
            containerParams.height = if (isFullscreen) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (data.tileImageHeight > 0) {
                data.tileImageHeight
            } else {
                containerParams.height
            }
            parentView.layoutParams = containerParams
        } catch (e: Exception) {
            Log.e(TAG, "Rich HTML render failed", e)
        }
    }

    /**
     * The content is inserted into the body as is, without escaping, and trimIndent strips the
     * shared indentation. The styles set RTL justified text in IranSans, loaded from the app's
     * assets, and cap images at the container width.
     */
    fun wrapRichHtmlDocument(htmlContent: String): String =
        """
        <html>
        <head>
            <meta name="viewport" content="width=device-width, initial-scale=1.0" />
            <style>
                @font-face {
                    font-family: 'IranSans';
                    src: url('file:///android_asset/Fonts/IRANSans.ttf');
                }
                body {
                    font-family: 'IranSans', sans-serif;
                    direction: rtl;
                    text-align: justify;
                    line-height: 1.6;
                    color: #5C5F61;
                    background-color: transparent;
                    padding: 4px;
                    margin: 0;
                    white-space: normal;
                    word-wrap: break-word;
                    word-break: break-word;
                }
                img {
                    max-width: 100%;
                    height: auto;
                    display: block;
                    margin: 8px auto;
                }
                a {
                    color: inherit;
                    text-decoration: underline;
                }
                ul, ol {
                    padding-right: 1.25rem;
                    padding-left: 0;
                }
            </style>
        </head>
        <body>
            $htmlContent
        </body>
        </html>
    """.trimIndent()
}
