/*
 * Unwraps an envelope response to its data, returning null for a missing body or a non-success
 * result.
 */
package ir.selvilin.irana.mvvm.data.api

import retrofit2.Response

fun <T> Response<PlatformApiResponse<T>>.platformData(): T? {
    val body = body() ?: return null
    if (!body.isOk) {
        return null
    }
    return body.data
}
