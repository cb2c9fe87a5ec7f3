/*
 * Sends search-select queries to the API and returns the raw Retrofit Response, without checking
 * status or catching errors. Generic searches send four plain-text parts. City searches pass the
 * field id as an integer, and toInt throws NumberFormatException when the id is not numeric.
 */
package ir.selvilin.irana.mvvm.data.repository.dialogs.searchselect

import com.google.gson.JsonElement

import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.remote.response.searchselect.SearchSelectResponse

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

class SearchSelectRepository {

    /**
     * The getter rereads RetrofitInstance.api on every access.
     */
    private val api get() = RetrofitInstance.api

    /**
     * Core search logic for generic endpoints.
     */
    suspend fun searchQuery(
        fieldId: String,
        query: String,
        filterElementId: String = "",
        filterValue: String = ""
    ): Response<SearchSelectResponse> {
        // Every argument is sent as its own text/plain part, so omitted filters still go out as
        // empty-string parts rather than being left out.
        return api.searchSelectData(
            fieldId.toRequestBody("text/plain".toMediaTypeOrNull()),
            query.toRequestBody("text/plain".toMediaTypeOrNull()),
            filterElementId.toRequestBody("text/plain".toMediaTypeOrNull()),
            filterValue.toRequestBody("text/plain".toMediaTypeOrNull())
        )
    }

    /**
     * Specialized search for cities, returning the raw JSON response.
     */
    suspend fun citySearchQuery(
        fieldId: String
    ): Response<JsonElement> {
        // Uses the Int overload of searchSelectData
        return api.searchSelectData(fieldId.toInt())
    }

}
