/*
 * Covers opening issues from the kiosk list. A cover tap downloads the PDF to <id>/<id>.pdf under
 * the external files directory and shows a progress overlay. It then posts a notification whose id
 * is the issue id and starts the MuPDF viewer. Once the file is on disk, a tap opens it with no
 * waiting. Further tests cover two downloads that overlap, a tap while offline, and a failed
 * download that must leave no file and no visible progress.
 */
package com.quanorix.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.quanorix.host.Host;
import com.quanorix.host.HostRunner;
import com.quanorix.medical.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(HostRunner.class)
public class OpenIssueTest {

    @Test
    public void coverTapDownloadsThePdfWithProgressThenOpensTheViewer() {
        MainActivity kiosk = Kiosk.open();
        tapCover(kiosk, 0);
        Intent viewer = Host.awaitStarted();

        assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
        // Row 0 of the list is issue 1002 and row 1 is issue 1001.
        assertEquals(1002, viewer.getIntExtra("data_item_id", -1));
        File pdf = new File(kiosk.getExternalFilesDir(null), "1002/1002.pdf");
        assertEquals(pdf.getPath(), new File(viewer.getData().getPath()).getPath());
        assertTrue(pdf.length() > 0);
        // The progress text stays at its final "100 %" value, but the overlay holding it is gone
        // once the download ends.
        assertEquals("100 %", ((TextView) kiosk.findViewById(R.id.modalProgressTV)).getText().toString());
        assertEquals(View.GONE, kiosk.findViewById(R.id.modalProgressFL).getVisibility());
        // The notification is looked up by the issue id, so each download has a notification of
        // its own.
        Notification done = shadowOf(kiosk.getSystemService(NotificationManager.class)).getNotification(1002);
        assertEquals(kiosk.getString(R.string.issue_downloaded), shadowOf(done).getContentText());

        // On disk now: the next tap opens it at once.
        tapCover(kiosk, 0);
        assertEquals(MuPDFActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSecondDownloadLeavesTheFirstItsOwnNotification() {
        MainActivity kiosk = Kiosk.open();
        Host.settle(100);
        RecyclerView list = kiosk.findViewById(R.id.list);
        // The second cover is found before the first tap, so the two clicks follow one another
        // with nothing in between.
        View second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_pic);
        // The second tap comes while the first download still runs.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pic).performClick();
        second.performClick();
        // The viewers start in tap order: 1002, then 1001.
        assertEquals(1002, Host.awaitStarted().getIntExtra("data_item_id", -1));
        assertEquals(1001, Host.awaitStarted().getIntExtra("data_item_id", -1));
        NotificationManager notifications = kiosk.getSystemService(NotificationManager.class);
        // Both notifications still carry the finished text, so the later download did not
        // overwrite the first one's notification.
        assertEquals(kiosk.getString(R.string.issue_downloaded), shadowOf(shadowOf(notifications).getNotification(1002)).getContentText());
        assertEquals(kiosk.getString(R.string.issue_downloaded), shadowOf(shadowOf(notifications).getNotification(1001)).getContentText());
    }

    @Test
    public void offlineTapSaysSo() {
        MainActivity kiosk = Kiosk.open();
        // The network goes away only after the kiosk has loaded, so only the tap sees the offline
        // state.
        shadowOf(kiosk.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tapCover(kiosk, 0);
        assertEquals(kiosk.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
    }

    @Test
    public void failedDownloadOpensNothingAndClearsItsProgress() {
        MainActivity kiosk = Kiosk.open();
        // Points issue 1002, the first issue, at a file the server lacks. The finally block
        // restores it because the server data is shared.
        Host.serverData().getAsJsonObject("publishers").getAsJsonObject("579").getAsJsonArray("issues")
                .get(0).getAsJsonObject().addProperty("pdf", "missing.pdf");
        try {
            tapCover(kiosk, 0);
            Host.settle(1500);
            assertNull(Host.nextStarted());
            assertEquals(View.GONE, kiosk.findViewById(R.id.modalProgressFL).getVisibility());
            // A failed download must leave no partial PDF behind.
            assertFalse(new File(kiosk.getExternalFilesDir(null), "1002/1002.pdf").exists());
        } finally {
            Host.serverData().getAsJsonObject("publishers").getAsJsonObject("579").getAsJsonArray("issues")
                    .get(0).getAsJsonObject().addProperty("pdf", "issue2.pdf");
        }
    }

    static void tapCover(MainActivity kiosk, int row) {
        // Settling first lets the list bind its rows, because findViewHolderForAdapterPosition
        // returns null for a row not yet laid out.
        Host.settle(100);
        RecyclerView list = kiosk.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_pic).performClick();
    }
}
