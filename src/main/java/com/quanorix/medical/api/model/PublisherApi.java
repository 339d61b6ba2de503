/*
 * Holds one publisher record as Gson reads it from JSON, with each annotated field bound to a
 * snake_case key, and copies it into a PublisherEntity through toEntity. Data moves one way: JSON
 * fills the fields, callers read or adjust them through the accessors, then toEntity copies them
 * out. The payload holds no id of its own, so the caller supplies the key to store the entity
 * under.
 */
package com.quanorix.medical.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.quanorix.medical.database2.entity.PublisherEntity;

public class PublisherApi {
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
    /**
     * An int, so a missing key leaves it at 0 rather than null.
     */
    @SerializedName("app_price_mode")
    @Expose
    private int mAppPriceMode;
    /**
     * Kept as a plain string and handed to the entity unparsed; this class has no getter or setter
     * for it.
     */
    @SerializedName("subscriptions_mobile")
    @Expose
    private String mSubscriptions;
    /**
     * Carries no annotations, so Gson matches it only by its own field name and skips it when
     * built to honour Expose alone. It reaches neither toEntity nor toString, and setShopIsFree is
     * the only code here that sets it.
     */
    private String mShopIsFree;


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

    /**
     * There is no setter, so this value is set only when Gson fills the object.
     */
    public String getMobileDesign() {
        return mMobileDesign;
    }

    public String getWebDesign() {
        return mWebDesign;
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

    /**
     * Comes from JSON, or is 0 when the key is absent; there is no setter.
     */
    public int getAppPriceMode() {
        return mAppPriceMode;
    }
    public void setShopIsFree(String shopIsFree) {
        this.mShopIsFree = shopIsFree;
    }



    /**
     * Arguments are positional and most are Strings, so their order must match the PublisherEntity
     * constructor exactly. A swap still compiles but would store, for example, the magazine URL in
     * the name column.
     */
    public PublisherEntity toEntity(int publisherId){
        return new PublisherEntity(publisherId,mName,mMagazineName,mMagazineUrl,mMobileDesign,mWebDesign,mScreenshotMobileUrl,mScreenshotTabletUrl,mAppStoreUrl,mGooglePlayUrl,mStripePublishableKey,mImagesUrl,mAppPriceMode,mSubscriptions);
    }

    @Override
    public String toString() {
        // Prints the int price mode in quotes like the strings and labels the subscriptions value
        // mSubscription; null fields appear as the text null.
        return "PublisherApi{" +
                "mName='" + mName + '\'' +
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
                ", mSubscription='" + mSubscriptions + '\'' +
                '}';
    }
}
