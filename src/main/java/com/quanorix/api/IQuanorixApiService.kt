/*
 * Retrofit declaration of two publisher endpoints as suspend functions, awaited from coroutines: a
 * publisher lookup by app id and a login. Both ask for JSON replies.
 */
package com.quanorix.api

import com.quanorix.medical.api.model.PublisherApi
import com.quanorix.medical.api.model.PublisherLoginApi
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The publisher API as suspend functions, for the Kotlin screens.
 */
interface IQuanorixApiService {

    @GET("/publishers/{appId}")
    @Headers("Accept: application/json")
    suspend fun getPublisher(@Path("appId") appId: Int): PublisherApi

    /**
     * FormUrlEncoded is required for Field parameters, so email and password travel in the request
     * body.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("/publishers/login")
    suspend fun loginAsPublisher(@Field("email") email: String, @Field("password") password: String): PublisherLoginApi
}
