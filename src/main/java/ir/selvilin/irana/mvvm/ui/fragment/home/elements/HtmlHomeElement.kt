package ir.selvilin.irana.mvvm.ui.fragment.home.elements

import com.google.gson.Gson

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.ui.fragment.home.HomeElementInterface

class HtmlHomeElement(private val elementInterface: HomeElementInterface) {

    init {
        val rowData = elementInterface.rowData
        // A blank body means no tile is rendered at all; the element adds nothing in that case.
        val payload = resolveHtmlPayload(rowData.eventData)

        if (payload.first.isNotBlank()) {
            val htmlPage = MApp.appUtils().createTemplateApi(payload.first, rowData.id, "")
            RichHtmlTileRenderer.render(elementInterface, htmlPage, payload.second)
        }
    }

    companion object {
        /**
         * Extracts the HTML body and fullscreen flag from the tile's event data.
         * Event data may be a JSON object or raw HTML; JSON without content yields an empty body.
         */
        fun resolveHtmlPayload(eventData: String?): Pair<String, Boolean> {
            val raw = eventData?.trim().orEmpty()
            if (raw.isEmpty()) return Pair("", false)

            // The input is tried as JSON first. Anything that fails to parse is treated as raw
            // HTML.
            return try {
                val payload = Gson().fromJson(raw, HtmlEventDataModel::class.java)
                val html = payload.htmlContent
                if (!html.isNullOrBlank()) {
                    Pair(html, payload.isFullscreen ?: false)
                } else {
                    // JSON-shaped input without usable content yields an empty body. Other
                    // parseable text is kept as the HTML itself.
                    if (raw.startsWith("{")) Pair("", false) else Pair(raw, false)
                }
            } catch (_: Exception) {
                // A parse failure shows the whole text as HTML and never uses fullscreen.
                Pair(raw, false)
            }
        }
    }
}
