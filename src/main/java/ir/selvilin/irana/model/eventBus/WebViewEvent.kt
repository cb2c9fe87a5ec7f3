package ir.selvilin.irana.model.eventBus

/**
 * EventBus message from a web view page (e.g. the call page's "WEB_VIEW_RTC_CONNECTED").
 */
class WebViewEvent(val message: String, val contents: String? = null)
