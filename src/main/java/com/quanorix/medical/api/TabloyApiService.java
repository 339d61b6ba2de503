/*
 * Retrofit interface whose single Call fetches the basic issues list; callers either execute it or
 * enqueue it.
 */
package com.quanorix.medical.api;

import com.quanorix.medical.api.model.BasicIssues;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The leaflet server.
 */
interface TabloyApiService {

    @GET(ApiConstants.METHOD_GET_BASIC_ISSUES)
    Call<BasicIssues> getBasicIssues();
}
