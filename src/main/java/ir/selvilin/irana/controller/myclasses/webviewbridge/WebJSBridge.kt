package ir.selvilin.irana.controller.myclasses.webviewbridge

/**
 * The object the app's own web pages reach as `Android` in a partial web view tile
 * (Partial_WebViewHomeElement adds it only for pages on the app's base url). The tile's actions
 * (map, share, chat, file, exam …) travel as links the WebViewClient handles, so the bridge
 * itself offers no calls.
 */
class WebJSBridge
