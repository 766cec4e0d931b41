/*
 * Retrofit contract for a user's notes endpoint: getAll reads them as a ProductsWrapper, while add
 * and delete send the city and product ids as form fields. Each method returns a Call, so the
 * caller decides whether to execute or enqueue it.
 */
package com.brarovel.gotoshop.api.service

import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.products.ProductsWrapper
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface FavoriteProductsApi {

    /**
     * Retrofit leaves null shop_id, limit, offset or fields out of the query, but always sends
     * city_id; this path uses apiv2 while add and delete use api.
     */
    @Headers("Platform: Android" )
    @GET("apiv2/users/{user_id}/notes/")
    fun getAll(@Path("user_id") userId: Long,
               @Query("city_id") cityId: Int,
               @Query("shop_id") shopId: Int?,
               @Query("limit") limit: Int?,
               @Query("offset") offset: Int?,
               @Query("fields") fields: String?): Call<ProductsWrapper>

    @Headers("Platform: Android" )
    @FormUrlEncoded
    @POST("api/users/{user_id}/notes/")
    fun add(@Path("user_id") userId: Long,
            @Field("city_id") cityId: Int,
            @Field("product_id") productId: Long): Call<SuccessResponse>

    @Headers("Platform: Android" )
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "api/users/{user_id}/notes/", hasBody = true)
    fun delete(@Path("user_id") userId: Long,
               @Field("city_id") cityId: Int,
               @Field("product_id") productId: Long): Call<SuccessResponse>

}
