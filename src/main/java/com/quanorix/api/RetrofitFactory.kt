/*
 * Builds a Retrofit implementation of IQuanorixApiService against ApiConstants.QUANORIX_API,
 * converting request and response bodies with Gson.
 */
package com.quanorix.api

import com.quanorix.medical.api.ApiConstants
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Used to create retrofit instances.
 */
object RetrofitFactory {
    /**
     * Used to create [IQuanorixApiService] instance.
     */
    fun createApiService(): IQuanorixApiService {
        // Each call builds a new Retrofit instance and service; nothing is cached here.
        return Retrofit.Builder()
                .baseUrl(ApiConstants.QUANORIX_API)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(IQuanorixApiService::class.java)
    }
}
