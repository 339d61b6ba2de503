/*
 * Maps one row of the data_item table through OrmLite, keyed by item_id, together with eager
 * collections of its pages and actions. Besides plain getters and setters, it builds a page
 * thumbnail URL from a template, copies or groups its actions, and checks whether the item's file
 * exists through FileManager. Equality and hashing use only the item id, and equals also accepts a
 * DataItem model.
 */
package com.quanorix.medical.database.tables;

import android.content.Context;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.quanorix.medical.api.ApiConstants;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.DataItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances are Serializable, so they can be passed whole between components.
 */
@DatabaseTable(tableName = "data_item")
public final class DataItemEntity implements Serializable {

    /**
     * The public column names can be used in queries; the last four are private to this class.
     */
    public static final String FIELD_ID = "item_id";
    public static final String FIELD_TYPE = "item_type";
    public static final String FIELD_PARENT_ID = "item_parent_id";
    public static final String FIELD_NAME = "item_name";
    public static final String FIELD_D1 = "item_d1";
    public static final String FIELD_APP_ID = "app_id";
    public static final String FIELD_A_ID = "a_id";
    public static final String FIELD_ORDER = "item_order";
    public static final String FIELD_PAGESNUM = "item_pagesnum";
    public static final String FIELD_SIZE = "item_size";
    public static final String FIELD_PRICETEXT = "item_pricetext";
    public static final String FIELD_IS_BOUGHT_INAPP = "item_bought_inapp";
    public static final String FIELD_IS_BOUGHT_CODE = "item_bought_code";
    private static final String FIELD_IS_CONVERTED = "item_is_CONVERTED";
    private static final String FIELD_IS_FREE = "item_is_free";
    private static final String FIELD_PUBLISHED_AT = "item_published_at";
    private static final String FIELD_COVER_IMAGE = "item_cover_image";
    /**
     * With eager set, the pages are loaded together with the row instead of on first iteration.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<PageEntity> mPages;
    /**
     * Also eager; getActions and getActionsMap read this collection.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<ActionEntity> mActions;
    /**
     * Primary key that is set by setId, not generated by the database.
     */
    @DatabaseField(columnName = FIELD_ID, id = true)
    private int mItemId;
    @DatabaseField(columnName = FIELD_TYPE)
    private int mType;
    @DatabaseField(columnName = FIELD_PARENT_ID)
    private int mParentId;
    @DatabaseField(columnName = FIELD_NAME)
    private String mName;
    @DatabaseField(columnName = FIELD_D1)
    private String mD1;
    @DatabaseField(columnName = FIELD_APP_ID)
    private int mAppId;
    @DatabaseField(columnName = FIELD_A_ID)
    private int mAId;
    @DatabaseField(columnName = FIELD_ORDER)
    private int mOrder;
    @DatabaseField(columnName = FIELD_PAGESNUM)
    private int mPagesNum;
    @DatabaseField(columnName = FIELD_SIZE)
    private String mSize;
    @DatabaseField(columnName = FIELD_PRICETEXT)
    private String mPriceText;
    @DatabaseField(columnName = FIELD_IS_BOUGHT_INAPP)
    private boolean isBoughtByInApp;
    @DatabaseField(columnName = FIELD_IS_BOUGHT_CODE)
    private boolean isBoughtByCode;
    @DatabaseField(columnName = FIELD_IS_CONVERTED)
    private boolean isConverted;
    @DatabaseField(columnName = FIELD_IS_FREE)
    private boolean mIsFree;
    @DatabaseField(columnName = FIELD_PUBLISHED_AT)
    private String mPublishedAt;
    @DatabaseField(columnName = FIELD_COVER_IMAGE)
    private String mCoverImageUrl;

    public void setId(int id) {
        mItemId = id;
    }

    public int getId() {
        return mItemId;
    }

    public void setIsConverted(boolean isConverted) {
        this.isConverted = isConverted;
    }

    public boolean getIsConverted() {
        return isConverted;
    }

    public void setIsBoughtByInApp(boolean isBoughtByInApp) {
        this.isBoughtByInApp = isBoughtByInApp;
    }

    public boolean getIsBoughtByInApp() {
        return isBoughtByInApp;
    }

    public void setIsBoughtByCode(boolean isBoughtByCode) {
        this.isBoughtByCode = isBoughtByCode;
    }

    public boolean getIsBoughtByCode() {
        return isBoughtByCode;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setParentId(int parentId) {
        this.mParentId = parentId;
    }

    public int getParentId() {
        return mParentId;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setD1(String d1) {
        mD1 = d1;
    }

    public String getD1() {
        return mD1;
    }

    public void setAppId(int appId) {
        mAppId = appId;
    }

    public int getAppId() {
        return mAppId;
    }

    public void setAId(int aId) {
        mAId = aId;
    }

    public int getAId() {
        return mAId;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setPagesNum(int pagesNum) {
        mPagesNum = pagesNum;
    }

    public int getPagesNum() {
        return mPagesNum;
    }

    public void setPriceText(String priceText) {
        mPriceText = priceText;
    }

    public String getPriceText() {
        return mPriceText;
    }

    public void setSize(String size) {
        mSize = size;
    }

    public String getSize() {
        return mSize;
    }

    /**
     * The answer depends wholly on FileManager.isFileExist for this item.
     */
    public boolean isItemDownloaded(Context context) {
        return FileManager.isFileExist(context, this);
    }

    /**
     * Each placeholder in the template is replaced at every place it occurs. For example, item 12,
     * app 3 and page 5 give {iid}=12, {pid}=3, {page}=5 and {size}=300. Note that {pid} takes the
     * app id, not the page id.
     */
    public String getPageThumbImagePath(int pageId) {
        return ApiConstants.PAGE_GENERATOR
                .replace("{iid}", Integer.toString(mItemId))
                .replace("{pid}", Integer.toString(mAppId))
                .replace("{page}", Integer.toString(pageId))
                .replace("{size}", "300");
    }

    /**
     * Returns a new list, so changing it does not touch the stored collection; a null collection
     * gives an empty list.
     */
    public List<ActionEntity> getActions() {
        List<ActionEntity> actions = new ArrayList<>();
        if (mActions != null) {
            for (ActionEntity a : mActions) {
                actions.add(a);
            }
        }
        return actions;
    }

    /**
     * Groups actions by page id in collection order. For example, actions on pages 2, 5 and 2 give
     * {2=[first, third], 5=[second]}.
     */
    public HashMap<Integer, ArrayList<ActionEntity>> getActionsMap() {
        HashMap<Integer, ArrayList<ActionEntity>> actions = new HashMap<>();

        for (ActionEntity a : mActions) {
            // A list is created the first time each page id is seen, so the get below always finds
            // one.
            if (!actions.containsKey(a.getPageId())) {
                actions.put(a.getPageId(), new ArrayList<>());
            }
            actions.get(a.getPageId()).add(a);
        }
        return actions;
    }

    /**
     * Equal to another DataItemEntity or a DataItem model with the same id. Any other type gives
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        // The null check comes first, before any instanceof test.
        if (obj == null) return false;
        // Two entities are equal when their ids match, whatever their other fields hold.
        if (obj instanceof DataItemEntity) return ((DataItemEntity) obj).mItemId == mItemId;
        try {
            boolean sameItem = false;
            // A DataItem is equal only with the same id; any type other than the two checked here
            // leaves sameItem false.
            if (obj instanceof DataItem) {
                sameItem = ((DataItem) obj).getId() == mItemId;
                if (!sameItem) return false;
            }
            return sameItem;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses only the id, like equals, so equal entities always hash alike. It gives 17 * 7 + id, so
     * id 5 gives 124.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 17 * hash + mItemId;
        return hash;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        mCoverImageUrl = coverImageUrl;
    }

    public String getCoverImageUrl() {
        return mCoverImageUrl;
    }

    public void setPublishedAt(String publishedAt) {
        mPublishedAt = publishedAt;
    }

    public String getPublishedAt() {
        return mPublishedAt;
    }

    public void setFree(boolean isFree) {
        mIsFree = isFree;
    }

    public boolean isFree() {
        return mIsFree;
    }
}
