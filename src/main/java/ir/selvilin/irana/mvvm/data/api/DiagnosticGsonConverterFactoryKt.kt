/*
 * Builds a readable label for a request, used to name the API in diagnostics. With an Invocation
 * tag, it combines the interface method name, the HTTP method and the annotated path. Otherwise it
 * uses the HTTP method and the encoded URL path.
 */
@file:JvmName("DiagnosticGsonConverterFactoryKt")

package ir.selvilin.irana.mvvm.data.api

import okhttp3.Request

import retrofit2.Invocation
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT

/** برچسب API (اول آنوتیشن روش، بعد مسیر URL). */
fun Request.apiLabel(): String {
    val inv =
        tag(Invocation::class.java)
            ?: (tag() as? Invocation)
    if (inv != null) {
        val m = inv.method()
        val path =
            m.getAnnotation(POST::class.java)?.value
                ?: m.getAnnotation(GET::class.java)?.value
                ?: m.getAnnotation(PUT::class.java)?.value
                ?: m.getAnnotation(PATCH::class.java)?.value
                ?: m.getAnnotation(DELETE::class.java)?.value
                ?: m.getAnnotation(HTTP::class.java)?.path
                ?: ""
        // Example: getUser annotated @GET("users/{id}") gives "getUser GET users/{id}", keeping
        // the template unresolved.
        return "${m.name} ${method} $path"
    }
    return "${method} ${url.encodedPath}"
}
