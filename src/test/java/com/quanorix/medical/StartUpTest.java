/*
 * Tests start-up and the data it loads. The splash screen sets app id 579 before any job runs.
 * After Host.runJobs, it must start the kiosk and finish itself, with the publisher, the issues
 * and page actions stored. Both sync jobs must run through server errors and store nothing.
 * DataProcessing's failure path opens the kiosk when issues are already stored, and otherwise
 * hides progress and shows a toast. startOffline reaches that path by calling exec and then
 * onFailure directly.
 */
package com.quanorix.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanorix.host.Host;
import com.quanorix.host.HostRunner;
import com.quanorix.medical.activity.MainActivity;
import com.quanorix.medical.activity.SplashActivity;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.database2.entity.PublisherEntity;
import com.quanorix.medical.job.BasicIssueSyncJob;
import com.quanorix.medical.job.PublisherSyncJob;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.ActionR;
import com.quanorix.medical.processing.DataProcessing;
import com.quanorix.medical.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(HostRunner.class)
public class StartUpTest {

    @Test
    public void launcherSyncsPublisherAndIssuesThenOpensKiosk() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The app id is already stored when setup returns, before any job has run.
        assertEquals(579, AppHelper.GetAppId(splash));
        Host.runJobs();

        Intent next = Host.awaitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Host.until(() -> PublisherDatabase.getInstance(splash).getPublisherDao().get(579) != null, 10_000);
        PublisherEntity publisher = PublisherDatabase.getInstance(splash).getPublisherDao().get(579);
        assertEquals("Quanorix Medical", publisher.Name);
        // The logo path is stored with its query string.
        assertEquals("logo.png?t=1700000001", publisher.LogoImage);
        assertEquals(2, DBManager.getInstance().getAllItemsByAppId(579).size());
        // Page 1 of issue 1002 holds three non-empty actions.
        assertEquals(3, ActionR.getActionsNotEmpty(1002, 1).size());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void syncJobsOutliveServerErrors() {
        JsonObject publishers = Host.serverData().getAsJsonObject("publishers");
        // Removing these entries makes the server fail both requests. The finally block puts them
        // back because the server data is shared.
        JsonElement publisher = publishers.remove("579");
        JsonElement leaflets = Host.serverData().remove("leaflets");
        try {
            PublisherSyncJob.runJobImmediately(579);
            BasicIssueSyncJob.runJobImmediately();
            // runJobs returns how many jobs ran. Both ran, and the errors did not end the run.
            assertEquals(2, Host.runJobs());
            Host.settle(500);
            assertNull(PublisherDatabase.getInstance(Host.app()).getPublisherDao().get(579));
            assertTrue(DBManager.getInstance().getBasicIssues(0).isEmpty());
        } finally {
            publishers.add("579", publisher);
            Host.serverData().add("leaflets", leaflets);
        }
    }

    @Test
    public void offlineWithStoredIssuesOpensKiosk() {
        RecordingCallback callback = startOffline(true);
        assertTrue(callback.issueActivityStarted);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void offlineWithoutStoredIssuesSaysSoAndStays() {
        RecordingCallback callback = startOffline(false);
        assertFalse(callback.issueActivityStarted);
        assertTrue(callback.progressHidden);
        assertEquals(Host.app().getString(R.string.offline_category_disabled_0), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With issuesStored, a first exec with no callback fills the store from the server before the
     * offline attempt.
     */
    private static RecordingCallback startOffline(boolean issuesStored) {
        AppHelper.SetAppId(Host.app(), 579);
        if (issuesStored) {
            new DataProcessing(Host.app()).exec(null, -1);
            Host.until(() -> !DBManager.getInstance().getAllItemsByAppId(579).isEmpty(), 10_000);
        }
        RecordingCallback callback = new RecordingCallback();
        DataProcessing processing = new DataProcessing(Host.app());
        processing.exec(callback, -1);
        // onFailure is called directly with an IOException, as a failed request would trigger it.
        // The callback then reports which branch ran.
        processing.onFailure(null, new IOException("offline"));
        return callback;
    }

    /**
     * Records which callback methods ran, so tests can assert on the offline branch.
     */
    private static class RecordingCallback implements DataProcessing.Callback {
        boolean issueActivityStarted;
        boolean progressHidden;

        @Override
        public void startIssueActivity() {
            issueActivityStarted = true;
        }

        @Override
        public void hideProgressBar() {
            progressHidden = true;
        }
    }
}
