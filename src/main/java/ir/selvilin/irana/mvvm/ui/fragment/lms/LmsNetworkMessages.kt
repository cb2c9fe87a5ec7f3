/*
 * Fixed user-facing texts: NETWORK_ERROR for failed connections, advising to turn off a VPN, and
 * SERVER_ERROR for failed data retrieval.
 */
package ir.selvilin.irana.mvvm.ui.fragment.lms

/** پیام‌های خطای شبکه و سرور برای نمایش به کاربر. */
object LmsNetworkMessages {
    const val NETWORK_ERROR =
        "اتصال به سرور برقرار نشد. اگر VPN روشن است آن را خاموش کنید و دوباره تلاش کنید."
    const val SERVER_ERROR =
        "خطا در دریافت اطلاعات. دوباره تلاش کنید."
}
