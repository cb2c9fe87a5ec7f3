/*
 * Wraps the store's remote endpoints as suspend calls that each return a Kotlin Result, so callers
 * handle success and failure in one place instead of catching exceptions. Every method follows the
 * same path: it makes one Retrofit call, reads the body, rejects bad responses by throwing inside
 * its own try, and lets the catch blocks turn that throw into Result.failure. Most calls go
 * through RetrofitInstance.api and read an envelope with result, msg and data; provinces and
 * cities use RetrofitInstance.shopApi, whose body is the list itself. The class keeps no state, so
 * calls can run in any order and at the same time.
 */
package ir.selvilin.irana.mvvm.data.repository.store

import ir.selvilin.irana.mvvm.data.api.RetrofitInstance
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.address.ShopAddressProvince
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreAddressDto
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreAddressUpsertRequest
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCartPutBody
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCartPutItem
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCartView
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCategoryItem
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCheckoutBody
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreCheckoutResponse
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreOrderDetail
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreOrderListItem
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreProductDetail
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreProductListItem
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreReturnLineBody
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreReturnRequestBody
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreReviewSaveBody
import ir.selvilin.irana.mvvm.data.models.remote.store.StoreShipQuote

import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

import javax.inject.Inject
import javax.inject.Singleton

/**
 * Every call returns a Result and never throws, except that coroutine cancellation is passed on:
 * HTTP errors, a missing body, an envelope whose
 * result is below 1, and exceptions from the call all become Result.failure. When the server sends
 * a msg, it becomes the failure text; otherwise a fixed Persian fallback is used.
 */
@Singleton
class StoreCatalogRepository @Inject constructor() {

    /**
     * A null parentId is passed straight to the endpoint, and there is no default other than null.
     */
    suspend fun categories(parentId: Int? = null): Result<List<StoreCategoryItem>> = try {
        val r = RetrofitInstance.api.storeCategories(parentId)
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1) {
            // The throw happens inside the try, so the Exception catch below turns it into
            // Result.failure carrying body.msg, or the fallback text when there is no body or no
            // msg.
            throw IllegalStateException(body?.msg ?: "دسته یافت نشد")
        }
        // For list calls a null data field is still a success: it becomes an empty list, so a
        // caller cannot tell "none found" from "no data sent".
        Result.success(body.data.orEmpty())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun products(
        categoryId: Int? = null,
        q: String? = null,
        sort: String? = null
    ): Result<List<StoreProductListItem>> = try {
        // The two fixed values 1 and 40 are always sent before sort, so callers cannot change
        // them.
        val r = RetrofitInstance.api.storeProducts(categoryId, q, 1, 40, sort)
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1) {
            throw IllegalStateException(body?.msg ?: "کالا یافت نشد")
        }
        val data = body.data
        // Both a null data object and a null items list inside it give an empty list.
        Result.success(data?.items.orEmpty())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun product(id: Int): Result<StoreProductDetail> = try {
        val r = RetrofitInstance.api.storeProduct(id)
        val body = r.body()
        // Single-object calls, unlike list calls, also fail when data is null, so a success always
        // holds a non-null value.
        if (!r.isSuccessful || body == null || body.result < 1 || body.data == null) {
            throw IllegalStateException(body?.msg ?: "کالا یافت نشد")
        }
        Result.success(body.data)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun cart(): Result<StoreCartView> = try {
        val r = RetrofitInstance.api.storeCart()
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1 || body.data == null) {
            throw IllegalStateException(body?.msg ?: "سبد دریافت نشد")
        }
        Result.success(body.data)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun putCart(
        items: List<StoreCartPutItem>,
        coupon: String? = null,
        addressId: Int? = null
    ): Result<StoreCartView> = try {
        // The whole cart is sent in one body with the coupon code and address id; when these are
        // null they are passed on as null.
        val r = RetrofitInstance.api.storePutCart(
            StoreCartPutBody(items = items, couponCode = coupon, addressId = addressId)
        )
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1 || body.data == null) {
            throw IllegalStateException(body?.msg ?: "سبد به‌روز نشد")
        }
        Result.success(body.data)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Unlike putCart, the coupon here cannot be null, while addressId may still be left out.
     */
    suspend fun quote(coupon: String, addressId: Int? = null): Result<StoreCartView> = try {
        val r = RetrofitInstance.api.storeCheckoutQuote(
            StoreCheckoutBody(addressId = addressId, coupon = coupon)
        )
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1 || body.data == null) {
            throw IllegalStateException(body?.msg ?: "پیش‌فاکتور نامعتبر است")
        }
        Result.success(body.data)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * The default makes a new random key on every call. Two calls therefore share a key only when
     * the caller passes the same value both times.
     */
    suspend fun confirm(body: StoreCheckoutBody, idempotencyKey: String = UUID.randomUUID().toString()):
        Result<StoreCheckoutResponse> = try {
        val r = RetrofitInstance.api.storeCheckoutConfirm(idempotencyKey, body)
        val b = r.body()
        if (!r.isSuccessful || b == null || b.result < 1) {
            throw IllegalStateException(b?.msg ?: "پرداخت انجام نشد")
        }
        // The whole envelope is returned, not just its data, so callers read the checkout fields
        // from the response object itself.
        Result.success(b)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * addressId has no default, so callers must pass it even when they only want to send null.
     */
    suspend fun shippingMethods(addressId: Int?): Result<List<StoreShipQuote>> = try {
        val r = RetrofitInstance.api.storeShippingMethods(addressId)
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1) {
            throw IllegalStateException(body?.msg ?: "روش ارسال یافت نشد")
        }
        Result.success(body.data.orEmpty())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun addresses(): Result<List<StoreAddressDto>> = try {
        val r = RetrofitInstance.api.storeAddresses()
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1) {
            throw IllegalStateException(body?.msg ?: "آدرس یافت نشد")
        }
        Result.success(body.data.orEmpty())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun upsertAddress(req: StoreAddressUpsertRequest): Result<StoreAddressDto> = try {
        val r = RetrofitInstance.api.storeUpsertAddress(req)
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1 || body.data == null) {
            throw IllegalStateException(body?.msg ?: "آدرس ذخیره نشد")
        }
        Result.success(body.data)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun provinces(): Result<List<ShopAddressProvince>> = try {
        // This response has no envelope: the body is the province list itself. That means no
        // result check and no server msg, so a failure always carries the fixed text.
        val r = RetrofitInstance.shopApi.getProvinces()
        val body = r.body()
        if (!r.isSuccessful || body == null) {
            throw IllegalStateException("لیست استان دریافت نشد")
        }
        Result.success(body)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun cities(provinceId: Int): Result<List<ShopAddressProvince>> = try {
        // The call takes the province id and returns its cities with the same ShopAddressProvince
        // type used for provinces.
        val r = RetrofitInstance.shopApi.getProvinceOrCity(provinceId)
        val body = r.body()
        if (!r.isSuccessful || body == null) {
            throw IllegalStateException("لیست شهر دریافت نشد")
        }
        Result.success(body)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun deleteAddress(id: Int): Result<Unit> = try {
        val r = RetrofitInstance.api.storeDeleteAddress(id)
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1) {
            throw IllegalStateException(body?.msg ?: "حذف آدرس انجام نشد")
        }
        // Any data in the envelope is ignored; a passing result check is all that success means
        // here.
        Result.success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun orders(): Result<List<StoreOrderListItem>> = try {
        val r = RetrofitInstance.api.storeOrders()
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1) {
            throw IllegalStateException(body?.msg ?: "سفارش یافت نشد")
        }
        Result.success(body.data.orEmpty())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * A null order detail counts as a failure, in the same way as product and cart.
     */
    suspend fun order(id: Int): Result<StoreOrderDetail> = try {
        val r = RetrofitInstance.api.storeOrder(id)
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1 || body.data == null) {
            throw IllegalStateException(body?.msg ?: "سفارش یافت نشد")
        }
        Result.success(body.data)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    suspend fun createReturn(orderId: Int, reason: String, items: List<StoreReturnLineBody>): Result<String> = try {
        // The order id, reason and return lines are sent in one request body and are not checked
        // beforehand.
        val r = RetrofitInstance.api.storeCreateReturn(
            StoreReturnRequestBody(orderId = orderId, reason = reason, items = items)
        )
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1) {
            throw IllegalStateException(body?.msg ?: "مرجوعی ثبت نشد")
        }
        // On success the server's msg is returned so it can be shown to the user, with a fixed
        // text when msg is absent.
        Result.success(body.msg ?: "درخواست مرجوعی ثبت شد")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * orderId defaults to 0 and is sent as 0, not left out; skuId defaults to null.
     */
    suspend fun createReview(
        productId: Int,
        rating: Int,
        bodyText: String,
        orderId: Int = 0,
        skuId: Int? = null
    ): Result<String> = try {
        val r = RetrofitInstance.api.storeCreateReview(
            StoreReviewSaveBody(productId = productId, rating = rating, body = bodyText, skuId = skuId, orderId = orderId)
        )
        val body = r.body()
        if (!r.isSuccessful || body == null || body.result < 1) {
            throw IllegalStateException(body?.msg ?: "نظر ثبت نشد")
        }
        // As with createReturn, the success value is the server's message text, not a saved
        // object.
        Result.success(body.msg ?: "نظر ثبت شد")
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }
}
