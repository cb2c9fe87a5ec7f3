package ir.selvilin.irana.mvvm.ui.fragment.webview

import android.app.Application
import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.mvvm.appUtils.isBaseUrl
import ir.selvilin.irana.mvvm.data.repository.webview.WebViewRepository
import ir.selvilin.irana.mvvm.ui.base.BaseViewModel
import ir.selvilin.irana.mvvm.util.Utils

/**
 * Builds the address a web page opens and the headers it is sent with.
 */
class WebViewModel(app: Application, repository: WebViewRepository) : BaseViewModel(app, repository) {

    /**
     * The app's own pages get the user token as headers, as the partial web view tiles do; other
     * pages get none.
     */
    fun headersFor(url: String): Map<String, String> {
        return if (isBaseUrl(url)) {
            Utils.getInstance().getuserToken(
                MApp.appUtils().getMobile(MApp.applicationContext()),
                MApp.dataParser.appKey
            )
        } else {
            emptyMap()
        }
    }
}
