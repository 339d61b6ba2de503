/*
 * Tests the leaflet feature from sync to viewer. The sync job fills the local store from the
 * host's server data. The grid activity shows the leaflets of the chosen language, and a tap
 * downloads a PDF into the external files directory and starts the viewer with it. Direct store
 * tests check language-mask filtering and how a later sync replaces, updates and keeps rows.
 * open() sets the language, runs the sync job and waits up to 10_000 for exactly three stored
 * leaflets before building the activity, so its callers rely on the server data holding three
 * leaflets.
 */
package com.quanorix.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.google.gson.JsonObject;
import com.quanorix.host.Host;
import com.quanorix.host.HostRunner;
import com.quanorix.medical.activity.BasicIssuesActivity;
import com.quanorix.medical.database.tables.BasicIssueEntity;
import com.quanorix.medical.job.BasicIssueSyncJob;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(HostRunner.class)
public class LeafletsTest {

    @Test
    public void gridShowsTheLanguagesLeafletsAndATapOpensTheDownloadedPdf() {
        BasicIssuesActivity leaflets = open(AppHelper.LANG_PL_ID);
        RecyclerView grid = leaflets.findViewById(R.id.basicIssues_recyclerView);
        // Three leaflets were synced, but only two of them show for Polish.
        assertEquals(2, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a row not yet laid out, so the test
        // settles before reading any holder.
        Host.settle(100);
        assertEquals("Ulotka PL/CZ", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.basicIssueGridItem_title)).getText().toString());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The download runs asynchronously, so the test waits for the started intent instead of
        // reading it right after the click.
        Intent next = Host.awaitStarted();
        // The file is named after the leaflet, here 501.pdf, directly in the external files
        // directory.
        File pdf = new File(leaflets.getExternalFilesDir(null), "501.pdf");
        assertEquals(MuPDFActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(pdf.getPath(), next.getStringExtra("pdf_path"));
        // Leaflets are not issues, so they pass -1 as data_item_id. The default of 0 makes a
        // missing extra fail this check instead of passing.
        assertEquals(-1, next.getIntExtra("data_item_id", 0));
        assertTrue(pdf.length() > 0);
        // Launching the intent proves the saved file opens as a two-page document.
        assertEquals("1 / 2", ViewerTest.pageNumber(Host.launch(next)));

        // The first leaflet was just opened, so the unread filter keeps only the other one.
        leaflets.findViewById(R.id.basicIssues_radioUnread).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void failedDownloadOpensNothingAndLeavesTheLeafletNotDownloaded() {
        // The shared server data is edited in place. The finally block must restore the path, or
        // later tests would fetch the missing file too.
        JsonObject leaflet = Host.serverData().getAsJsonObject("leaflets").getAsJsonArray("response")
                .get(0).getAsJsonObject();
        leaflet.addProperty("fullname", "leaflets/missing.pdf");
        try {
            BasicIssuesActivity leaflets = open(AppHelper.LANG_PL_ID);
            Host.settle(100);
            ((RecyclerView) leaflets.findViewById(R.id.basicIssues_recyclerView))
                    .findViewHolderForAdapterPosition(0).itemView.performClick();
            Host.settle(1000);
            assertNull(Host.nextStarted());
            // Mask 0 lists every stored leaflet whatever its language, as the two differently
            // masked rows returned further down also show.
            assertFalse(DBManager.getInstance().getBasicIssues(0).get(0).isDownloaded());
            assertFalse(new File(leaflets.getExternalFilesDir(null), "501.pdf").exists());
        } finally {
            leaflet.addProperty("fullname", "leaflets/ulotka501.pdf");
        }
    }

    @Test
    public void languageMaskFilterAndSyncKeepsTheReadFlag() {
        // Of the two masks, "01000" is the one the SK mask matches. So the leaflet marked read
        // below is leaflet 2, not leaflet 1.
        store(leaflet(1, "Stara", "10000"), leaflet(2, "Zmieniona", "01000"));
        BasicIssueEntity read = DBManager.getInstance().getBasicIssues(AppHelper.APP_SK_MASK).get(0);
        read.setReaded(true);
        DBManager.getInstance().updateBasicIssue(read);

        // This second sync leaves out leaflet 1 and changes leaflet 2's title and mask. The store
        // must drop 1, update 2 in place while keeping its read flag, and add 3.
        store(leaflet(2, "Nowy tytuł", "01100"), leaflet(3, "Nowa", "00001"));

        assertEquals(Arrays.asList(2, 3), ids(DBManager.getInstance().getBasicIssues(0)));
        BasicIssueEntity changed = DBManager.getInstance().getBasicIssues(AppHelper.APP_SK_MASK).get(0);
        assertEquals("Nowy tytuł", changed.getTitle());
        assertTrue(changed.isReaded());
        // The mask string is read as a binary number: "01100" gives 12.
        assertEquals(0b01100, changed.getLanguageMaskInt());
        assertEquals(Arrays.asList(2), ids(DBManager.getInstance().getBasicIssues(AppHelper.APP_CZ_MASK)));
        // The unread lists combine the mask with the read flag. Leaflet 3 is unread for MK, while
        // SK's only leaflet, leaflet 2, is read, so SK's unread list is empty.
        assertEquals(Arrays.asList(3), ids(DBManager.getInstance().getBasicIssuesUnread(AppHelper.APP_MK_MASK)));
        assertEquals(0, DBManager.getInstance().getBasicIssuesUnread(AppHelper.APP_SK_MASK).size());
    }

    @Test
    public void appIdFollowsCategoryAndLanguage() {
        assertEquals(AppHelper.APP_PL_KAT_ID, appId(AppHelper.LANG_PL_ID, AppHelper.CAT_CZASOPISMA_ID));
        assertEquals(AppHelper.APP_CZ_CZAS_ID, appId(AppHelper.LANG_CZ_ID, AppHelper.CAT_KATALOGI_ID));
        assertEquals(AppHelper.APP_HU_KAT_ID, appId(AppHelper.LANG_HU_ID, AppHelper.CAT_CZASOPISMA_ID));
        // Leaflets, and magazines in MK, have no app id and give -1.
        assertEquals(-1, appId(AppHelper.LANG_PL_ID, AppHelper.CAT_ULOTKI_ID));
        assertEquals(-1, appId(AppHelper.LANG_MK_ID, AppHelper.CAT_CZASOPISMA_ID));
    }

    private static BasicIssuesActivity open(int language) {
        AppHelper.SetId(Host.app(), language);
        BasicIssueSyncJob.runJobImmediately();
        Host.runJobs();
        Host.until(() -> DBManager.getInstance().getBasicIssues(0).size() == 3, 10_000);
        return Robolectric.buildActivity(BasicIssuesActivity.class).setup().get();
    }

    /**
     * Both settings are stored before the lookup, because the app id is derived from the stored
     * category and language together.
     */
    private static int appId(int language, int category) {
        AppHelper.SetId(Host.app(), language);
        AppHelper.SetCategoryId(Host.app(), category);
        return AppHelper.GetAppIdBaseOnCatAndLang(Host.app());
    }

    private static BasicIssueEntity leaflet(int id, String title, String mask) {
        return new BasicIssueEntity(id, title, "leaflets/" + id + ".pdf", 1, mask, 2);
    }

    private static void store(BasicIssueEntity... leaflets) {
        // One call holds a whole sync result. The test above shows that rows missing from the list
        // are deleted.
        DBManager.getInstance().createUpdateBasicIssues(Arrays.asList(leaflets));
    }

    private static List<Integer> ids(List<BasicIssueEntity> leaflets) {
        // Ids keep the store's order, so the list assertions also check ordering.
        return Arrays.asList(leaflets.stream().map(BasicIssueEntity::getId).toArray(Integer[]::new));
    }
}
