/*
 * Background job that fetches the basic issue list from the API and hands it to DBManager, which
 * makes the local table match that list. It runs either periodically or once right away, and both
 * requests share one tag, so AppJobCreator builds this class for either.
 */
package com.quanorix.medical.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.api.model.BasicIssues;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.util.Logcat;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BasicIssueSyncJob extends Job implements Callback<BasicIssues> {

    public static final String TAG = "BasicIssueSyncJob";

    @Override
    protected Result onRunJob(Params params) {
        Logcat.i(TAG, "onRunJob");
        // The call is only enqueued, so the job reports success at once; the result arrives later
        // in onResponse or onFailure on this same instance.
        ApiServiceManager.getBasicIssues().enqueue(this);
        return Result.SUCCESS;
    }

    public static void scheduleJob() {
        // Interval MIN_INTERVAL with a 7-minute flex window, only on a connected network;
        // setUpdateCurrent replaces a scheduled job with the same tag instead of adding a second
        // one.
        new JobRequest.Builder(BasicIssueSyncJob.TAG)
                .setPeriodic(JobRequest.MIN_INTERVAL, TimeUnit.MINUTES.toMillis(7))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    public static void runJobImmediately() {
        new JobRequest.Builder(BasicIssueSyncJob.TAG)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    public void onResponse(Call<BasicIssues> call, Response<BasicIssues> response) {
        BasicIssues newIssues = response.body();
        // An error status has no body: the same as a failed call.
        if (newIssues == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        Logcat.i(TAG, "onResponse: " + newIssues.toString());
        DBManager.getInstance().createUpdateBasicIssues(newIssues.toEntity());
    }

    @Override
    public void onFailure(Call<BasicIssues> call, Throwable t) {
        Logcat.i(TAG, "onFailure:");
    }
}
