/*
 * Starts the download of one data item and reports its progress both to a system notification and
 * to one caller-supplied listener. download() records the caller and the item id, then does one of
 * three things: it reports an already complete item as finished and opens it, it starts a
 * DownloadDataItemAsyncTask when the network is up, or it reports no connection. Each task's
 * events come back through ItemDownloadListener, which sets mDownloadItemId before calling the
 * service's own callback methods, so the notification id and the caller filter follow the task
 * that raised the event. onDownloadStarted creates mBuilder, and the later progress and finish
 * events update that same builder.
 */
package com.quanorix.medical.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import com.quanorix.medical.R;
import com.quanorix.medical.database.tables.ActionEntity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.DownloadDataItemAsyncTask;
import com.quanorix.medical.manager.DownloadDataItemProgressListener;
import com.quanorix.medical.util.IntentHelper;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.NetworkManager;
import com.quanorix.medical.util.QuanorixHelper;

public class DownloadService extends Service implements DownloadDataItemProgressListener {
    private static final String TAG = DownloadService.class.getName();

    /**
     * Scale of the notification progress bar; onDownloadProgress passes its value to the bar
     * unchanged, so progress is read as a value from 0 to 100.
     */
    private static final int PROGRESS_MAX = 100;
    private static final int PROGRESS_START = 0;

    private final IBinder mBinder = new DownloadServiceBinder();

    /**
     * Item id of the event being handled, used both as the notification id and for the caller
     * filter; download() sets it and each ItemDownloadListener call sets it again.
     */
    private int mDownloadItemId;

    private NotificationCompat.Builder mBuilder;
    private DownloadDataItemProgressListener mCallback;
    /**
     * Only download() sets this; events reach mCallback only while they carry this item id.
     */
    private int mCallBackItemId;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDownloadStarted() {
        // If the caller asked for item 7 and then for item 9, later events from the task for 7
        // carry id 7, do not match 9, and are not forwarded.
        if (mCallback != null && mDownloadItemId == mCallBackItemId)
            mCallback.onDownloadStarted();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(DownloadService.this);
        // A new builder is made for every start, replacing the one kept from any earlier start.
        mBuilder = new NotificationCompat.Builder(DownloadService.this);
        mBuilder.setContentTitle(getString(R.string.app_name))
                .setContentText(getText(R.string.downloading_issue))
                .setSmallIcon(R.drawable.ic_download)
                .setPriority(NotificationCompat.PRIORITY_LOW);
        // Determinate bar at 0 of 100.
        mBuilder.setProgress(PROGRESS_MAX, PROGRESS_START, false);
        // Using the item id as the notification id gives each item its own notification; later
        // notify calls with the same id update it in place.
        notificationManager.notify(mDownloadItemId, mBuilder.build());
    }

    @Override
    public void onDownloadFinished(DataItemEntity dataItem) {
        Logcat.i(TAG, "onDownloadFinished");
        // A finish event for an item that still has work left changes neither the notification nor
        // the flag, and the caller is not told.
        if (isAllItemDownloaded(dataItem)) {
            PendingIntent resultPendingIntent = createResultPendingIntent(dataItem);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(DownloadService.this);

            // setProgress(0, 0, false) removes the bar, and auto-cancel dismisses the notification
            // when it is tapped.
            mBuilder.setContentText(getText(R.string.issue_downloaded))
                    .setSmallIcon(R.drawable.ic_book)
                    .setProgress(0, 0, false)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent);
            notificationManager.notify(mDownloadItemId, mBuilder.build());
            // The downloading flag is cleared only on full completion here, on failure, or when
            // download() finds the item already complete.
            QuanorixHelper.SetPdfIsDownloading(getApplicationContext(), false);

            if (mCallback != null && mDownloadItemId == mCallBackItemId)
                mCallback.onDownloadFinished(dataItem);

            // The intent is both the tap target of the notification and sent right away, so the
            // finished item opens at once.
            try {
                resultPendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Logcat.e(TAG, "Unable to sen pending Intent", e.fillInStackTrace());
            }
        }
    }

    /**
     * The back stack includes the parent activities declared for the target activity. Because
     * request code 0 is used with FLAG_UPDATE_CURRENT, intents that differ only in their extras
     * share one PendingIntent, and the latest extras replace earlier ones.
     */
    private PendingIntent createResultPendingIntent(DataItemEntity dataItem) {
        Logcat.i(TAG, "CreateIntent");
        Intent resultIntent = IntentHelper.CreateIntent(this, dataItem);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Outside viewer mode every action must be downloaded before the item's own check is asked.
     * With two actions, one not downloaded, the method returns false without calling
     * isItemDownloaded. In viewer mode the actions are skipped.
     */
    private boolean isAllItemDownloaded(DataItemEntity dataItemEntity) {
        if (!QuanorixHelper.isViewerMode(this)) {
            for (ActionEntity action : dataItemEntity.getActions()) {
                if (!action.getDownloaded()) {
                    return false;
                }
            }
        }

        return dataItemEntity.isItemDownloaded(getApplicationContext());
    }

    @Override
    public void onDownloadProgress(int progress) {
        if (mCallback != null && mDownloadItemId == mCallBackItemId)
            mCallback.onDownloadProgress(progress);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(DownloadService.this);
        mBuilder.setProgress(PROGRESS_MAX, progress, false);
        notificationManager.notify(mDownloadItemId, mBuilder.build());
    }

    @Override
    public void onDownloadFailed() {
        Logcat.i(TAG, "onDownloadFailed");
        // The progress notification goes with the failed download.
        NotificationManagerCompat.from(DownloadService.this).cancel(mDownloadItemId);
        QuanorixHelper.SetPdfIsDownloading(getApplicationContext(), false);
        // The notification is cancelled before the caller hears of the failure.
        if (mCallback != null && mDownloadItemId == mCallBackItemId)
            mCallback.onDownloadFailed();
    }

    @Override
    public void noInternetConnection() {
        // Only the caller is told; the notification is left as it is.
        if (mCallback != null && mDownloadItemId == mCallBackItemId)
            mCallback.noInternetConnection();
    }

    /**
     * Each call replaces the caller and both ids, so an earlier caller stops receiving events even
     * while its task keeps running.
     */
    public void download(DownloadDataItemProgressListener callback, int dataItemId) {
        mCallback = callback;
        mCallBackItemId = dataItemId;
        mDownloadItemId = dataItemId;
        DataItemEntity dataItem = DBManager.getInstance().getItemByParentId(dataItemId);

        // An unknown id returns without telling the caller anything.
        if (dataItem == null) {
            Logcat.e(TAG, "DataItemEntity is null, id: " + dataItemId);
            return;
        }

        // No notification is posted on this path; the caller gets the finish event directly and
        // the item opens.
        if (isAllItemDownloaded(dataItem)) {
            PendingIntent resultPendingIntent = createResultPendingIntent(dataItem);
            QuanorixHelper.SetPdfIsDownloading(getApplicationContext(), false);

            if (mCallback != null && mDownloadItemId == mCallBackItemId)
                mCallback.onDownloadFinished(dataItem);

            try {
                resultPendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        } else {
            if (NetworkManager.isConnected(this)) {
                // The listener captures dataItemId, so this task's later events are tagged with
                // this id even if download() is called again meanwhile.
                new DownloadDataItemAsyncTask(this, new ItemDownloadListener(dataItemId)).execute(dataItem);
            } else {
                if (mCallback != null && mDownloadItemId == mCallBackItemId)
                    mCallback.noInternetConnection();
            }
        }
    }

    /**
     * Hands on one task's events under its own item id, so that a later download() does not take
     * over the notification and listener of a download still running.
     */
    private class ItemDownloadListener implements DownloadDataItemProgressListener {
        /**
         * Fixed for the life of one task.
         */
        private final int mItemId;

        ItemDownloadListener(int itemId) {
            mItemId = itemId;
        }

        @Override
        public void onDownloadStarted() {
            // Setting the shared id first makes the service code that follows use this task's
            // notification and caller filter.
            mDownloadItemId = mItemId;
            DownloadService.this.onDownloadStarted();
        }

        @Override
        public void onDownloadFinished(DataItemEntity dataItem) {
            mDownloadItemId = mItemId;
            DownloadService.this.onDownloadFinished(dataItem);
        }

        @Override
        public void onDownloadProgress(int progress) {
            mDownloadItemId = mItemId;
            DownloadService.this.onDownloadProgress(progress);
        }

        @Override
        public void onDownloadFailed() {
            mDownloadItemId = mItemId;
            DownloadService.this.onDownloadFailed();
        }

        @Override
        public void noInternetConnection() {
            mDownloadItemId = mItemId;
            DownloadService.this.noInternetConnection();
        }
    }

    /**
     * A bound client receives this from onBind and calls getService() to reach download().
     */
    public class DownloadServiceBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
