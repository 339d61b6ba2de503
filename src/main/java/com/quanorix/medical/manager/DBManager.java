/*
 * Single access point to the ORMLite tables for data items, settings and basic issues. init must
 * run once with a context before getInstance is used, and every method then goes through the one
 * DBHelper it built. SQL errors are printed or logged and turn into null, an empty list or a
 * skipped write rather than exceptions. createUpdateBasicIssues is the sync step: it upserts the
 * server list and then deletes local issues that the list lacks.
 */
package com.quanorix.medical.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.quanorix.medical.database.DBHelper;
import com.quanorix.medical.database.tables.BasicIssueEntity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.database.tables.SettingsEntity;
import com.quanorix.medical.model.DataItem;
import com.quanorix.medical.model.PurchasesR;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.Logcat;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DBManager {

    private static final String TAG = DBManager.class.getName();

    /**
     * Null until init runs, so getInstance before that returns null.
     */
    private static DBManager instance;

    private DBHelper helper;

    public static void init(Context appContext) {
        // Only the first call builds the instance; later calls and their contexts are ignored.
        if (null == instance)
            instance = new DBManager(appContext);
    }

    /**
     * @return the current instance
     */
    public static DBManager getInstance() {
        return instance;
    }

    /**
     * Private constructor
     */
    private DBManager(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Returns the Database Helper
     *
     * @return the database instance
     */
    private DBHelper getHelper() {
        return helper;
    }

    /**
     * Stores a data item in the local database
     */
    public void storeItem(DataItemEntity entity) {
        try {
            // createOrUpdate inserts a new row or overwrites the one with the same id.
            getHelper().getDataItemTable().createOrUpdate(entity);
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
    }

    public void deleteDataItem(DataItemEntity item) {
        try {
            getHelper().getDataItemTable().delete(item);
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
    }

    public List<DataItemEntity> getBoughtItems(int appId) {
        List<DataItemEntity> items = new ArrayList<>();
        List<DataItemEntity> allItems = getAllItemsByAppId(appId);
        for (DataItemEntity item : allItems) {
            // An active subscription counts every item of the app as bought, so the result is then
            // the whole list.
            if(item.getIsBoughtByCode() || item.getIsBoughtByInApp() || PurchasesR.hasSubscription()){
                items.add(item);
            }
        }
        return items;
    }

    public DataItemEntity getFirstIssueForAppId(int appId) {
        // Items come ordered by item_order descending, so the first one has the highest order.
        List<DataItemEntity> items = getAllItemsByAppId(appId);
        if (items == null || items.size() == 0){
            return null;
        }
        return items.get(0);
    }

    public DataItemEntity getItemByParentId(int parentId) {
        DataItemEntity item = null;
        Dao<DataItemEntity, Integer> dao = getHelper().getDataItemTable();
        try {
            // First row whose item_id equals the given id; null when none matches or the query
            // fails.
            item = dao.queryBuilder().where().eq("item_id", parentId).queryForFirst();
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
        return item;
    }


    public SettingsEntity getSettingsByParentId(int parentId) {
        SettingsEntity item = null;
        Dao<SettingsEntity, Integer> dao = getHelper().getSettingsTable();
        try {
            // Same lookup on the settings table: null when no row has this item_id or the query
            // fails.
            item = dao.queryBuilder().where().eq("item_id", parentId).queryForFirst();
        } catch (SQLException exc) {
            exc.printStackTrace();
        }
        return item;
    }

    /**
     * Returns <code>java.util.List</code> of all stored items
     *
     * @return the list of stored items
     */
    public List<DataItemEntity> getAllItems() {
        try {
            // false makes the order descending.
            return getHelper().getDataItemTable().queryBuilder().orderBy("item_order", false).query();
        } catch (SQLException exc) {
            exc.printStackTrace();
            return new ArrayList<DataItemEntity>();
        }
    }

    public List<DataItemEntity> getAllItemsByAppId(int appId) {
        try {
            QueryBuilder<DataItemEntity, Integer> builder = getHelper().getDataItemTable().queryBuilder();
            Where<DataItemEntity, Integer> where = builder.where();
            where.eq("app_id", appId);
            builder.orderBy("item_order", false);
            // Rows of the given app, highest item_order first; an empty list on error.
            return builder.query();
        } catch (SQLException exc) {
            exc.printStackTrace();
            return new ArrayList<DataItemEntity>();
        }
    }

    public void storeDownloadedItems(List<DataItem> downladedItems) {
        Logcat.i(TAG, "storeDownloadedItems");
        List<DataItemEntity> list = new ArrayList<DataItemEntity>();
        for (DataItem downladedItem : downladedItems) {
            // Each item is stored on its own; a failed store is printed and the loop goes on.
            DataItemEntity item = storeDataItem(downladedItem);
            list.add(item);
        }
    }

    public DataItemEntity storeDataItem(DataItem dataItem) {
        DataItemEntity item = new DataItemEntity();

        item.setId(dataItem.getId());
        item.setName(dataItem.getName());
        item.setIsConverted(dataItem.getIsConverted());
        item.setD1(dataItem.getD1());
        item.setPriceText(dataItem.getPriceText());
        item.setFree(dataItem.isFree());
        item.setSize(dataItem.getSize());
        item.setOrder(dataItem.getOrder());
        item.setAppId(dataItem.getAppId());
        item.setAId(dataItem.getAId());
        item.setPagesNum(dataItem.getPagesNum());
        item.setParentId(dataItem.getParentFolderId());
        item.setType(dataItem.getType());
        item.setCoverImageUrl(dataItem.getCoverImageUrl());
        item.setPublishedAt(dataItem.getPublishedAt());

        // The in-app flag comes from PurchasesR at store time, not from the downloaded item, while
        // the code flag is copied from the item.
        boolean bought = PurchasesR.hasPurchase(dataItem.getId());
        item.setIsBoughtByInApp(bought);
        item.setIsBoughtByCode(dataItem.getIsBoughtByCode());

        storeItem(item);
        return item;
    }

    public List<BasicIssueEntity> getBasicIssues(int languageId) {
        try {
            // Loads every issue and filters in memory, keeping those for which AppHelper.Is
            // accepts the language mask and the language id.
            List<BasicIssueEntity> issues = getHelper().getBasicIssueTable().queryForAll();
            List<BasicIssueEntity> filteredIssues = new ArrayList<>();
            for(BasicIssueEntity issue: issues) {
                if (AppHelper.Is(issue.getLanguageMaskInt(), languageId)) {
                    filteredIssues.add(issue);
                }
            }
            return filteredIssues;
        } catch (Exception e) {
            Logcat.e(TAG, "getBasicIssues", e);
        }
        return new ArrayList<>();
    }

    public List<BasicIssueEntity> getBasicIssuesUnread(int languageId){
        try {
            Dao<BasicIssueEntity, Integer> dao = getHelper().getBasicIssueTable();
            Map<String, Object> fieldsValues = new HashMap<>();
            // Only rows whose readed column is false are loaded, and the same language filter then
            // runs on them.
            fieldsValues.put("readed", false);
            List<BasicIssueEntity> issues = dao.queryForFieldValuesArgs(fieldsValues);
            List<BasicIssueEntity> filteredIssues = new ArrayList<>();
            for(BasicIssueEntity issue: issues) {
                if (AppHelper.Is(issue.getLanguageMaskInt(), languageId)) {
                    filteredIssues.add(issue);
                }
            }
            return filteredIssues;

        } catch (Exception e) {
            Logcat.e(TAG, "getBasicIssuesUnread", e);
        }
        return new ArrayList<>();
    }

    public void createUpdateItem(DataItemEntity entity) {
        try {
            Dao<DataItemEntity, Integer> dao = getHelper().getDataItemTable();
            // An existing row gets only its name and two purchase flags changed; every other
            // column keeps its stored value.
            boolean idExists = dao.idExists(entity.getId());
            if (idExists) {
                UpdateBuilder<DataItemEntity, Integer> updateBuilder = dao.updateBuilder();
                updateBuilder.where().eq("item_id", entity.getId());
                updateBuilder.updateColumnValue("item_name", entity.getName());
                updateBuilder.updateColumnValue("item_bought_inapp", entity.getIsBoughtByInApp());
                updateBuilder.updateColumnValue("item_bought_code", entity.getIsBoughtByCode());
                updateBuilder.update();
                Logcat.i(TAG, "Update: " + entity.getId() + ", " + entity.getName());

            } else {
                // With no row for this id, the entity is inserted in full.
                dao.createIfNotExists(entity);
                Logcat.i(TAG, "Insert: " + entity.getId() + ", " + entity.getName());
            }
        } catch (SQLException se) {
            se.printStackTrace();
        }
    }

    public void createUpdateBasicIssues(List<BasicIssueEntity> entities) {
        Dao<BasicIssueEntity, Integer> dao = getHelper().getBasicIssueTable();

        // Each entity is upserted on its own, so a failing row is logged and the rest still go
        // through.
        for (BasicIssueEntity entity : entities) {
            try {
                boolean idExists = dao.idExists(entity.getId());
                if (idExists) {
                    // An existing issue gets these five columns changed; the others, such as the
                    // readed flag, keep their stored values.
                    UpdateBuilder<BasicIssueEntity, Integer> updateBuilder = dao.updateBuilder();
                    updateBuilder.where().eq("id", entity.getId());
                    updateBuilder.updateColumnValue("pagesnum", entity.getPagesNum());
                    updateBuilder.updateColumnValue("language_id", entity.getLanguageId());
                    updateBuilder.updateColumnValue("full_name", entity.getFullName());
                    updateBuilder.updateColumnValue("title", entity.getTitle());
                    updateBuilder.updateColumnValue("language_mask", entity.getLanguageMask());
                    updateBuilder.update();
                    Logcat.i(TAG, "Update: " + entity.getId() + ", " + entity.getTitle());

                } else {
                    dao.createIfNotExists(entity);
                    Logcat.i(TAG, "Insert: " + entity.getId() + ", " + entity.getTitle());
                }

            } catch (SQLException e) {
                Logcat.e(TAG, "createIfNotExists", e);
            }
        }

        // remove local issues that are no longer in the given list
        try {
            // For example, local ids 1, 2, 3 and a list of 2, 3, 4 leave 2 and 3 updated, 4
            // inserted and 1 deleted; an empty list deletes every row. This pass runs even if some
            // upserts failed.
            List<BasicIssueEntity> oldEntities = dao.queryForAll();
            for (BasicIssueEntity localEntity : oldEntities) {
                int id = localEntity.getId();
                boolean found = false;
                // Linear search of the list for each local row, so the cost grows with the product
                // of both sizes.
                for (BasicIssueEntity apiEntity : entities) {
                    if (id == apiEntity.getId()) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    dao.delete(localEntity);
                    Logcat.i(TAG, "Delete: " + localEntity.getId() + ", " + localEntity.getTitle());
                }

            }
        } catch (SQLException e) {
            Logcat.e(TAG, "queryForAll", e);
        }
    }

    public void updateBasicIssue(BasicIssueEntity entity){
        try{
            // update writes every column of the entity to the row with its id.
            getHelper().getBasicIssueTable().update(entity);
        }catch(SQLException e){
            Logcat.e(TAG, "Unable to update BasicIssue", e);
        }
    }
}
