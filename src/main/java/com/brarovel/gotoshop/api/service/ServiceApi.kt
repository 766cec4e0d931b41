/*
 * Declares the backend's REST endpoints for Retrofit, which builds the implementation at runtime.
 * Each method returns a Call that sends nothing until execute or enqueue is called, and each Call
 * runs only once. Every method adds a fixed Platform: Android header. The paths have no leading
 * slash, so they resolve under the base URL's path rather than its host root. Form-encoded methods
 * send @Field values in the body and @Path values are put into the URL. Several deletes use @HTTP
 * with hasBody because plain @DELETE cannot carry form fields.
 */
package com.brarovel.gotoshop.api.service

import com.brarovel.gotoshop.api.model.adress.Address
import com.brarovel.gotoshop.api.model.base.Like
import com.brarovel.gotoshop.api.model.base.MessageResponse
import com.brarovel.gotoshop.api.model.base.SuccessResponse
import com.brarovel.gotoshop.api.model.bonus_cards.BonusCardResponse
import com.brarovel.gotoshop.api.model.bonus_cards.DiscountCards
import com.brarovel.gotoshop.api.model.catalog.Catalogs
import com.brarovel.gotoshop.api.model.category.Categories
import com.brarovel.gotoshop.api.model.cities.CitiesWrapper
import com.brarovel.gotoshop.api.model.cities.CityWrapper
import com.brarovel.gotoshop.api.model.comment.Comments
import com.brarovel.gotoshop.api.model.comment.NewComment
import com.brarovel.gotoshop.api.model.comments.CommentsLikeResponse
import com.brarovel.gotoshop.api.model.discount.Discounts
import com.brarovel.gotoshop.api.model.notification.NotificationInfo
import com.brarovel.gotoshop.api.model.notification.Notifications
import com.brarovel.gotoshop.api.model.products.ProductWrapper
import com.brarovel.gotoshop.api.model.products.ProductsWrapper
import com.brarovel.gotoshop.api.model.products.filter.FilterCategories
import com.brarovel.gotoshop.api.model.setting.SettingsResponse
import com.brarovel.gotoshop.api.model.shop.ShopWrapper
import com.brarovel.gotoshop.api.model.shop.ShopsWrapper
import com.brarovel.gotoshop.api.model.subscr.NewSubscriptions
import com.brarovel.gotoshop.api.model.subscr.Subscriptions
import com.brarovel.gotoshop.api.model.user.LoginHash
import com.brarovel.gotoshop.api.model.user.UserInfoResponse
import com.brarovel.gotoshop.api.model.user.UserSettings
import com.brarovel.gotoshop.api.model.user.UserWrapper
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The backend calls. `token` is the "Bearer <token>" value the callers build; Retrofit leaves out
 * null queries, fields, parts and headers.
 */
interface ServiceApi {

    // ---- cities and app settings

    @Headers("Platform: Android")
    @GET("api/cities/")
    fun getCities(@Query("limit") limit: Int,
                  @Query("offset") offset: Int,
                  @Query("search") search: String?): Call<CitiesWrapper>

    /**
     * cityId is a non-null Int path segment, so the URL is always complete; the answer wraps one
     * city.
     */
    @Headers("Platform: Android")
    @GET("api/cities/{city_id}/")
    fun getCityById(@Path("city_id") cityId: Int): Call<CityWrapper>

    /**
     * App-wide settings; takes no parameters and sends no Authorization header.
     */
    @Headers("Platform: Android")
    @GET("api/settings/")
    fun getSettings(): Call<SettingsResponse>

    // ---- categories, shops, addresses

    @Headers("Platform: Android")
    @GET("api/categories/")
    fun getCategories(@Query("limit") limit: Int,
                      @Query("offset") offset: String?,
                      @Query("city_id") cityId: Int?,
                      @Query("shops") shopIds: String?,
                      @Query("fields") fields: String?): Call<Categories>

    /**
     * limit and offset are always sent. lat and lng are strings, so the caller decides the number
     * format placed in the query.
     */
    @Headers("Platform: Android")
    @GET("api/shops/")
    fun getShops(@Query("limit") limit: Int,
                 @Query("search") search: String?,
                 @Query("lat") lat: String?,
                 @Query("lng") lng: String?,
                 @Query("category_id") categoryId: Int?,
                 @Query("city_id") cityId: Int?,
                 @Query("fields") fields: String?,
                 @Query("offset") offset: Int): Call<ShopsWrapper>

    /**
     * Shops for bonus cards, filtered by a types string sent as given. There is no offset
     * parameter, so this call cannot page past the first limit.
     */
    @Headers("Platform: Android")
    @GET("api/shops/cards/")
    fun getCardShops(@Query("limit") limit: Int,
                     @Query("types") types: String?): Call<ShopsWrapper>

    @Headers("Platform: Android")
    @GET("api/shops/{shop_id}/")
    fun getShopBy(@Path("shop_id") shopId: Int?,
                  @Query("fields") fields: String?): Call<ShopWrapper>

    /**
     * Answers with a bare JSON array parsed straight into a List, with no wrapper or totalCount.
     * cityId is always sent.
     */
    @Headers("Platform: Android")
    @GET("api/addresses/")
    fun getAddresses(@Query("city_id") cityId: Int,
                     @Query("shops") shopIds: String?,
                     @Query("discounts_id") discountId: Int?): Call<List<Address>>

    /**
     * One page of the user's favourite shops in a city, paged by limit and offset.
     */
    @Headers("Platform: Android")
    @GET("api/favoriteshops/")
    fun getFavoriteShops(@Query("city_id") cityId: Int,
                         @Query("limit") limit: Int,
                         @Query("offset") offset: Int,
                         @Header("Authorization") token: String?): Call<ShopsWrapper>

    /**
     * city_id and shop_id travel as form fields in a POST body, not in the query.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("api/favoriteshops/")
    fun addFavoriteShop(@Field("city_id") cityId: Int,
                        @Field("shop_id") shopId: Int?,
                        @Header("Authorization") token: String?): Call<SuccessResponse>

    /**
     * Mirror of addFavoriteShop on the same path with the same fields; only the HTTP method
     * differs.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "api/favoriteshops/", hasBody = true)
    fun deleteFavoriteShop(@Field("city_id") cityId: Int,
                           @Field("shop_id") shopId: Int?,
                           @Header("Authorization") token: String?): Call<SuccessResponse>

    // ---- discounts, products, catalogs, filter categories

    @Headers("Platform: Android")
    @GET("api/discounts/")
    fun getDiscounts(@Query("city_id") cityId: Int?,
                     @Query("shops") shopIds: String?,
                     @Query("limit") limit: Int,
                     @Query("offset") offset: Int,
                     @Query("categories") categories: String?,
                     @Query("fields") fields: String?): Call<Discounts>

    /**
     * limit, offset and cityId are always sent. The list filters, such as shops and categories, go
     * as single strings. discountId is a String here, though getAddresses and getFilterCategories
     * take it as an Int.
     */
    @Headers("Platform: Android")
    @GET("api/products/")
    fun getProducts(@Query("limit") limit: Int,
                    @Query("offset") offset: Int,
                    @Query("order") order: String?,
                    @Query("date") date: String?,
                    @Query("categories") categories: String?,
                    @Query("city_id") cityId: Int,
                    @Query("shops") shopIds: String?,
                    @Query("discounts_id") discountId: String?,
                    @Query("fields") fields: String?,
                    @Query("all") all: Int?,
                    @Header("Authorization") token: String?): Call<ProductsWrapper>

    /**
     * productId is a non-null Long path segment. The answer is a ProductWrapper, so a missing
     * product key gives a null product rather than an error.
     */
    @Headers("Platform: Android")
    @GET("api/products/{product_id}/")
    fun getProductBy(@Path("product_id") productId: Long,
                     @Query("fields") fields: String?,
                     @Header("Authorization") token: String?): Call<ProductWrapper>

    /**
     * POST with no body at all; like and dislike differ only in the path, and both answer with a
     * Like.
     */
    @Headers("Platform: Android")
    @POST("api/products/{product_id}/like/")
    fun like(@Path("product_id") productId: Long?,
             @Header("Authorization") token: String?): Call<Like>

    @Headers("Platform: Android")
    @POST("api/products/{product_id}/dislike/")
    fun dislike(@Path("product_id") productId: Long?,
                @Header("Authorization") token: String?): Call<Like>

    /**
     * shop_id is a String query here, while other calls take a shop id as Int, so the caller
     * formats it.
     */
    @Headers("Platform: Android")
    @GET("api/catalogs/")
    fun getShopCatalogs(@Query("city_id") cityId: Int,
                        @Query("shop_id") shopId: String?,
                        @Query("limit") limit: Int,
                        @Query("offset") offset: Int): Call<Catalogs>

    /**
     * limit, offset and cityId are the required values. parent, search, shop, date, category and
     * discount are optional filters.
     */
    @Headers("Platform: Android")
    @GET("api/filtercategories/")
    fun getFilterCategories(@Query("limit") limit: Int,
                            @Query("offset") offset: Int,
                            @Query("parent") parent: String?,
                            @Query("search") search: String?,
                            @Query("city_id") cityId: Int,
                            @Query("shop_id") shopId: Int?,
                            @Query("date") date: String?,
                            @Query("category_id") categoryId: Int?,
                            @Query("discounts_id") discountId: Int?): Call<FilterCategories>

    // ---- favourite products of a user

    @Headers("Platform: Android")
    @GET("api/users/{user_id}/notes/")
    fun getFavorites(@Path("user_id") siteId: String?,
                     @Query("limit") limit: Int,
                     @Query("offset") offset: Int,
                     @Query("city_id") cityId: Int?,
                     @Query("shops") shopIds: String?,
                     @Query("fields") fields: String?,
                     @Header("Authorization") token: String?): Call<ProductsWrapper>

    /**
     * The user id is a nullable String path segment, and Retrofit refuses to build the URL when it
     * is null. city_id and product_id go in the form body.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("api/users/{user_id}/notes/")
    fun addFavorites(@Path("user_id") siteId: String?,
                     @Field("city_id") cityId: Int?,
                     @Field("product_id") productId: Long,
                     @Header("Authorization") token: String?): Call<SuccessResponse>

    /**
     * Unlike addFavorites, it also takes a shops field and a nullable productId, so a request may
     * name shops without a product.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "api/users/{user_id}/notes/", hasBody = true)
    fun deleteFavorites(@Path("user_id") siteId: String?,
                        @Field("city_id") cityId: Int?,
                        @Field("product_id") productId: Long?,
                        @Field("shops") shops: String?,
                        @Header("Authorization") token: String?): Call<SuccessResponse>

    // ---- comments

    @Headers("Platform: Android")
    @GET("api/products/{product_id}/comments/")
    fun getComments(@Path("product_id") productId: Long,
                    @Query("limit") limit: Int,
                    @Query("offset") offset: Int?,
                    @Query("fields") fields: String?,
                    @Header("Authorization") token: String?): Call<Comments>

    /**
     * comment is a non-null String, so even empty text is sent as a field. name, guest_comments
     * and parent are optional, and replyTo goes out under the key parent. The answer is a
     * NewComment.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("api/products/{product_id}/comments/")
    fun addComment(@Path("product_id") productId: Long,
                   @Field("city_id") cityId: Int,
                   @Field("comment") comment: String,
                   @Field("name") name: String?,
                   @Field("guest_comments") guestCommentIds: String?,
                   @Field("parent") replyTo: Long?,
                   @Header("Authorization") token: String?): Call<NewComment>

    /**
     * PUT whose form body carries only the new text; the comment id goes in the path.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @PUT("api/comments/{comment_id}/")
    fun editComment(@Path("comment_id") commentId: Long,
                    @Field("comment") comment: String,
                    @Header("Authorization") token: String?): Call<SuccessResponse>

    /**
     * Plain DELETE with no body, so the path and the token are all the server receives.
     */
    @Headers("Platform: Android")
    @DELETE("api/comments/{comment_id}/")
    fun deleteComment(@Path("comment_id") commentId: Long,
                      @Header("Authorization") token: String?): Call<SuccessResponse>

    /**
     * Bodyless POST; the path alone names the comment.
     */
    @Headers("Platform: Android")
    @POST("api/comments/{comment_id}/report/")
    fun reportComment(@Path("comment_id") commentId: Long,
                      @Header("Authorization") token: String?): Call<SuccessResponse>

    /**
     * Answers with the comment's new counts and the user's vote, whose keys match the vote fields
     * of Comment.
     */
    @Headers("Platform: Android")
    @POST("api/comments/{comment_id}/like/")
    fun likeComment(@Path("comment_id") commentId: Long,
                    @Header("Authorization") token: String?): Call<CommentsLikeResponse>

    /**
     * Mirror of likeComment with the dislike path and the same response shape.
     */
    @Headers("Platform: Android")
    @POST("api/comments/{comment_id}/dislike/")
    fun dislikeComment(@Path("comment_id") commentId: Long,
                       @Header("Authorization") token: String?): Call<CommentsLikeResponse>

    // ---- sign-in and users

    @Headers("Platform: Android")
    @GET("api/oauth/hash/")
    fun loadLoginHash(): Call<LoginHash>

    /**
     * Password sign-in as a form POST. grantType is required, while username, password and comment
     * ids are optional fields.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("api/oauth/token/")
    fun login(@Field("grant_type") grantType: String,
              @Field("username") login: String?,
              @Field("password") passwordHash: String?,
              @Field("comment_ids") commentIds: String?): Call<UserWrapper>

    /**
     * Sign-in by social account kind and id; no Authorization header is sent.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("api/oauth/social/")
    fun loginSocial(@Field("social") social: String?,
                    @Field("social_id") socialId: String?,
                    @Field("comment_ids") commentIds: String?): Call<UserWrapper>

    /**
     * Creates an account from a social profile. The email goes out under the username field, as in
     * signup and updateUser.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("api/users/social/")
    fun registerSocial(@Field("social") social: String?,
                       @Field("social_id") socialId: String?,
                       @Field("name") name: String?,
                       @Field("photourl") photoUrl: String?,
                       @Field("username") email: String?,
                       @Field("lang") lang: String?,
                       @Field("comment_ids") commentIds: String?): Call<UserWrapper>

    /** `passwordHash` is md5 of the password, the form the server keeps. */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("api/users/")
    fun signup(@Field("username") email: String?,
               @Field("password") passwordHash: String?,
               @Field("name") name: String?,
               @Field("lang") lang: String?,
               @Field("comment_ids") commentIds: String?): Call<UserWrapper>

    /**
     * Sends the push token field together with the Authorization header.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("api/users/logout/")
    fun logout(@Field("push_token") pushToken: String?,
               @Header("Authorization") token: String?): Call<SuccessResponse>

    /**
     * Loads one user by the String id in the path.
     */
    @Headers("Platform: Android")
    @GET("api/users/{user_id}/")
    fun getUser(@Path("user_id") siteId: String?,
                @Header("Authorization") token: String?): Call<UserWrapper>

    /**
     * PUT with name, username, new password and old password fields. It answers with a
     * MessageResponse rather than a SuccessResponse.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @PUT("api/users/{user_id}/")
    fun updateUser(@Path("user_id") siteId: String?,
                   @Field("name") name: String?,
                   @Field("username") email: String?,
                   @Field("password") newPasswordHash: String?,
                   @Field("old_password") oldPasswordHash: String?,
                   @Header("Authorization") token: String?): Call<MessageResponse>

    /**
     * Sends no token: only the username field goes in the form.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("api/users/password/reset/")
    fun resetPassword(@Field("username") email: String?): Call<MessageResponse>

    /**
     * userId is a Long here, while getUser and the notes calls take the user id as a String.
     */
    @Headers("Platform: Android")
    @GET("api/users/{user_id}/settings/")
    fun getUserSettings(@Path("user_id") userId: Long,
                        @Header("Authorization") token: String?): Call<UserSettings>

    /**
     * deleteOldNotes and notifyNewAnswers are Int fields, while dontNotifyFrom and dontNotifyTo
     * are strings. Each is optional, so one call can change a single setting.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @PUT("api/users/{user_id}/settings/")
    fun changeUserSettings(@Path("user_id") userId: Long,
                           @Field("lang") lang: String?,
                           @Field("delete_old_notes") deleteOldNotes: Int?,
                           @Field("app_notify_new_answers") notifyNewAnswers: Int?,
                           @Field("app_dont_notify_from") dontNotifyFrom: String?,
                           @Field("app_dont_notify_to") dontNotifyTo: String?,
                           @Header("Authorization") token: String?): Call<SuccessResponse>

    /**
     * cityId is always sent. If the server leaves out usercityinfo, the answer falls back to id 0
     * and countnotes 0.
     */
    @Headers("Platform: Android")
    @GET("api/users/info/")
    fun getUserInfo(@Query("fields") fields: String?,
                    @Query("city_id") cityId: Int,
                    @Header("Authorization") token: String?): Call<UserInfoResponse>

    // ---- bonus cards

    @Headers("Platform: Android")
    @GET("api/users/cards/")
    fun getDiscountCards(@Query("limit") limit: Int,
                         @Query("offset") offset: Int,
                         @Header("Authorization") token: String?): Call<DiscountCards>

    /**
     * Card number, barcode type, card shop id and card shop name all go as optional form fields.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("api/users/cards/")
    fun addBonusCard(@Field("number") number: String?,
                     @Field("barcode_type") barcodeType: String?,
                     @Field("card_shop_id") cardShopId: String?,
                     @Field("card_shop_name") cardShopName: String?,
                     @Header("Authorization") token: String?): Call<BonusCardResponse>

    @Headers("Platform: Android")
    @Multipart
    @POST("api/users/cards/{card_id}/")
    fun updateBonusCard(@Path("card_id") id: Int?,
                        @Part("number") number: RequestBody?,
                        @Part("barcode_type") barcodeType: RequestBody?,
                        @Part("card_shop_id") cardShopId: RequestBody?,
                        @Part("card_shop_name") cardShopName: RequestBody?,
                        @Part("notes") notes: RequestBody?,
                        @Part("is_service") isService: RequestBody?,
                        @Part("action") action: RequestBody?,
                        @Header("Authorization") token: String?): Call<BonusCardResponse>

    /** `body` is a whole multipart form (fields and photo_front / photo_back files). */
    @Headers("Platform: Android")
    @POST("api/users/cards/{card_id}/")
    fun updateBonusCard(@Path("card_id") id: Int?,
                        @Body body: RequestBody,
                        @Header("Authorization") token: String?): Call<BonusCardResponse>

    /**
     * Plain DELETE of one card; Retrofit rejects a null id in the path.
     */
    @Headers("Platform: Android")
    @DELETE("api/users/cards/{card_id}/")
    fun deleteBonusCard(@Path("card_id") id: Int?,
                        @Header("Authorization") token: String?): Call<SuccessResponse>

    // ---- push tokens, subscriptions, notifications

    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("api/pushtokens/")
    fun setPushToken(@Field("token") pushToken: String?,
                     @Field("version") versionCode: Int,
                     @Header("Authorization") token: String?): Call<SuccessResponse>

    /**
     * Removes a push token with no Authorization header. The token travels as a form field in the
     * DELETE body.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "api/pushtokens/", hasBody = true)
    fun deleteToken(@Field("token") pushToken: String?): Call<SuccessResponse>

    /**
     * Lists the user's subscriptions; takes only the token.
     */
    @Headers("Platform: Android")
    @GET("api/subscribersapp/")
    fun getSubscriptions(@Header("Authorization") token: String?): Call<Subscriptions>

    /** `shops` is "all", "favorite" or comma-joined shop ids. */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @POST("api/subscribersapp/")
    fun createSubscription(@Field("cities_id") cityId: Int,
                           @Field("shops") shops: String?,
                           @Header("Authorization") token: String?): Call<NewSubscriptions>

    /**
     * PUT on one subscription with the same cities_id and shops fields as createSubscription.
     */
    @Headers("Platform: Android")
    @FormUrlEncoded
    @PUT("api/subscribersapp/{subscriber_id}/")
    fun changeSubscription(@Path("subscriber_id") subscriberId: Int?,
                           @Field("cities_id") cityId: Int,
                           @Field("shops") shops: String?,
                           @Header("Authorization") token: String?): Call<NewSubscriptions>

    /**
     * Deletes one subscription; subscriberId must be non-null for Retrofit to build the path.
     */
    @Headers("Platform: Android")
    @DELETE("api/subscribersapp/{subscriber_id}/")
    fun deleteSubscription(@Path("subscriber_id") subscriberId: Int?,
                           @Header("Authorization") token: String?): Call<SuccessResponse>

    /**
     * userId is a Long path segment; limit and offset page the list as in the other list calls.
     */
    @Headers("Platform: Android")
    @GET("api/users/{user_id}/notifications/")
    fun getNotifications(@Path("user_id") userId: Long,
                         @Query("limit") limit: Int,
                         @Query("offset") offset: Int,
                         @Query("fields") fields: String?,
                         @Header("Authorization") token: String?): Call<Notifications>

    /**
     * Sends only the token. If the notifications key is missing, the answer falls back to a Count
     * of 0.
     */
    @Headers("Platform: Android")
    @GET("api/notifications/check/")
    fun checkNotifications(@Header("Authorization") token: String?): Call<NotificationInfo>
}
