package ir.selvilin.irana.mvvm.util

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService

import java.io.File

/**
 * A local copy under obbDir/LCIData wins. Bare names get the ApiService.file prefix. Anything else
 * is returned unchanged.
 */
fun String.checkLocalAndFullUrl():String{
    val url=this
    var result=url
    // obbDir is null while shared storage is unavailable; then there is no local copy.
    val localRes = MApp.applicationContext().obbDir?.let { "$it/LCIData/$url" }
    if (localRes != null && File(localRes).exists()){
        result=localRes
    }else if ( !(url.contains('/')||url.startsWith("http")||url.startsWith("www"))){
        result=ApiService.file+url
    }
    return result
}
