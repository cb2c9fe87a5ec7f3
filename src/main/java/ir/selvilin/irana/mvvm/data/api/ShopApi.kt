/*
 * Declares the shop endpoints as suspend Retrofit calls. Each returns a Response wrapper, so
 * callers check the HTTP status and read the body or error themselves. Endpoints marked
 * FormUrlEncoded send named form fields. The others send a JSON body, or a query for GET, encoded
 * by the converter of whichever Retrofit instance creates the proxy. getShopCategories and
 * getShopAttribute post to the same path: the first sends id with paging fields and reads a
 * category response, while the second sends only id and reads a bare list.
 */
package ir.selvilin.irana.mvvm.data.api

import ir.selvilin.irana.mvvm.data.models.local.receipt.RequestInvoiceDetail
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.InvoiceResDetailResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.address.ShopAddressProvince
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.cart.ShopCart
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.cart.ShopProductsJoinCart
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.category.AttributesShopCategory
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.category.ShopCategoryResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.productdetails.ShopProductDetailsResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.products.ShopProductsRequest
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.products.ShopProductsResponse
import ir.selvilin.irana.mvvm.data.models.remote.response.shop.search.ShopSearchResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Shop retrofit API
 * خرید - Store Api Interface
 */
interface ShopApi {

    /**
     * The invoice request is encoded as a JSON body. Success and error details come back through
     * the Response status and body.
     */
    @POST("api/CreateInvoice")
    suspend fun createInvoice(@Body requestInvoiceDetail: RequestInvoiceDetail) : Response<InvoiceResDetailResponse>

    /**
     * Get shop products from categories
     * دریافت اطلاعات کالاها از دسته بندی
     */
    @POST("api/GetStoreProductWithFilter")
    suspend fun getShopProductsWithFilter(
        @Body shopProductsRequest: ShopProductsRequest
    ) : Response<ShopProductsResponse>

    /**
     * Get shop category
     * دریافت دسته بندی محصولات فروشگاه
     */
    @FormUrlEncoded
    @POST("api/GetStoreCategory")
    suspend fun getShopCategories(
        @Field("id") id : Int,
        @Field("pagenum") pagenum : Int,
        @Field("pagesize") pagesize : Int ,
    ) : Response<ShopCategoryResponse>

    /**
     * Get shop attribute
     * دریافت مشخصات فروشگاه
     */
    @FormUrlEncoded
    @POST("api/GetStoreCategory")
    suspend fun getShopAttribute(
        @Field("id") id : Int ,
    ) : Response<List<AttributesShopCategory>>

    /**
     * Get product details
     * دریافت جزئیات محصول
     */
    @FormUrlEncoded
    @POST("api/GetStoreProductDetails")
    suspend fun getProductDetails(
        @Field("productId") productId: Int
    ) : Response<ShopProductDetailsResponse>

    /**
     * The whole search text goes in one form field named data, and the server is left to interpret
     * it.
     */
    @FormUrlEncoded
    @POST("api/SearchProduct")
    suspend fun getSearchResult(@Field("data") searchData: String): Response<ShopSearchResponse>

    /**
     * Get provinces
     * دریافت استان ها
     */
    @GET("api/Province/GetProvinces")
    suspend fun getProvinces() : Response<List<ShopAddressProvince>>

    /**
     * Get provinces cities list
     * دریافت لیست شهر های استان
     */
    @GET("api/Province/GetCitiesList")
    suspend fun getProvinceOrCity(@Query("id") id : Int) : Response<List<ShopAddressProvince>>

    /**
     * The cart list is posted as a JSON array, so an empty list is sent as []. The reply joins the
     * cart entries with their product data.
     */
    @POST("api/cart")
    suspend fun getCart(
        @Body data: List<ShopCart>
    ) : Response<ShopProductsJoinCart>

}
