/*
 * Robolectric end-to-end tests of the kiosk screen, using server data that each test reads and
 * edits through Host.serverData. Every test opens the kiosk through Kiosk.open. The tests then
 * check the issue list and preview, refresh passes that pick up server edits, the bought tab
 * across failed and changed passes, deletion of offline content, menu and banner addresses, back
 * navigation and the push topic. Tests that edit the server JSON restore it in a finally block,
 * even when an assertion fails.
 */
package com.quanorix.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quanorix.host.Host;
import com.quanorix.host.HostRunner;
import com.quanorix.medical.activity.BookmarksGridActivity;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.activity.MainActivity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.QuanorixHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(HostRunner.class)
public class KioskTest {

    @Test
    public void listsIssuesWithPricesPreviewAndPublisherLook() {
        MainActivity kiosk = Kiosk.open();
        // The logo drawable appearing shows that the design images have loaded before the look is
        // checked.
        Host.until(() -> ((android.widget.ImageView) kiosk.findViewById(R.id.ivLogo)).getDrawable() != null, 10_000);

        RecyclerView list = kiosk.findViewById(R.id.list);
        // Two issues: row 0 is the paid one with its price text, and row 1 is the free one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Kwartalnik 2/2024", rowText(list, 0, R.id.tv_name));
        assertEquals("$4.99", rowText(list, 0, R.id.tv_price));
        assertEquals(kiosk.getString(R.string.free), rowText(list, 1, R.id.tv_price));

        // The preview shows the first issue. Its price carries a USD prefix and its description is
        // bold throughout.
        assertEquals("Kwartalnik 2/2024", text(kiosk, R.id.tvTitle));
        assertEquals("USD $4.99", text(kiosk, R.id.tvPrice));
        Spanned description = (Spanned) ((TextView) kiosk.findViewById(R.id.tvDescription1)).getText();
        assertEquals("Kardiologia w praktyce", description.toString());
        assertEquals(Typeface.BOLD, description.getSpans(0, description.length(), StyleSpan.class)[0].getStyle());
        // navigation_background_color comes from the publisher's mobile_design, RRGGBBAA "00695CFF"
        assertEquals(0xFF00695C, background(kiosk.findViewById(R.id.top_bar)));
        assertEquals(View.VISIBLE, kiosk.findViewById(R.id.ivBannerView).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refreshPassShowsServerChanges() {
        MainActivity kiosk = Kiosk.open();
        // The big preview's cover stored by the list: each pass decodes it from disk.
        File cover = new File(kiosk.getExternalFilesDir(null), "1002_cover.jpg");
        // Waits for the cover file before editing the server data, so that the passes have a file
        // to decode.
        Host.until(() -> cover.length() > 0, 10_000);
        // The server JSON is edited in place. The finally block puts the colour back and drops the
        // added issue.
        JsonObject publisher = Host.serverData().getAsJsonObject("publishers").getAsJsonObject("579");
        JsonObject design = publisher.getAsJsonObject("mobile_design");
        String colour = design.get("navigation_background_color").getAsString();
        // A copy of the second issue with a new id, order number 3 and a new name; it is expected
        // in row 0.
        JsonObject issue = publisher.getAsJsonArray("issues").get(1).getAsJsonObject().deepCopy();
        issue.addProperty("id", 1003);
        issue.addProperty("order_number", 3);
        issue.addProperty("name", "Kwartalnik 3/2024");
        try {
            design.addProperty("navigation_background_color", "8E24AAFF");
            publisher.getAsJsonArray("issues").add(issue);

            // Each 30-second advance of the main looper clock is how the test reaches the next
            // refresh pass. The colour is checked after the first advance, the new row after the
            // second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            Host.until(() -> background(kiosk.findViewById(R.id.top_bar)) == 0xFF8E24AA, 10_000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            RecyclerView list = kiosk.findViewById(R.id.list);
            Host.until(() -> list.getAdapter().getItemCount() == 3, 10_000);
            Host.settle(50);
            assertEquals("Kwartalnik 3/2024", rowText(list, 0, R.id.tv_name));
        } finally {
            design.addProperty("navigation_background_color", colour);
            // Index 2 is the added issue, because the array held two issues before it.
            publisher.getAsJsonArray("issues").remove(2);
        }
    }

    @Test
    public void boughtTabListsIssuesBoughtByCodeThroughRefreshPassesAndServerErrors() throws Exception {
        MainActivity kiosk = Kiosk.open();
        // Bought by code on the server too, so the passes' issue lists keep it bought.
        ApiServiceManager.sendMobileOrder(579, QuanorixHelper.getAndroidId(kiosk), 1002, "KOD-2024-A", "0.00", "usd").execute();
        // execute() waits for the order call to finish. The local row is then flagged as bought by
        // code and saved, so the bought tab counts it at once.
        DataItemEntity paid = DBManager.getInstance().getItemByParentId(1002);
        paid.setIsBoughtByCode(true);
        DBManager.getInstance().createUpdateItem(paid);

        // The bought tab shows only the one flagged issue.
        kiosk.findViewById(R.id.radio_bought).performClick();
        RecyclerView list = kiosk.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        JsonObject publishers = Host.serverData().getAsJsonObject("publishers");
        JsonObject publisher = publishers.getAsJsonObject("579");
        JsonObject design = publisher.getAsJsonObject("mobile_design");
        // The colour and the background image are saved so the finally block can restore them.
        String colour = design.get("navigation_background_color").getAsString();
        JsonElement background = design.get("background_image");
        try {
            // The server answers 404 for the publisher and its issues for one pass.
            publishers.remove("579");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            Host.settle(1000);
            publishers.add("579", publisher);
            design.addProperty("navigation_background_color", "8E24AAFF");
            // Then the publisher has no background image.
            design.remove("background_image");

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            // Waiting for the new colour proves that a later pass succeeded. The bought count must
            // still be 1 after both the failed pass and the pass without a background image.
            Host.until(() -> background(kiosk.findViewById(R.id.top_bar)) == 0xFF8E24AA, 10_000);
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            // Re-adding restores the publisher even if an assertion failed while it was removed.
            publishers.add("579", publisher);
            design.addProperty("navigation_background_color", colour);
            design.add("background_image", background);
        }
        // Back on the issues tab, both issues are listed again.
        kiosk.findViewById(R.id.radio_issues).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void deleteOfflineContentAsksThenRemovesFilesAndBookmarks() throws Exception {
        MainActivity kiosk = Kiosk.open();
        // An empty file at the issue's PDF path under the external files directory, plus one
        // bookmark on the issue.
        File pdf = new File(kiosk.getExternalFilesDir(null), "1002/1002.pdf");
        pdf.getParentFile().mkdirs();
        assertTrue(pdf.createNewFile());
        BookmarksR.createBookmark(1, DBManager.getInstance().getItemByParentId(1002));

        // Declining keeps both the file and the bookmark.
        chooseInDeleteDialog(kiosk, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(pdf.exists());
        assertEquals(1, BookmarksR.getBookmarksForApp(579).size());

        // Confirming deletes the file and the app's bookmarks, and shows the deleted toast.
        chooseInDeleteDialog(kiosk, DialogInterface.BUTTON_POSITIVE);
        assertFalse(pdf.exists());
        assertEquals(0, BookmarksR.getBookmarksForApp(579).size());
        assertEquals(kiosk.getString(R.string.offline_content_deleted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuRowsAndBannerOpenTheirAddresses() {
        MainActivity kiosk = Kiosk.open();
        // Each menu row opens its address with ACTION_VIEW. The privacy and terms addresses carry
        // pid 579 and language pl as query parameters.
        assertEquals("https://publuu.com/privacy/index.php?pid=579&l=pl", openFromMenu(kiosk, R.id.rowPP));
        assertEquals("https://publuu.com/terms/index.php?pid=579&l=pl", openFromMenu(kiosk, R.id.rowTOU));
        assertEquals("https://www.magazine.example/konferencje/", openFromMenu(kiosk, R.id.rowKonf));
        assertEquals("https://www.magazine.example/prenumerata/", openFromMenu(kiosk, R.id.rowInfo));

        // The banner also opens its address with ACTION_VIEW.
        kiosk.findViewById(R.id.ivBannerView).performClick();
        Intent banner = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, banner.getAction());
        assertEquals("http://www.magazine.example/kongres", banner.getDataString());
    }

    @Test
    public void bookmarksButtonOpensBookmarksAndBackLogsOut() {
        MainActivity kiosk = Kiosk.open();
        kiosk.findViewById(R.id.btn_bookmarks).performClick();
        assertEquals(BookmarksGridActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // Back logs out: the stored app id becomes -1 and the kiosk finishes.
        kiosk.onBackPressed();
        assertEquals(-1, AppHelper.GetAppId(kiosk));
        assertTrue(kiosk.isFinishing());
    }

    @Test
    public void subscribesToThePublishersPushTopic() {
        Kiosk.open();
        // The subscription is detected through its log line under the MainActivity tag; the topic
        // name ends in the app id 579.
        Host.settle(100);
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.equals("Subsribed for topic: publuu_app_579")));
    }

    /**
     * Opens the menu, taps delete, checks the confirmation text and presses the given dialog
     * button.
     */
    private static void chooseInDeleteDialog(MainActivity kiosk, int button) {
        openMenu(kiosk).getContentView().findViewById(R.id.menuDeleteOfflineContent).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(kiosk.getString(R.string.offline_content_delete_confirmation),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        Host.settle(50);
    }

    /**
     * Taps a menu row and returns the address of the ACTION_VIEW intent it starts.
     */
    private static String openFromMenu(MainActivity kiosk, int row) {
        openMenu(kiosk).getContentView().findViewById(row).performClick();
        Intent intent = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static PopupWindow openMenu(MainActivity kiosk) {
        kiosk.findViewById(R.id.btn_menu).performClick();
        // The menu is a PopupWindow, found as the latest one recorded by the application's shadow.
        PopupWindow menu = shadowOf(Host.app()).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        return menu;
    }

    /**
     * Reads a text view inside a row that is already laid out. findViewHolderForAdapterPosition
     * gives null for a row that is not attached, which makes this throw.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity kiosk, int id) {
        return ((TextView) kiosk.findViewById(id)).getText().toString();
    }

    /**
     * Requires a ColorDrawable background. The colour comes back as ARGB, so RRGGBBAA 8E24AAFF is
     * compared as 0xFF8E24AA.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
