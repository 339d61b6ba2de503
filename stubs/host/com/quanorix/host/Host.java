// The host's part under Robolectric, which stands for the device: what Android would do between
// the app's own steps, and no more. It idles the paused main looper while background work (Retrofit
// calls, AsyncTasks, parser threads) finishes, runs the jobs android-job handed to the platform's
// JobScheduler, connects bindService to the app's DownloadService and builds the activities that
// the app started.
package com.quanorix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.gson.JsonObject;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.service.DownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

public final class Host {

    /**
     * A new process starts without the singletons an earlier one made (Robolectric resets only the
     * framework's).
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(DBManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PublisherDatabase.class, "instance", null);
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
    }

    /**
     * What every device has: an ANDROID_ID, and bindService connecting to the app's DownloadService.
     */
    public static void device() {
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a7e21b04d68");
        bindDownloadService();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The data the stand-in server answers from.
     */
    public static JsonObject serverData() {
        return HostRunner.SERVER.data();
    }

    /**
     * Lets time pass until the condition holds, or fails after timeoutMs.
     */
    public static void until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for the app");
            }
            tick();
        }
    }

    /**
     * Lets ms of time pass: background work runs, and its results and due messages reach the
     * main thread.
     */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            tick();
        }
    }

    /**
     * 20 ms pass on the device's clock, which Robolectric moves only on request, as in real time.
     */
    private static void tick() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Runs the jobs android-job handed to the platform, as the platform's job services would once
     * their time comes, and clears the platform's queue.
     */
    public static int runJobs() {
        int ran = 0;
        for (JobRequest request : JobManager.instance().getAllJobRequests()) {
            JobProxy.Common common = new JobProxy.Common(app(), new JobCat("Host"), request.getJobId());
            JobRequest pending = common.getPendingRequest(true, true);
            if (pending != null) {
                common.executeJobRequest(pending, null);
                ran++;
            }
        }
        app().getSystemService(JobScheduler.class).cancelAll();
        return ran;
    }

    /**
     * Makes bindService(DownloadService) connect, as the platform does for the app's own service.
     */
    private static void bindDownloadService() {
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), DownloadService.class), service.onBind(new Intent()));
    }

    /**
     * The intent of the next activity the app started, or null.
     */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * The intent of the next activity the app starts, letting time pass until it does (10 s at most).
     */
    public static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = nextStarted()) != null, 10_000);
        return next[0];
    }

    /**
     * Builds and shows the activity the intent names, as the platform does for a started activity.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
