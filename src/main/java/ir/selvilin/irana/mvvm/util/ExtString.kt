/*
 * Resolves a stored name to a path: a copy under the app's OBB directory wins, bare names get the
 * ApiService.file prefix, and all others are returned unchanged.
 */
package ir.selvilin.irana.mvvm.util

import ir.selvilin.irana.controller.MApp
import ir.selvilin.irana.controller.api.ApiService

import java.io.File

fun String.checkLocalAndFullUrl():String{
    val url=this
    var result=url
    val localRes = MApp.applicationContext().obbDir.toString() + "/LCIData/$url"
    if (File(localRes).exists()){
        result=localRes
    }else if ( !(url.contains('/')||url.startsWith("http")||url.startsWith("www"))){
        result=ApiService.file+url
    }
    return result
}
