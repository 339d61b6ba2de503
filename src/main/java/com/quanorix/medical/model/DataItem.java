/*
 * Holds one catalog entry in memory, filled from a server JSON object by buildItem. Price text and
 * the free flag depend on the device language. Parsing has a database side effect: a non-empty
 * interactivities array replaces the issue's stored ActionR rows. equals matches a DataItemEntity
 * by id.
 */
package com.quanorix.medical.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanorix.medical.database.tables.DataItemEntity;

import java.util.Locale;

public final class DataItem {

    /**
     * Kind codes for mType; buildItem never sets a type, so built items keep 0, which is
     * ITEM_TYPE_ISSUE.
     */
    public static final int ITEM_TYPE_ISSUE = 0;
    public static final int ITEM_TYPE_FOLDER = 1;
    public static final int ITEM_TYPE_GALLERY = 3;
    public static final int ITEM_TYPE_VIDEO = 2;
    /**
     * Prices are compared with exact float equality against this, so "0", "0.0" and "0.00" all
     * count as free.
     */
    private static final float FREE = 0f;

    private int mType;
    private int mId;
    private boolean isConverted;
    private boolean isBoughtByInApp;
    private boolean isBoughtByCode;
    private String mName;
    private String mD1;
    private int mOrder;
    private int mPagesNum;
    private String mPriceText;
    private String mSize;
    private String mCoverImageUrl;
    private int mParentFolderId;
    private boolean mIsFree;
    private String mPublishedAt;
    private int mAppId;
    private int mAId;

    public DataItem() {

    }

    public int getId() {
        return mId;
    }

    private void setId(int id) {
        this.mId = id;
    }

    public boolean getIsConverted() {
        return isConverted;
    }

    private void setIsConverted(boolean isConverted) {
        this.isConverted = isConverted;
    }

    public boolean getIsBoughtByInApp() {
        return isBoughtByInApp;
    }

    private void setIsBoughtByInApp(boolean isBoughtByInApp) {
        this.isBoughtByInApp = isBoughtByInApp;
    }

    public boolean getIsBoughtByCode() {
        return isBoughtByCode;
    }

    private void setIsBoughtByCode(boolean isBoughtByCode) {
        this.isBoughtByCode = isBoughtByCode;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getD1() {
        return mD1;
    }

    public void setD1(String d1) {
        this.mD1 = d1;
    }

    public int getOrder() {
        return mOrder;
    }

    private void setOrder(int order) {
        this.mOrder = order;
    }

    public int getPagesNum() {
        return mPagesNum;
    }

    private void setPagesNum(int pagesNum) {
        this.mPagesNum = pagesNum;
    }

    public String getPriceText() {
        return mPriceText;
    }

    private void setSize(String size) {
        this.mSize = size;
    }

    public String getSize() {
        return mSize;
    }

    private void setPriceText(String priceText) {
        this.mPriceText = priceText;
    }

    public int getParentFolderId() {
        return mParentFolderId;
    }

    private void setParentFolderId(int parentFolderId) {
        this.mParentFolderId = parentFolderId;
    }

    public int getType() {
        return mType;
    }

    private void setType(int type) {
        this.mType = type;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAppId(int appId) {
        this.mAppId = appId;
    }

    public int getAId() {
        return mAId;
    }

    public void setAId(int aId) {
        this.mAId = aId;
    }

    /**
     * Every key read here must be present; get returns null for a missing key, and the chained
     * call then throws.
     */
    public static DataItem buildItem(JsonObject jsonObject, int appId) {
        DataItem item = new DataItem();
        int id = jsonObject.get("id").getAsInt();
        item.setId(id);
        item.setAppId(appId);
        item.setAId(jsonObject.get("a_id").getAsInt());
        item.setPublishedAt(jsonObject.get("published_at").getAsString());
        item.setOrder(jsonObject.get("order_number").getAsInt());
        item.setCoverImageUrl(jsonObject.get("cover_image").getAsString());
        item.setPagesNum(jsonObject.get("pages").getAsInt());
        item.setIsBoughtByInApp(jsonObject.get("item_bought_inapp").getAsBoolean());
        item.setIsBoughtByCode(jsonObject.get("item_bought_code").getAsBoolean());
        // The language decides the price source. "pl" reads pln_android and appends " zł". "de",
        // "fr" and "uk" read eur_android, so "4.99" becomes "€4.99EUR". Any other language reads
        // usd_android, giving "$4.99".
        switch (Locale.getDefault().getLanguage()) {
            case "pl":
                item.setPriceText(jsonObject.get("pln_android").getAsString() + " zł");
                item.setmIsFree(jsonObject.get("pln_android").getAsFloat() == FREE);
                break;
            case "de":
            case "fr":
            case "uk":
                item.setPriceText('€' + jsonObject.get("eur_android").getAsString() + "EUR");
                item.setmIsFree(jsonObject.get("eur_android").getAsFloat() == FREE);
                break;
            default:
                item.setPriceText('$' + jsonObject.get("usd_android").getAsString());
                item.setmIsFree(jsonObject.get("usd_android").getAsFloat() == FREE);
                break;
        }
        item.setName(jsonObject.get("name").getAsString());
        // True only for the exact string "1"; any other content, such as "true", counts as not
        // converted.
        item.setIsConverted(jsonObject.get("is_converted").getAsString().equals("1"));
        item.setD1(jsonObject.get("description").getAsString());
        // Interactivities arrive as a JSON string that holds an array of pages.
        JsonElement actions = jsonObject.get("interactivities");
        // With the key missing or null, or an empty array, stored actions are kept. Old actions
        // are deleted only when new ones arrive.
        if (actions != null && !actions.isJsonNull()) {
            // The element must be a string primitive whose text parses to a JSON array; otherwise
            // getAsString or getAsJsonArray throws.
            JsonArray jsonArray = new JsonParser().parse(actions.getAsString()).getAsJsonArray();
            if (jsonArray.size() > 0) {
                // Clearing first removes areas that are missing from the new data. CreateAction
                // then upserts each remaining area by key.
                ActionR.removeAllActionFromIssue(id);
                parseActions(jsonArray, item.mId);
            }
        }
        return item;
    }

    private void setmIsFree(boolean value) {
        mIsFree = value;
    }

    private void setPublishedAt(String value) {
        this.mPublishedAt = value;
    }

    private void setCoverImageUrl(String coverImageUrl) {
        this.mCoverImageUrl = coverImageUrl;
    }

    public String getCoverImageUrl() {
        return mCoverImageUrl;
    }

    /**
     * Skips elements that are not objects. Each page object needs "page" and "areas". Each area is
     * saved in its own transaction, so a failure midway keeps the areas already written.
     */
    private static void parseActions(JsonArray actions, int issueID) {
        for (JsonElement pageElement : actions) {
            if (!pageElement.isJsonObject()) {
                continue;
            }
            JsonObject page = pageElement.getAsJsonObject();
            int pageNum = page.get("page").getAsInt();
            JsonArray areas = page.get("areas").getAsJsonArray();
            for (JsonElement area : areas) {
                ActionR.CreateAction(pageNum, issueID, area.getAsJsonObject());
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        boolean isEqual = false;
        try {
            // Only a DataItemEntity with the same id counts as equal; another DataItem never does.
            if (obj instanceof DataItemEntity) {
                isEqual = ((DataItemEntity)obj).getId() == this.mId;
            }
        } catch (Exception ex) {}
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Derived from the id alone, e.g. id 7 gives 126, so items with equal ids share a hash.
        return mId + 119;
    }

    public String getPublishedAt() {
        return mPublishedAt;
    }

    public boolean isFree() {
        return mIsFree;
    }
}
