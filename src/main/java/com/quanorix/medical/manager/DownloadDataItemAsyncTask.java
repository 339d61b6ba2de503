/*
 * Downloads the files of one DataItemEntity on a background thread and reports start, percentage
 * progress, success or failure to an optional listener. doInBackground builds the item's directory
 * from its chain of parent ids and collects (URL, destination path) pairs. It then walks the pairs
 * in order: a file already on disk jumps progress to the end of its share, and any other file is
 * streamed by downloadContent, which publishes progress within that share. publishProgress carries
 * values to onProgressUpdate on the main thread. Any exception ends the run with a null result,
 * which onPostExecute reports as failure.
 */
package com.quanorix.medical.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.quanorix.medical.constants.AppConstants;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.model.ActionR;
import com.quanorix.medical.model.PhotoR;
import com.quanorix.medical.util.Logcat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DownloadDataItemAsyncTask extends AsyncTask<DataItemEntity, Integer, DataItemEntity> implements DownloadDataItemProgressListener {
    private static final String TAG = DownloadDataItemAsyncTask.class.getName();
    private final String mExternalFilesDirPath;
    private final DownloadDataItemProgressListener mCallback;
    /**
     * Highest percentage published so far; reset to 0 before each run and raised only on the
     * worker thread, so published values never go backwards within a run.
     */
    private int mLastUpdatedProgress;
    /**
     * Set to false in the only constructor, so action and gallery entries are never collected and
     * the PDF is the only file fetched.
     */
    private final boolean mDownloadAttachments;

    public DownloadDataItemAsyncTask(final Context context,
                                     final DownloadDataItemProgressListener callback) {
        this.mExternalFilesDirPath = context.getExternalFilesDir(null).getPath();
        this.mCallback = callback;
        this.mDownloadAttachments = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        onDownloadStarted();
        mLastUpdatedProgress = 0;
    }

    @Override
    protected void onPostExecute(final DataItemEntity item) {
        super.onPostExecute(item);
        // Progress is set to 0 before the failed callback and to 100 before the finished one, so
        // listeners always see a final value.
        if (item == null) {
            onDownloadProgress(0);
            onDownloadFailed();
        } else {
            onDownloadProgress(100);
            onDownloadFinished(item);
        }
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        super.onProgressUpdate(values);
        // Only the first value of each publishProgress call is forwarded.
        onDownloadProgress(values[0]);
    }

    @Override
    protected DataItemEntity doInBackground(final DataItemEntity... args) {
        try {
            final DataItemEntity item = args[0];
            //NB: get list of item assets to download
            final List<BasicNameValuePair> assetsToDownload = getAttachmentUrls(item);
            for (int i = 0; i < assetsToDownload.size(); ++i) {
                //NB: download target asset
                final BasicNameValuePair asset = assetsToDownload.get(i);
                if (FileManager.isFileExist(asset.getValue())) {
                    // An asset on disk counts as done: the bar stands at the end of its share.
                    final float percentsPerAsset = (i + 1) * (100f / assetsToDownload.size());
                    final int percents = (int) percentsPerAsset;
                    //NB: update downloading progress, on the main thread like the others
                    mLastUpdatedProgress = percents;
                    publishProgress(percents);
                } else {
                    // Start of this asset's share: with four assets, index 2 starts at 2 * 25 = 50
                    // and index 0 starts at 0.
                    float basePercentsPerAsset = i == 0 ? 0 : i * (100f / assetsToDownload.size());
                    final float padding = 0; //NB: zero padding for the first item
                    downloadContent(asset, basePercentsPerAsset, padding, assetsToDownload.size());
                }
            }
            return item;
        } catch (Exception e) {
            // Also reached when downloadContent rethrows, so one failed asset stops the loop;
            // files finished earlier stay on disk.
            Logcat.e(TAG, "Download failed", e);
            return null;
        }
    }

    /**
     * Builds <external files dir>/<path from getFullPath>, creates that directory if it is
     * missing, and returns the files to fetch into it, or null when no path can be built.
     */
    private List<BasicNameValuePair> getAttachmentUrls(final DataItemEntity item) {
        String path = getFullPath("", item);
        if (path == null) {
            return null;
        }
        path = mExternalFilesDirPath + "/" + path;
        final File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return downloadIssueAttachments(item, path);
    }

    /**
     * Recurses up the parent chain, prefixing each id, until it reaches an item whose parentId is
     * 0. For item 7 whose parent lookup gives item 3 with parentId 0, the first call builds "/7"
     * and the second returns "/3/7". A null item at any level gives null.
     */
    private String getFullPath(String path, final DataItemEntity item) {
        if (item == null) {
            return null;
        } else if (item.getParentId() == 0) {
            path = "/" + item.getId() + path;
            return path;
        } else {
            path = "/" + item.getId() + path;
            return getFullPath(path, DBManager.getInstance().getItemByParentId(item.getParentId()));
        }
    }

    /**
     * Returns (source URL, destination path) pairs; the PDF pair is always added last, so it
     * downloads after any attachments.
     */
    private List<BasicNameValuePair> downloadIssueAttachments(final DataItemEntity dataItem, final String destinationDirectory) {
        final List<ActionR> actions;
        final List<BasicNameValuePair> urls = new ArrayList<>();
        //NB: download attachments if enabled
        if (mDownloadAttachments) {
            actions = ActionR.getActionsFromDBByIssueId(dataItem.getId()); //read local actions
            for (final ActionR action : actions) {
                getActionUrls(urls, action, destinationDirectory);
            }
        }
        //NB: download PDF
        final String destination = destinationDirectory + "/" + dataItem.getId() + ".pdf";
        urls.add(new BasicNameValuePair(FileManager.getPdfUrl(dataItem), destination));
        return urls;
    }

    /**
     * Appends entries for one action by its type; any type other than the three listed adds
     * nothing.
     */
    private void getActionUrls(final List<BasicNameValuePair> urls, final ActionR action, final String destinationDirectory) {
        switch (action.getType()) {
            // Audio files are named by the same rule as videos, from the action's value.
            case "audio": {
                final String destination = destinationDirectory + "/" + FileManager.getVideoFileName(action);
                urls.add(new BasicNameValuePair(AppConstants.BASE_DOWNLOAD_URL_RESOURCES + action.getValue(), destination));
            }
            break;
            case "gallery":
                // Adds one entry per photo stored for the action's issue, each saved under the
                // last segment of its path.
                for (final PhotoR photo : PhotoR.getPhotosFromDBByIssueId(action.getIssueId())) {
                    FileManager.createPathIfNotExist(destinationDirectory);
                    final String destination = destinationDirectory + "/" + FileManager.getGalleryFileName(photo);
                    urls.add(new BasicNameValuePair(AppConstants.BASE_DOWNLOAD_URL_RESOURCES + photo.getPath(), destination));
                }
                break;
            case "video":
                String url = action.getValue();
                // A video action with a null or empty value adds nothing.
                if (url == null || url.equals("")) {
                    break;
                }
                final String destination = destinationDirectory + "/" + FileManager.getVideoFileName(action);
                urls.add(new BasicNameValuePair(AppConstants.BASE_DOWNLOAD_URL_RESOURCES + action.getValue(), destination));
                break;
        }
    }

    /**
     * Splits 100 percent evenly over assetsCount; progress is basePercentsPerAsset plus this
     * asset's share scaled by bytes read over the reported content length. With four assets, base
     * 50 and 512 of 1024 bytes read, it publishes (int) (50 + 25 * 0.5) = 62.
     */
    private void downloadContent(final BasicNameValuePair url, float basePercentsPerAsset, final float padding, final int assetsCount) throws IOException {
        final float percentsPerAsset = 100f / assetsCount;
        try {
            URL downloadUrl = new URL(url.getName());
            URLConnection connection = downloadUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.connect();
            float contentLength = connection.getContentLength();

            try (InputStream input = new BufferedInputStream(connection.getInputStream(), 8192 * 10);
                 OutputStream output = new FileOutputStream(url.getValue())) {

                byte buffer[] = new byte[8192];
                int readByteCount;
                long total = 0;

                while ((readByteCount = input.read(buffer)) != -1) {
                    total += readByteCount;
                    // Publishes only when the truncated percentage rises above the last one
                    // published, rather than once per 8 KB chunk.
                    if (mLastUpdatedProgress < (int) (basePercentsPerAsset + percentsPerAsset * ((float) total / contentLength))) {
                        mLastUpdatedProgress = (int) (basePercentsPerAsset + percentsPerAsset * ((float) total / contentLength));
                        publishProgress((int) (basePercentsPerAsset + percentsPerAsset * ((float) total / contentLength)));
                    }
                    //NB: write output buffer
                    output.write(buffer, 0, readByteCount);
                }

                output.flush();
            }
        } catch (IOException e) {
            // A failed asset fails the whole item, and no partial file is left to pass as complete.
            Logcat.e(TAG, "Download failed", e);
            new File(url.getValue()).delete();
            throw e;
        }
    }

    @Override
    public void onDownloadStarted() {
        if (mCallback != null) {
            mCallback.onDownloadStarted();
        }
    }

    @Override
    public void onDownloadFinished(final DataItemEntity item) {
        if (mCallback != null) {
            mCallback.onDownloadFinished(item);
        }
    }

    @Override
    public void onDownloadProgress(final int progress) {
        if (mCallback != null) {
            mCallback.onDownloadProgress(progress);
        }
    }

    @Override
    public void onDownloadFailed() {
        if (mCallback != null) {
            mCallback.onDownloadFailed();
        }
    }

    @Override
    public void noInternetConnection() {
        if (mCallback != null) {
            mCallback.noInternetConnection();
        }
    }
}
