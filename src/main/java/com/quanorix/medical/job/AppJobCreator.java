/*
 * Turns a job tag from the job library into a new instance of the matching sync job; each of the
 * three tags maps to one job class, and any other tag gives null.
 */
package com.quanorix.medical.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class AppJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case BasicIssueSyncJob.TAG:
                return new BasicIssueSyncJob();
            case PublisherSyncJob.TAG:
                return new PublisherSyncJob();
            case IssueInteractivitiesJob.TAG:
                return new IssueInteractivitiesJob();
            default:
                return null;
        }
    }
}
