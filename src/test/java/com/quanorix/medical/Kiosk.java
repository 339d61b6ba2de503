package com.quanorix.medical;

import android.content.Intent;

import com.quanorix.host.Host;
import com.quanorix.medical.activity.MainActivity;
import com.quanorix.medical.activity.SplashActivity;
import com.quanorix.medical.database2.PublisherDatabase;

import org.robolectric.Robolectric;

/**
 * Opens the kiosk the way the app does: the launcher screen syncs, then starts the kiosk.
 */
final class Kiosk {

    static MainActivity open() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.runJobs();
        Intent next = Host.awaitStarted();
        // The publisher sync and the issue list are fetched side by side; the kiosk shows both.
        Host.until(() -> PublisherDatabase.getInstance(Host.app()).getPublisherDao().get(579) != null, 10_000);
        return Host.launch(next);
    }
}
