/*
 * Fetches issue data for the current app over Retrofit, parses it and syncs the local issue
 * database, then tells a Callback whether to open the issue screen or hide the progress bar. exec
 * picks the request, and onResponse hands the body to a DataModelParser with this object as
 * listener. onParseFinishedBackgroundThread updates the database on the parser's worker thread
 * before onParseFinished opens the issue screen. Network failures and missing bodies fall back to
 * stored issues of this app when any exist.
 */
package com.quanorix.medical.processing;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.quanorix.medical.R;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.model.DataItem;
import com.quanorix.medical.parser.DataModelParser;
import com.quanorix.medical.parser.ParserListener;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.FileUtils;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.QuanorixHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public class DataProcessing implements retrofit2.Callback<JsonElement>, ParserListener {

    private final Context mContext;
    private static final String TAG = DataProcessing.class.getName();
    private Callback mCallback;
    /**
     * Set by exec; when true only one issue is fetched, so stored issues missing from the result
     * are not deleted.
     */
    private boolean processingSelectedIssue;

    public DataProcessing(Context context) {
        mContext = context;
    }

    /**
     * An id of -1 requests the full issue list for this device; any other value requests the
     * details of that one issue. The callback is kept for the later response and parse events.
     */
    public void exec(Callback callback, int id) {
        mCallback = callback;
        int appId = AppHelper.GetAppId(mContext);

        if (id == -1) {
            processingSelectedIssue = false;
            Call<JsonElement> call = ApiServiceManager.getPublisherMobileIssuesJson(appId, QuanorixHelper.getAndroidId(mContext));
            call.enqueue(this);
        } else {
            processingSelectedIssue = true;
            Call<JsonElement> call = ApiServiceManager.getPublisherIssueDetailsJson(appId, id);
            call.enqueue(this);
        }
    }

    @Override
    public void onParseStarted() {
        Logcat.i(TAG, "onParseStarted");
    }

    @Override
    public void onElementParsed(DataItem dataItem) {

    }

    @Override
    public void onParseFinished(List<DataItem> list) {
        Logcat.i(TAG, "onParseFinished");
        if (mCallback != null) {
            mCallback.startIssueActivity();
        }
    }

    /**
     * Compares by id: each stored issue whose id is absent from the download is removed together
     * with its bookmarks. This runs only for a full list, because a single-issue result would
     * remove every other issue.
     */
    private void deleteAllIssuesFromDBNotExistedInNewDataSet(List<DataItem> downloadedData) {
        List<Integer> downloadedDataIds = new ArrayList<>();
        for (DataItem item : downloadedData) {
            downloadedDataIds.add(item.getId());
        }
        List<DataItemEntity> itemsFromDB = DBManager.getInstance().getAllItems();

        for (DataItemEntity itemFromDB : itemsFromDB) {
            if (!downloadedDataIds.contains(itemFromDB.getId())) {
                BookmarksR.deleteBookmark(itemFromDB.getId()); // delete all bookmarks for current issue
                DBManager.getInstance().deleteDataItem(itemFromDB);
            }
        }
    }

    /**
     * entities is the snapshot read before any deletion and is used to find each downloaded item's
     * stored row.
     */
    private void storeOrUpdateAllIssuesExistedInNewDataSet(List<DataItem> downloadedData, List<DataItemEntity> entities) {
        for (DataItem item : downloadedData) {
            // A converted item is stored or updated; an unconverted one removes its stored row and
            // is not stored.
            if (item.getIsConverted()) {

                DataItemEntity entity = findExisting(entities, item);

                if (entity != null) {
                    // Offline files are dropped when the stored publish stamp is missing or
                    // doesn't contain the new one; items whose stamp still matches keep their
                    // files.
                    boolean deleteFiles = entity.getPublishedAt() == null || !entity.getPublishedAt().contains(item.getPublishedAt());

                    if (deleteFiles) {
                        String path = mContext.getExternalFilesDir(null).getPath();

                        Logcat.i(TAG, "Delete offline content: " + entity.getId());

                        // For id 42 the filters are "42_" and "thumb_42_", applied by
                        // FileUtils.Delete under the app's external files directory.
                        String filter = entity.getId() + "_";
                        String thumbFilter = "thumb_" + filter;

                        FileUtils.Delete(new File(path), new String[]{filter, thumbFilter});
                    }
                }
                DBManager.getInstance().storeDataItem(item);
            } else {
                DataItemEntity entity = findExisting(entities, item);
                if (entity != null)
                    DBManager.getInstance().deleteDataItem(entity);
            }
        }
    }

    @Override
    public void onParseFinishedBackgroundThread(List<DataItem> result) {

        // Runs on the parser thread. With an empty database every parsed item is stored as is;
        // otherwise stale issues are pruned (full list only) and the downloaded ones are merged
        // in.
        List<DataItemEntity> entities = DBManager.getInstance().getAllItems();
        if (entities == null || entities.size() == 0) {
            DBManager.getInstance().storeDownloadedItems(result);
        } else {

            if(!processingSelectedIssue) {
                deleteAllIssuesFromDBNotExistedInNewDataSet(result);
            }
            else{
                Logcat.i(TAG, "dont delete");

            }
            storeOrUpdateAllIssuesExistedInNewDataSet(result, entities);
        }
    }

    @Override
    public void onParseFailed() {
        // Unlike onFailure, a parse failure opens the issue screen without checking for stored
        // issues.
        Logcat.e(TAG, "DataProcessing: onParseFailed");
        if (mCallback != null)
            mCallback.startIssueActivity();
    }

    @Override
    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
        JsonElement json = response.body();
        // An error status has no body: the same as a failed call.
        if (json == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        // Arrays and objects both go to the parser, which wraps an object into a one-item list; a
        // body of any other JSON type ends here and the callback is never called.
        if (json.isJsonArray()) {

            Logcat.i(TAG, "data:" + json.toString());
            new DataModelParser(mContext).parseResult(json, this);
        }
        if (json.isJsonObject()) {

            Logcat.i(TAG, "data:" + json.toString());
            new DataModelParser(mContext).parseResult(json, this);
        }
    }

    @Override
    public void onFailure(Call<JsonElement> call, Throwable t) {
        Logcat.e(TAG, "onFailure: " + t.getLocalizedMessage());

        // With at least one issue of this app stored, the issue screen still opens; otherwise a
        // toast is shown and only the progress bar is hidden. Retrofit delivers these callbacks on
        // the Android main thread, where the Toast can be shown.
        if (checkAnyIssueOfflineExist()) {
            if (mCallback != null)
                mCallback.startIssueActivity();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.offline_category_disabled_0), Toast.LENGTH_LONG).show();
            if (mCallback != null)
                mCallback.hideProgressBar();

        }
    }

    private boolean checkAnyIssueOfflineExist() {
        List<DataItemEntity> itemsFromDB = DBManager.getInstance().getAllItemsByAppId(AppHelper.GetAppId(mContext));

        return itemsFromDB.size() > 0;
    }

    /**
     * Linear search by id, returning the first match or null.
     */
    private DataItemEntity findExisting(List<DataItemEntity> entities, DataItem item) {
        for (DataItemEntity entity : entities) {
            if (entity.getId() == item.getId()) {
                return entity;
            }
        }
        return null;
    }

    /**
     * The two outcomes of exec: open the issue screen, or stop the progress display when nothing
     * can be shown.
     */
    public interface Callback {
        void startIssueActivity();

        void hideProgressBar();
    }
}
