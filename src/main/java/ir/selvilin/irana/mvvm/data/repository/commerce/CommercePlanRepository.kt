/*
 * Wraps two commerce-plan API calls in Kotlin Result values, so callers get failures as values
 * instead of exceptions, with coroutine cancellation as the one exception still thrown. A call
 * succeeds only when the HTTP response succeeded, a body is present and its result field is at
 * least 1. Otherwise the server's msg, or a fixed fallback message, becomes an
 * IllegalStateException.
 */
package ir.selvilin.irana.mvvm.data.repository.commerce

import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.remote.commerce.CommercePlanMine
import ir.selvilin.irana.mvvm.data.models.remote.commerce.CommercePlanPublic

import kotlin.coroutines.cancellation.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Commerce plans.
 */
@Singleton
class CommercePlanRepository @Inject constructor() {
    /**
     * The getter reads RetrofitInstance.api again on every access instead of capturing it once at
     * construction.
     */
    private val api get() = RetrofitInstance.api

    /** All public plans. */
    suspend fun list(): Result<List<CommercePlanPublic>> {
        return try {
            val resp = api.commercePlanList()
            val body = resp.body()
            if (resp.isSuccessful && body != null && body.result >= 1) {
                // A successful response with null data gives an empty list, so list() succeeds
                // with zero plans instead of failing.
                Result.success(body.data ?: emptyList())
            } else {
                Result.failure(IllegalStateException(body?.msg ?: "دریافت طرح\u200cها ناموفق بود"))
            }
        } catch (e: CancellationException) {
            // Rethrowing lets coroutine cancellation propagate; without it the generic catch below
            // would turn cancellation into an ordinary failure result.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /** Caller's active plan; fails when the server returns no data. */
    suspend fun mine(): Result<CommercePlanMine> {
        return try {
            val resp = api.commercePlanMine()
            val body = resp.body()
            val data = body?.data
            // Unlike list(), null data counts as a failure here, because there is no empty default
            // for a single plan.
            if (resp.isSuccessful && body != null && body.result >= 1 && data != null) {
                Result.success(data)
            } else {
                Result.failure(IllegalStateException(body?.msg ?: "دریافت وضعیت طرح ناموفق بود"))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

}
