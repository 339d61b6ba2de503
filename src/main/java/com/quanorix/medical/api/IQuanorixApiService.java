/*
 * Declares the publisher API endpoints for Retrofit, and every method sends "Accept:
 * application/json". Each path starts with "/", so Retrofit resolves it from the host root of the
 * base URL and drops any path segment the base URL has. Typed methods are converted by the
 * client's Gson into api.model classes, while the JsonElement variants return the raw tree.
 */
package com.quanorix.medical.api;

import com.google.gson.JsonElement;
import com.quanorix.medical.api.model.PublisherApi;
import com.quanorix.medical.api.model.PublisherIssueApi;
import com.quanorix.medical.api.model.PublisherLogApi;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IQuanorixApiService {

    /**
     * Both logToCms overloads post to the same endpoint; the second adds an issue_id form field.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("/publishers/{id}/logs")
    Call<PublisherLogApi> logToCms(@Path("id") int appId, @Field("log_type") String logType, @Field("app_type") String appType);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("/publishers/{id}/logs")
    Call<PublisherLogApi> logToCms(@Path("id") int appId, @Field("log_type") String logType, @Field("app_type") String appType, @Field("issue_id") int issueId);

    @GET("/publishers/{appId}")
    @Headers("Accept: application/json")
    Call<PublisherApi> getPublisher(@Path("appId") int appId);


    /**
     * deviceId becomes a URL path segment, which Retrofit percent-encodes by default; the price
     * and currency go as form text exactly as given.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("/publishers/{id}/mobile/{uniqueid}/orders")
    Call<JsonElement> sendMobileOrder(@Path("id") int appId, @Path("uniqueid") String deviceId, @Field("issue_id") int issueId, @Field("platform") String platform, @Field("coupon") String coupon, @Field("grand_total") String priceValue, @Field("currency") String currency);

    @GET("/publishers/{id}/mobile/{uniqueid}/orders")
    @Headers("Accept: application/json")
    Call<JsonElement> getMobileOrder(@Path("id") int appId, @Path("uniqueid") String deviceId);

    /**
     * The fields query limits which columns the server returns; the field lists at this endpoint
     * and the next two listing endpoints are identical.
     */
    @GET("/publishers/{appId}/issues?fields=id,a_id,publisher_id,published_at,name,is_free,tier_id_android,cover_image,cover_width,cover_height,description,order_number,pln_android,usd_android,eur_android,pages,show_on_android,is_converted")
    @Headers("Accept: application/json")
    Call<PublisherIssueApi> getPublisherIssues(@Path("appId") int appId);

    /**
     * Same request as getPublisherIssues, but it returns the untyped JSON tree.
     */
    @GET("/publishers/{appId}/issues?fields=id,a_id,publisher_id,published_at,name,is_free,tier_id_android,cover_image,cover_width,cover_height,description,order_number,pln_android,usd_android,eur_android,pages,show_on_android,is_converted")
    @Headers("Accept: application/json")
    Call<JsonElement> getPublisherIssuesJson(@Path("appId") int appId);

    /**
     * Fetches one issue by id without a fields filter, so the server's full record is mapped onto
     * PublisherIssueApi.
     */
    @GET("/publishers/{appId}/issues/{issueId}")
    @Headers("Accept: application/json")
    Call<PublisherIssueApi> getPublisherIssueDetails(@Path("appId") int appId, @Path("issueId") int issueId);

    /**
     * Untyped twin of getPublisherIssueDetails for the same URL.
     */
    @GET("/publishers/{appId}/issues/{issueId}")
    @Headers("Accept: application/json")
    Call<JsonElement> getPublisherIssueDetailsJson(@Path("appId") int appId, @Path("issueId") int issueId);

    /**
     * Per-device listing, in which the device id is a path segment, using the same field list as
     * the plain issue listing.
     */
    @GET("/publishers/{id}/issuesmobile/{uniqueid}?fields=id,a_id,publisher_id,published_at,name,is_free,tier_id_android,cover_image,cover_width,cover_height,description,order_number,pln_android,usd_android,eur_android,pages,show_on_android,is_converted")
    @Headers("Accept: application/json")
    Call<JsonElement> getPublisherMobileIssuesJson(@Path("id") int appId, @Path("uniqueid") String deviceId);

}
