/*
 * Builds once, on demand, a single instance holding two Retrofit clients with Gson conversion: one
 * rooted at ApiConstants.TABLOY_SERVER_DOMAIN for TabloyApiService and one at QUANORIX_API for
 * IQuanorixApiService. The static methods forward to that instance and return Call objects that
 * have not been run, so the caller chooses execute or enqueue. initService must run first, because
 * every static method dereferences clientInstance and throws NullPointerException while it is
 * null.
 */
package com.quanorix.medical.api;

import com.google.gson.JsonElement;
import com.quanorix.medical.api.model.BasicIssues;
import com.quanorix.medical.api.model.PublisherApi;
import com.quanorix.medical.api.model.PublisherIssueApi;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiServiceManager {

    private static ApiServiceManager clientInstance;
    private final IQuanorixApiService mQuanorixApiService;
    private final TabloyApiService tabloyService;


    /**
     * synchronized so that concurrent first calls still build only one instance; later calls
     * return the same object.
     */
    public static synchronized ApiServiceManager initService() {
        if (clientInstance == null) {
            clientInstance = new ApiServiceManager();
        }
        return clientInstance;
    }

    /**
     * Base addresses are read here once, so setting ApiConstants.SERVER_PROPERTY after the first
     * initService does not reach these clients.
     */
    private ApiServiceManager() {
        Retrofit tabloyRetrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.TABLOY_SERVER_DOMAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        tabloyService = tabloyRetrofit.create(TabloyApiService.class);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.QUANORIX_API)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mQuanorixApiService = retrofit.create(IQuanorixApiService.class);
    }

    public static Call<BasicIssues> getBasicIssues() {
        return clientInstance.tabloyService.getBasicIssues();
    }

    public static Call<PublisherApi> getPublisher(int appId) {
        return clientInstance.mQuanorixApiService.getPublisher(appId);
    }

    public static Call<PublisherIssueApi> getPublisherIssues(int appId) {
        return clientInstance.mQuanorixApiService.getPublisherIssues(appId);
    }

    public static Call<JsonElement> sendMobileOrder(int appId, String deviceId, int issueId, String coupon, String price, String currency) {
        // The platform field is fixed to "android"; every other field is passed through unchanged.
        return clientInstance.mQuanorixApiService.sendMobileOrder(appId, deviceId, issueId, "android", coupon, price, currency);
    }

    public static Call<JsonElement> getMobileOrder(int appId, String deviceId) {
        return clientInstance.mQuanorixApiService.getMobileOrder(appId, deviceId);
    }

    public static Call<PublisherIssueApi> getPublisherIssueDetails(int appId, int issueId) {
        return clientInstance.mQuanorixApiService.getPublisherIssueDetails(appId, issueId);
    }

    /**
     * JsonElement results leave the parsing of the response tree to the caller.
     */
    public static Call<JsonElement> getPublisherMobileIssuesJson(int appId, String deviceId) {
        return clientInstance.mQuanorixApiService.getPublisherMobileIssuesJson(appId, deviceId);
    }

    public static Call<JsonElement> getPublisherIssueDetailsJson(int appId, int issueId) {
        return clientInstance.mQuanorixApiService.getPublisherIssueDetailsJson(appId, issueId);
    }


}
