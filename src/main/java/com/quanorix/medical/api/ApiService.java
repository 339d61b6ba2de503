/*
 * Retrofit interface for the mobile.php ajax endpoints, used to fetch issue lists, issue details
 * and app settings, to send open, page-slide and action logs, and to register purchases and code
 * use. Each method returns a Call that the caller executes or enqueues, and every argument is sent
 * as a URL query parameter under the name in its @Query annotation.
 */
package com.quanorix.medical.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Package-private, so only code in the api package can reference it directly.
 */
interface ApiService {

    @GET("/mobile.php/ajax/Common/Ishue/_mobileGetIshuesForAppIdEmailv3")
    Call<JsonArray> getData(@Query("email") String email, @Query("app_id") int appId);

    @GET("/mobile.php/ajax/Common/Ishue/_mobileGetIshueInfov3")
    Call<JsonArray> getDataAboutIssue(@Query("userEmail") String email, @Query("issueId") int issueId);

    /**
     * The fixed mu_id in the path is sent as written, and Retrofit appends issue_id and param_2
     * after it.
     */
    @GET("/mobile.php/ajax/Common/Logs/addOpenAppLog?mu_id=6666")
    Call<JsonElement> sendLogApp(@Query("issue_id") int appId, @Query("param_2") String androidId);

    @GET("/mobile.php/ajax/Common/Logs/addOpenIssueLog?mu_id=6666")
    Call<JsonElement> sendLog(@Query("issue_id") int issueId, @Query("param_2") String androidId);

    @GET("/mobile.php/ajax/Common/Aplikacje/getAppSettings")
    Call<JsonElement> getColors(@Query("app_id") int appId);

    @GET("/mobile.php/ajax/Common/Logs/addPageSlidedLogAndroid?mu_id=6666&isLandscape=0")
    Call<JsonElement> sendLogPageSlided(@Query("issueId") int issueId, @Query("pageIndex") int pageIndex, @Query("userEmail") String userEmail);

    @GET("/mobile.php/ajax/Common/Logs/addActionLogAndroid?mu_id=6666")
    Call<JsonElement> sendLogAction(@Query("actionId") int actionId, @Query("userEmail") String userEmail);

    /**
     * The literal query text in the path is sent unchanged, and the annotated arguments are
     * appended as separate userEmail and issueId parameters.
     */
    @GET("/mobile.php/ajax/Common/Ishue/_mobileSetIssueForEmail?email=userEmail&issue_id=issueId")
    Call<JsonElement> sendPurchaseInfo(@Query("userEmail") String userEmail, @Query("issueId") int issueId);

    /**
     * POST with no body: email, code and issue_id all travel in the query string.
     */
    @POST("/mobile.php/ajax/Common/IssuesCodes/useCode")
    Call<JsonElement> sendKodUsage(@Query("email") String email, @Query("code") String code, @Query("issue_id") int issueId);
}
