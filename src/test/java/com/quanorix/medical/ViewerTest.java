package com.quanorix.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.google.gson.JsonObject;
import com.artifex.mupdfdemo.PageView;
import com.quanorix.host.Host;
import com.quanorix.host.HostRunner;
import com.quanorix.medical.activity.BookmarksGridActivity;
import com.quanorix.medical.activity.GalleryActivity;
import com.quanorix.medical.activity.MainActivity;
import com.quanorix.medical.activity.VideoPlayerActivity;
import com.quanorix.medical.constants.AppConstants;
import com.quanorix.medical.custom.InteractiveLayout;
import com.quanorix.medical.job.IssueInteractivitiesJob;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.ActionR;
import com.quanorix.medical.model.BookmarksR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(HostRunner.class)
public class ViewerTest {

    @Test
    public void pagesShowWithTheirAreasOpenedByType() {
        MuPDFActivity viewer = openViewer();
        // The counter reads "current / total", so the issue opens on its first of three pages.
        assertEquals("1 / 3", pageNumber(viewer));
        List<InteractiveLayout> areas = areas(viewer);
        assertEquals(3, areas.size());

        tapArea(areas, 1);
        Intent gallery = Host.nextStarted();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // data_item_id carries the issue id 1002, and action_entity carries the number of the
        // tapped area.
        assertEquals(1002, gallery.getIntExtra("data_item_id", -1));
        assertEquals(1, gallery.getIntExtra("action_entity", -1));

        tapArea(areas, 2);
        // The video address is the resources base URL plus the area's path, with its query (t=17)
        // kept.
        assertEquals(AppConstants.BASE_DOWNLOAD_URL_RESOURCES + "/media/clip.mp4?t=17",
                Host.nextStarted().getStringExtra("video_url"));

        tapArea(areas, 3);
        assertEquals("3 / 3", pageNumber(viewer));

        // The areas are collected again after the page change, because tapArea only searches the
        // list it is given.
        button(viewer, R.string.previous).performClick();
        Host.settle(50);
        areas = areas(viewer);
        tapArea(areas, 1);
        Intent link = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.magazine.example/artykul", link.getDataString());
        tapArea(areas, 2);
        Intent tel = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, tel.getAction());
        assertEquals("tel:+48221234567", tel.getDataString());
    }

    @Test
    public void bookmarkedPageShowsInBookmarksAndOpensAtThatPage() {
        MuPDFActivity viewer = openViewer();
        // Next moves to page index 1, so the page image is stored as 1002/1002_1.jpg, named by
        // issue id and page index.
        button(viewer, R.string.next).performClick();
        button(viewer, R.string.bookmark).performClick();
        Host.until(() -> new File(viewer.getExternalFilesDir(null), "1002/1002_1.jpg").exists(), 10_000);
        assertTrue(BookmarksR.hasBookmark(1002, 1));
        // A bookmark whose page image is not stored still shows its name and opens.
        BookmarksR.createBookmark(2, DBManager.getInstance().getItemByParentId(1002));

        BookmarksGridActivity bookmarks = Host.launch(new Intent(Host.app(), BookmarksGridActivity.class));
        RecyclerView grid = bookmarks.findViewById(R.id.grid_list);
        // The grid needs a layout pass before findViewHolderForAdapterPosition returns a holder
        // and not null.
        Host.settle(100);
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Kwartalnik 2/2024", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        // The cell's image loads in the background, so the test waits up to 10 s for a drawable.
        Host.until(() -> ((ImageView) cell.findViewById(R.id.iv_pic)).getDrawable() != null, 10_000);
        cell.findViewById(R.id.selector).performClick();
        Intent page = Host.nextStarted();
        assertEquals(MuPDFActivity.class.getName(), page.getComponent().getClassName());
        // The selector reopens the issue at the bookmarked page index, 1 here and 2 for the second
        // bookmark.
        assertEquals(1, page.getIntExtra("item_index", -1));
        View unstored = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Kwartalnik 2/2024", ((TextView) unstored.findViewById(R.id.tv_name)).getText().toString());
        unstored.findViewById(R.id.selector).performClick();
        assertEquals(2, Host.nextStarted().getIntExtra("item_index", -1));

        // The viewer is still open on page 1, so a second press of the bookmark button removes
        // that page's bookmark.
        button(viewer, R.string.bookmark).performClick();
        Host.until(() -> !BookmarksR.hasBookmark(1002, 1), 10_000);
    }

    @Test
    public void thumbnailStripListsThePagesAndInteractivitiesAreRefreshed() {
        MuPDFActivity viewer = openViewer();
        List<View> thumbnails = new ArrayList<>();
        collect(viewer.getWindow().getDecorView(), v -> v.getId() == R.id.ivThumbnail, thumbnails);
        assertEquals(3, thumbnails.size());
        ((View) thumbnails.get(2).getParent()).performClick();
        assertEquals("3 / 3", pageNumber(viewer));

        // The job keeps its issue when the process restarts before it runs.
        ReflectionHelpers.setStaticField(IssueInteractivitiesJob.class, "AppId", 0);
        // With both statics cleared, the job can only get publisher 579 and issue 1002 from what
        // it stored.
        ReflectionHelpers.setStaticField(IssueInteractivitiesJob.class, "IssueId", 0);
        // This is the server's JSON for issue 1002 of publisher 579: the first issue listed, whose
        // first interactivity holds the area being changed.
        JsonObject issue = Host.serverData().getAsJsonObject("publishers").getAsJsonObject("579")
                .getAsJsonArray("issues").get(0).getAsJsonObject();
        JsonObject area = issue.getAsJsonArray("interactivities").get(0).getAsJsonObject()
                .getAsJsonArray("areas").get(0).getAsJsonObject();
        // Area 1 normally has width 30. A width of 40 shows that the stored action was replaced by
        // the server's new data.
        area.addProperty("width", 40);
        try {
            // runJobs returns how many pending jobs it executed, so a count above zero proves a
            // job was queued.
            assertTrue(Host.runJobs() > 0);
            Host.until(() -> ActionR.getActionsNotEmpty(1002, 1).stream()
                    .anyMatch(action -> action.getAreaNumber() == 1 && action.getWidth() == 40f), 10_000);

            // An error status for the issue changes nothing.
            IssueInteractivitiesJob.runJobImmediately(579, 1002);
            // Once the issue's id is changed, the server's data no longer holds issue 1002. Page 1
            // must still keep its three actions.
            issue.addProperty("id", 9999);
            assertTrue(Host.runJobs() > 0);
            Host.settle(500);
            assertEquals(3, ActionR.getActionsNotEmpty(1002, 1).size());
        } finally {
            // The server data is shared with later tests, so the id and width are restored even
            // when an assertion fails.
            issue.addProperty("id", 1002);
            area.addProperty("width", 30);
        }
    }

    @Test
    public void offlineThumbnailsAreRenderedFromThePdf() {
        OpenIssueTest.tapCover(Kiosk.open(), 0);
        // The cover tap is handled while the network is still up. The connection is removed only
        // before the viewer itself starts.
        Intent opened = Host.awaitStarted();
        shadowOf(Host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MuPDFActivity viewer = Host.launch(opened);
        List<View> thumbnails = new ArrayList<>();
        collect(viewer.getWindow().getDecorView(), v -> v.getId() == R.id.ivThumbnail, thumbnails);
        assertEquals(3, thumbnails.size());
        for (View thumbnail : thumbnails) {
            // With no network, every thumbnail must still get a drawable, which has to come from
            // the issue's PDF.
            assertNotNull(((ImageView) thumbnail).getDrawable());
        }
    }

    @Test
    public void galleryShowsTheAreasPhotosAndItsBarToggles() {
        tapArea(areas(openViewer()), 1);
        GalleryActivity gallery = Host.launch(Host.nextStarted());
        ViewPager pager = gallery.findViewById(R.id.galleryPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The gallery starts with its action bar hidden, and tapping a photo shows it.
        assertTrue(!gallery.getActionBar().isShowing());
        // The pager only has child pages after a layout pass, so getChildAt(0) needs this settle.
        Host.settle(100);
        pager.getChildAt(0).findViewById(R.id.galleryPageImage).performClick();
        assertTrue(gallery.getActionBar().isShowing());

        gallery.getActionBar().getCustomView().findViewById(R.id.ivBackButton).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void videoPlayerPlaysTheAddressAndClosesOnCompletion() {
        Intent intent = new Intent(Host.app(), VideoPlayerActivity.class)
                .putExtra("video_url", AppConstants.BASE_DOWNLOAD_URL_RESOURCES + "/media/clip.mp4");
        VideoPlayerActivity player = Host.launch(intent);
        VideoView video = player.findViewById(R.id.videoView);
        assertEquals(AppConstants.BASE_DOWNLOAD_URL_RESOURCES + "/media/clip.mp4", shadowOf(video).getVideoURIString());
        // The completion listener is called directly with a null player to mark the end of
        // playback, and the player must finish itself.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    /**
     * The test waits up to 10 s for the cover tap to start the viewer, then lets its pages lay out
     * for 100 ms.
     */
    private static MuPDFActivity openViewer() {
        MainActivity kiosk = Kiosk.open();
        OpenIssueTest.tapCover(kiosk, 0);
        MuPDFActivity viewer = Host.launch(Host.awaitStarted());
        Host.settle(100);
        return viewer;
    }

    /**
     * Returns the first TextView in tree order whose text contains " / ". If there is none, get(0)
     * throws IndexOutOfBoundsException.
     */
    static String pageNumber(MuPDFActivity viewer) {
        List<View> texts = new ArrayList<>();
        collect(viewer.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().contains(" / "), texts);
        return ((TextView) texts.get(0)).getText().toString();
    }

    /**
     * Matches a button by its visible text against the string resource and returns the first in
     * tree order. It throws IndexOutOfBoundsException when nothing matches.
     */
    private static Button button(Activity activity, int text) {
        List<View> buttons = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), v -> v instanceof Button && ((Button) v).getText().toString().equals(activity.getString(text)), buttons);
        return (Button) buttons.get(0);
    }

    /**
     * Only the first PageView found depth-first is searched, and only its direct InteractiveLayout
     * children count as areas.
     */
    private static List<InteractiveLayout> areas(MuPDFActivity viewer) {
        List<View> pages = new ArrayList<>();
        collect(viewer.getWindow().getDecorView(), v -> v instanceof PageView, pages);
        List<InteractiveLayout> areas = new ArrayList<>();
        PageView page = (PageView) pages.get(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof InteractiveLayout) {
                areas.add((InteractiveLayout) page.getChildAt(i));
            }
        }
        return areas;
    }

    /**
     * Area tags are compared with equals against a boxed Integer, so a tag of another type never
     * matches. A null tag throws NullPointerException. An area with no button fails the assertion
     * before any click.
     */
    private static void tapArea(List<InteractiveLayout> areas, int areaNumber) {
        for (InteractiveLayout area : areas) {
            if (area.getTag().equals(areaNumber)) {
                assertNotNull(area.mInteractiveButton);
                area.mInteractiveButton.performClick();
                return;
            }
        }
        throw new AssertionError("No area " + areaNumber);
    }

    /**
     * Visits each view before its children, depth first, so the found list follows tree order,
     * which pageNumber and button rely on when they take the first match.
     */
    private static void collect(View view, java.util.function.Predicate<View> match, List<View> found) {
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }
}
