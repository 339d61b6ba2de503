/*
 * Background job that fetches one issue's details and merges each page's interactive areas into
 * ActionR. The app and issue ids come from the job's extras, or else from the statics that the
 * last runJobImmediately call set. Results arrive asynchronously in onResponse, which walks the
 * pages in the order the response lists them.
 */
package com.quanorix.medical.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.api.model.InteractivitiApi;
import com.quanorix.medical.api.model.PageInteractivitiesApi;
import com.quanorix.medical.api.model.PublisherIssueApi;
import com.quanorix.medical.model.ActionR;
import com.quanorix.medical.util.Logcat;

import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class IssueInteractivitiesJob extends Job implements Callback<PublisherIssueApi> {

    public static final String TAG = "IssueInteractivitiesJob";

    private static final String EXTRA_APP_ID = "app_id";
    private static final String EXTRA_ISSUE_ID = "issue_id";

    /**
     * The last ids given in this process. A job keeps its own ids in its extras, which outlive
     * the process; periodic runs have none and reuse these, or 0 if none were set.
     */
    private static int AppId;
    private static int IssueId;

    @Override
    protected Result onRunJob(Params params) {
        Logcat.i(TAG, "onRunJob");
        // Extras win over the statics. For example, runJobImmediately(3, 42) puts 3 and 42 in
        // both. A later periodic run with no extras asks for 3 and 42 in the same process, but for
        // 0 and 0 after a restart.
        ApiServiceManager.getPublisherIssueDetails(params.getExtras().getInt(EXTRA_APP_ID, AppId),
                params.getExtras().getInt(EXTRA_ISSUE_ID, IssueId)).enqueue(this);
        return Result.SUCCESS;
    }

    public static void scheduleJob() {
        // The periodic request carries no extras, so its runs depend on the statics.
        new JobRequest.Builder(TAG)
                .setPeriodic(JobRequest.MIN_INTERVAL, TimeUnit.MINUTES.toMillis(7))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
                .schedule();
    }

    public static void runJobImmediately(int appId, int issueId) {
        // Set before scheduling so later periodic runs follow the latest issue.
        AppId = appId;
        IssueId = issueId;
        PersistableBundleCompat extras = new PersistableBundleCompat();
        extras.putInt(EXTRA_APP_ID, appId);
        extras.putInt(EXTRA_ISSUE_ID, issueId);
        new JobRequest.Builder(TAG)
                .setExtras(extras)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    public void onResponse(Call<PublisherIssueApi> call, Response<PublisherIssueApi> response) {
        PublisherIssueApi issueApi = response.body();
        // An error status or an empty answer has no issue: the same as a failed call.
        if (issueApi == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        // The id from the response, not the requested one, keys the merge.
        int issueId = issueApi.getId();
        for (PageInteractivitiesApi interActivitiesApi : issueApi.getInteractivities()) {
            int page = interActivitiesApi.getPage();
            List<InteractivitiApi> areas = interActivitiesApi.getAreas();
            // Each page is merged separately, with its page number and its own list of areas.
            ActionR.MergeActions(issueId, page, areas);
        }
    }

    @Override
    public void onFailure(Call<PublisherIssueApi> call, Throwable t) {
        Logcat.e(TAG, "onFailure:", t);
    }
}
