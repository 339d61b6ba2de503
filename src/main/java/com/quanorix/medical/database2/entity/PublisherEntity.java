/*
 * Holds one publisher row for Room and keeps the design and subscription data as raw JSON text.
 * The full constructor copies the server values, then parses MobileDesign once to fill the four
 * image-name fields, which Room stores as ordinary columns. The URL getters join ImagesUrl with
 * those names. The image-name getters rebuild a file name from a timestamped name. getMobileDesign
 * and getSubsriptions parse the JSON again on each call.
 */
package com.quanorix.medical.database2.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quanorix.medical.api.model.DesignApi;
import com.quanorix.medical.api.model.SubscriptionsApi;
import com.quanorix.medical.util.Logcat;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Entity(tableName = "publishers")
public class PublisherEntity {

    @PrimaryKey
    public int Id;
    public String Name;
    public String MagazineName;
    public String MagazineUrl;
    public String MobileDesign;
    public String WebDesign;
    public String ScreenshotMobileUrl;
    public String ScreenshotTabletUrl;
    public String AppStoreUrl;
    public String GooglePlayUrl;
    public String StripePublishableKey;
    public String ImagesUrl;
    public int AppPriceMode;
    public String Subscriptions;

    public String LogoImage;            //data parsed from MobileDesign
    public String BannerImage;
    public String BannerUrl;
    public String BackgroundImage;

    private static final int FreeAppPriceMode = 0;

    /**
     * Group 1 is the three word characters just before "?t=", and group 2 is the digits after it,
     * which may be none.
     */
    private static Pattern NAME_PATTERN = Pattern.compile("(\\w{3})\\?t=(\\d*)");

    public PublisherEntity() {}

    @Ignore
    public PublisherEntity(int Id, String Name, String MagazineName, String MagazineUrl,
                           String MobileDesign, String WebDesign, String ScreenshotMobileUrl,
                           String ScreenshotTabletUrl,
                           String AppStoreUrl, String GooglePlayUrl,
                           String StripePublishableKey,
                           String ImagesUrl, int AppPriceMode, String Subscriptions) {
        this.Id = Id;
        this.Name = Name;
        this.MagazineName = MagazineName;
        this.MagazineUrl = MagazineUrl;
        this.MobileDesign = MobileDesign;
        this.WebDesign = WebDesign;
        this.ScreenshotMobileUrl = ScreenshotMobileUrl;
        this.ScreenshotTabletUrl = ScreenshotTabletUrl;
        this.AppStoreUrl = AppStoreUrl;
        this.GooglePlayUrl = GooglePlayUrl;
        this.StripePublishableKey = StripePublishableKey;
        this.ImagesUrl = ImagesUrl;
        this.AppPriceMode = AppPriceMode;
        this.Subscriptions = Subscriptions;

        // MobileDesign must hold a JSON object; Gson maps its fields onto DesignApi, whose getters
        // give the four names below.
        DesignApi design = new Gson().fromJson(MobileDesign, DesignApi.class);
        this.LogoImage = design.getLogoImage();
        this.BannerImage = design.getBannerImage();
        this.BannerUrl = design.getBannerUrl();
        this.BackgroundImage = design.getBackgroundImage();
    }

    public Map<String, String> getMobileDesign() {
        // A TypeToken keeps the Map<String, String> type argument that erasure would drop, so Gson
        // builds a map of string values.
        Type type = new TypeToken<Map<String, String>>() {}.getType();
        return new Gson().fromJson(MobileDesign, type);
    }

    /**
     * Plain concatenation with no separator added; a null part shows up as the text "null".
     */
    public String getLogoImageUrl() {
        return this.ImagesUrl + LogoImage;
    }

    public int getAppPriceMode() {
        return AppPriceMode;
    }

    public String getBannerImageUrl() {
        return this.ImagesUrl + BannerImage;
    }

    public SubscriptionsApi getSubsriptions() {
        Logcat.i("getSubsriptions", Subscriptions);
        Gson gson = new Gson();
        // Parses to a JsonObject, writes it back to text and parses that into SubscriptionsApi, so
        // Subscriptions must hold a JSON object.
        JsonObject jsonObject = gson.fromJson(Subscriptions, JsonObject.class);
        String sub = jsonObject.getAsJsonObject().toString();
        SubscriptionsApi subscripts = gson.fromJson(sub, SubscriptionsApi.class);
        return subscripts;
    }

    public String getBackgroundImage(){
        return this.ImagesUrl + this.BackgroundImage;
    }

    public boolean hasBackgroundImage() {
        // A name of only whitespace counts as no image.
        return BackgroundImage != null && BackgroundImage.trim().length() > 0;
    }

    public boolean hasBannerImage() {
        return BannerImage != null && BannerImage.trim().length() > 0;
    }

    public boolean freeIssues() {
        // Only mode 0 means free issues; every other mode is paid.
        return (AppPriceMode == FreeAppPriceMode);
    }

    public String getBackgroundImageName() {
        return getImageName(BackgroundImage);
    }

    public String getLogoImageName() {
        return getImageName(LogoImage);
    }

    /**
     * Rebuilds a name as "<digits>.<extension>". For example, "logo.png?t=123" becomes "123.png".
     * If the text is null or has no match, the result is "".
     */
    private String getImageName(String filename) {
        String result = "";
        if (filename == null) {
            return result;
        }
        // find scans anywhere in the name, so "cover.jpeg?t=5" matches "peg?t=5" and gives
        // "5.peg", and "a.png?t=" gives ".png".
        Matcher mt = NAME_PATTERN.matcher(filename);
        if (mt.find()) {
            if (mt.groupCount() >= 2) {
                String extension = mt.group(1);
                String time = mt.group(2);
                result = time + "." + extension;
                return result;
            }
        }
        return result;
    }
}
