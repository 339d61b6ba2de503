/*
 * Background job that fetches one publisher's data from the API and inserts it into the Room
 * publisher table. The publisher id lives only in a static field that runJobImmediately sets, so
 * periodic runs reuse the last id given in this process.
 */
package com.quanorix.medical.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.api.model.PublisherApi;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.util.Logcat;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class PublisherSyncJob extends Job implements Callback<PublisherApi> {

    public static final String TAG = "PublisherSyncJob";
    /**
     * Starts at 0 and is not saved with the job, so after a process restart, runs ask for id 0
     * until runJobImmediately is called again.
     */
    private static int publisher_id;

    @Override
    protected Result onRunJob(Params params) {
        Logcat.i(TAG, "onRunJob");
        ApiServiceManager.getPublisher(publisher_id).enqueue(this);
        return Result.SUCCESS;
    }

    public static void scheduleJob() {
        new JobRequest.Builder(TAG)
                .setPeriodic(JobRequest.MIN_INTERVAL, TimeUnit.MINUTES.toMillis(7))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    public static void runJobImmediately(int publisher_id) {
        PublisherSyncJob.publisher_id = publisher_id;
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    public void onResponse(Call<PublisherApi> call, Response<PublisherApi> response) {
        PublisherApi newPublisher = response.body();
        // An error status has no body: the same as a failed call.
        if (newPublisher == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        Logcat.i(TAG, "onResponse: " + newPublisher.toString());
        // The entity gets the id read from the static when the answer arrives, so a newer
        // runJobImmediately call in between changes which id is stored.
        PublisherDatabase.getInstance(getContext()).getPublisherDao().insert(newPublisher.toEntity(publisher_id));
    }

    @Override
    public void onFailure(Call<PublisherApi> call, Throwable t) {
        Logcat.e(TAG, "onFailure:", t);
    }
}
