/*
 * Gson model of a publisher's design settings: body, navigation and tab colours, logo, banner and
 * background images, and a banner link. Each value is a string stored exactly as the server sends
 * it, with no parsing or validation. A key missing from the JSON leaves its field null.
 */
package com.quanorix.medical.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DesignApi {
    /**
     * Colours stay as strings; code that turns them into colour ints must parse them and handle
     * null.
     */
    @Expose
    @SerializedName("body_background_color")
    private String mBodyBackgroundColor;
    /**
     * Paired with the body background and text colours that follow, for the body area's
     * separators.
     */
    @Expose
    @SerializedName("body_separator_color")
    private String mBodySeparatorColor;
    @Expose
    @SerializedName("body_text_color")
    private String mBodyTextColor;
    /**
     * The navigation bar has a background colour and an icon colour, but no text colour.
     */
    @Expose
    @SerializedName("navigation_background_color")
    private String mNavigationBackgroundColor;
    @Expose
    @SerializedName("navigation_icon_color")
    private String mNavigationIconColor;
    /**
     * Tabs have separate background and text colours for the active and inactive states, which
     * makes four fields.
     */
    @Expose
    @SerializedName("tab_active_background_color")
    private String mTabActiveBackgroundColor;
    @Expose
    @SerializedName("tab_background_color")
    private String mTabBackgroundColor;
    @Expose
    @SerializedName("tab_active_text_color")
    private String mTabActiveTextColor;
    @Expose
    @SerializedName("tab_text_color")
    private String mTabTextColor;
    /**
     * The image fields hold whatever reference string the server returns; nothing here checks it
     * as a URL or path.
     */
    @Expose
    @SerializedName("logo_image")
    private String mLogoImage;
    @Expose
    @SerializedName("banner_image")
    private String mBannerImage;
    /**
     * The banner has an image and a separate link string, and either can be null without the
     * other.
     */
    @Expose
    @SerializedName("banner_url")
    private String mBannerUrl;
    @Expose
    @SerializedName("background_image")
    private String mBackgroundImage;

    /**
     * Like every getter here, it returns the stored string directly, null included.
     */
    public String getBodyBackgroundColor() {
        return mBodyBackgroundColor;
    }

    /**
     * Like every setter here, it overwrites the field with no format check.
     */
    public void setBodyBackgroundColor(String bodyBackgroundColor) {
        mBodyBackgroundColor = bodyBackgroundColor;
    }

    public String getBodySeparatorColor() {
        return mBodySeparatorColor;
    }

    public void setBodySeparatorColor(String bodySeparatorColor) {
        mBodySeparatorColor = bodySeparatorColor;
    }

    public String getBodyTextColor() {
        return mBodyTextColor;
    }

    public void setBodyTextColor(String bodyTextColor) {
        mBodyTextColor = bodyTextColor;
    }

    public String getNavigationBackgroundColor() {
        return mNavigationBackgroundColor;
    }

    public void setNavigationBackgroundColor(String navigationBackgroundColor) {
        mNavigationBackgroundColor = navigationBackgroundColor;
    }

    public String getNavigationIconColor() {
        return mNavigationIconColor;
    }

    public void setNavigationIconColor(String navigationIconColor) {
        mNavigationIconColor = navigationIconColor;
    }

    public String getTabActiveBackgroundColor() {
        return mTabActiveBackgroundColor;
    }

    public void setTabActiveBackgroundColor(String tabActiveBackgroundColor) {
        mTabActiveBackgroundColor = tabActiveBackgroundColor;
    }

    public String getTabBackgroundColor() {
        return mTabBackgroundColor;
    }

    public void setTabBackgroundColor(String tabBackgroundColor) {
        mTabBackgroundColor = tabBackgroundColor;
    }

    public String getTabActiveTextColor() {
        return mTabActiveTextColor;
    }

    public void setTabActiveTextColor(String tabActiveTextColor) {
        mTabActiveTextColor = tabActiveTextColor;
    }

    public String getTabTextColor() {
        return mTabTextColor;
    }

    public void setTabTextColor(String tabTextColor) {
        mTabTextColor = tabTextColor;
    }

    /**
     * A missing logo key yields null, so the caller decides on the fallback.
     */
    public String getLogoImage() {
        return mLogoImage;
    }

    public void setLogoImage(String logoImage) {
        mLogoImage = logoImage;
    }

    public String getBannerImage() {
        return mBannerImage;
    }

    public void setBannerImage(String bannerImage) {
        mBannerImage = bannerImage;
    }

    /**
     * Returned as given, so nothing here checks that it is a well-formed link.
     */
    public String getBannerUrl() {
        return mBannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        mBannerUrl = bannerUrl;
    }

    public String getBackgroundImage() {
        return mBackgroundImage;
    }

    /**
     * Setting null clears the background image reference.
     */
    public void setBackgroundImage(String backgroundImage) {
        mBackgroundImage = backgroundImage;
    }
}
