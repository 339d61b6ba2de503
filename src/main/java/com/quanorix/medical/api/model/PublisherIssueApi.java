/*
 * Holds a publisher record with the same fields as PublisherApi plus a numeric id and an
 * interactivities payload, all filled by Gson from snake_case keys. toEntity copies the publisher
 * fields into a PublisherEntity. getInteractivities parses the stored interactivities text into
 * PageInteractivitiesApi objects each time it is called. Values come in from JSON and leave
 * through the getters, toEntity or the parsed array.
 */
package com.quanorix.medical.api.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quanorix.medical.database2.entity.PublisherEntity;

public class PublisherIssueApi {
    /**
     * Filled from the payload's id key, but toEntity ignores it, so callers pass the entity id
     * explicitly.
     */
    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String mName;
    @SerializedName("magazine_name")
    @Expose
    private String mMagazineName;
    @SerializedName("magazine_url")
    @Expose
    private String mMagazineUrl;
    @SerializedName("mobile_design")
    @Expose
    private String mMobileDesign;
    @SerializedName("web_design")
    @Expose
    private String mWebDesign;
    @SerializedName("screenshot_mobile_url")
    @Expose
    private String mScreenshotMobileUrl;
    @SerializedName("screenshot_tablet_url")
    @Expose
    private String mScreenshotTabletUrl;
    @SerializedName("app_store_url")
    @Expose
    private String mAppStoreUrl;
    @SerializedName("google_play_url")
    @Expose
    private String mGooglePlayUrl;
    @SerializedName("stripe_publishable_key")
    @Expose
    private String mStripePublishableKey;
    @SerializedName("images_url")
    @Expose
    private String mImagesUrl;
    @SerializedName("app_price_mode")
    @Expose
    private int mAppPriceMode;
    @SerializedName("subscriptions_mobile")
    @Expose
    private String mSubscriptions;
    /**
     * Declared as a String, so Gson expects the interactivities value as quoted JSON text; a bare
     * JSON array under this key fails deserialization. It stays null when the key is missing.
     */
    @SerializedName("interactivities")
    @Expose
    private String mInteractivities = null;

    /**
     * Parses in two passes: the text becomes a JsonArray, which is written back out as a string
     * and read as PageInteractivitiesApi[]. A new Gson is built and the text reparsed on every
     * call, so each call returns a fresh array. The text "[]" yields an empty array. If the field
     * is null, Gson returns null in the first pass and getAsJsonArray throws a
     * NullPointerException.
     */
    public PageInteractivitiesApi[] getInteractivities(){
        Gson gson =  new Gson();
        JsonArray jArray = gson.fromJson(mInteractivities, JsonArray.class);
        // Turning the array back into JSON text lets Gson bind each element to
        // PageInteractivitiesApi.
        PageInteractivitiesApi [] obtArray =  gson.fromJson(((JsonElement) jArray).getAsJsonArray().toString(), PageInteractivitiesApi[].class);
        return obtArray;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getMagazineName() {
        return mMagazineName;
    }
    public void setMagazineName(String magazineName) {
        this.mMagazineName = magazineName;
    }

    public String getMagazineUrl() {
        return mMagazineUrl;
    }
    public void setMagazineUrl(String magazineUrl) {
        this.mMagazineUrl = magazineUrl;
    }

    public String getMobileDesign() {
        return mMobileDesign;
    }

    public String getWebDesign() {
        return mWebDesign;
    }

    public int getId() {
        return id;
    }
    public void setWebDesign(String webDesign) {
        this.mWebDesign = webDesign;
    }

    public String getScreenshotMobileUrl() {
        return mScreenshotMobileUrl;
    }
    public void setScreenshotMobileUrl(String screenshotMobileUrl) {
        this.mScreenshotMobileUrl = screenshotMobileUrl;
    }

    public String getScreenshotTabletUrl() {
        return mScreenshotTabletUrl;
    }
    public void setScreenshotTabletUrl(String screenshotTabletUrl) {
        this.mScreenshotTabletUrl = screenshotTabletUrl;
    }

    public String getAppStoreUrl() {
        return mAppStoreUrl;
    }
    public void setAppStoreUrl(String appStoreUrl) {
        this.mAppStoreUrl = appStoreUrl;
    }

    public String getGooglePlayUrl() {
        return mGooglePlayUrl;
    }
    public void setGooglePlayUrl(String googlePlayUrl) {
        this.mGooglePlayUrl = googlePlayUrl;
    }

    public String getStripePublishableKey() {
        return mStripePublishableKey;
    }
    public void setStripePublishableKey(String stripePublishableKey) {
        this.mStripePublishableKey = stripePublishableKey;
    }

    public String getImagesUrl() {
        return mImagesUrl;
    }
    public void setImagesUrl(String imagesUrl) {
        this.mImagesUrl = imagesUrl;
    }

    public int getAppPriceMode() {
        return mAppPriceMode;
    }
    /**
     * Unlike PublisherApi, this class lets callers replace the price mode after parsing.
     */
    public void setAppPriceMode(int appPriceMode) {
        this.mAppPriceMode = appPriceMode;
    }

    /**
     * Uses the same positional mapping as PublisherApi.toEntity, so the argument order must match
     * the PublisherEntity constructor. Neither id nor the interactivities text is stored.
     */
    public PublisherEntity toEntity(int publisherId) {
        return new PublisherEntity(publisherId,mName,mMagazineName,mMagazineUrl,mMobileDesign,mWebDesign,mScreenshotMobileUrl,mScreenshotTabletUrl,mAppStoreUrl,mGooglePlayUrl,mStripePublishableKey,mImagesUrl,mAppPriceMode,mSubscriptions);
    }

    @Override
    public String toString() {
        // Includes the id and the raw interactivities text but leaves out the subscriptions
        // string.
        return "PublisherIssueApi{" +
                "id=" + id +
                ", mName='" + mName + '\'' +
                ", mMagazineName='" + mMagazineName + '\'' +
                ", mMagazineUrl='" + mMagazineUrl + '\'' +
                ", mMobileDesign='" + mMobileDesign + '\'' +
                ", mWebDesign='" + mWebDesign + '\'' +
                ", mScreenshotMobileUrl='" + mScreenshotMobileUrl + '\'' +
                ", mScreenshotTabletUrl='" + mScreenshotTabletUrl + '\'' +
                ", mAppStoreUrl='" + mAppStoreUrl + '\'' +
                ", mGooglePlayUrl='" + mGooglePlayUrl + '\'' +
                ", mStripePublishableKey='" + mStripePublishableKey + '\'' +
                ", mImagesUrl='" + mImagesUrl + '\'' +
                ", mAppPriceMode='" + mAppPriceMode + '\'' +
                ", mInteractivities='" + mInteractivities + '\'' +
                '}';
    }
}
