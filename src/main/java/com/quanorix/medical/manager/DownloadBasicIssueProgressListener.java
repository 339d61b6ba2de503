package com.quanorix.medical.manager;

import com.quanorix.medical.database.tables.BasicIssueEntity;

/**
 * Events of one leaflet download, from DownloadBasicIssueAsyncTask to the leaflet grid.
 */
public interface DownloadBasicIssueProgressListener {
    void onDownloadStarted();

    void onDownloadFinished(BasicIssueEntity item);

    void onDownloadFailed();
}
