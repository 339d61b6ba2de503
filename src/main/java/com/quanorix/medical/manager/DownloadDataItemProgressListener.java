package com.quanorix.medical.manager;

import com.quanorix.medical.database.tables.DataItemEntity;

/**
 * Events of one issue download, from DownloadDataItemAsyncTask through DownloadService to the
 * kiosk screen.
 */
public interface DownloadDataItemProgressListener {
    void onDownloadStarted();

    void onDownloadFinished(DataItemEntity item);

    void onDownloadProgress(int progress);

    void onDownloadFailed();

    void noInternetConnection();
}
