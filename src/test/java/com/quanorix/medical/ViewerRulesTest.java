/*
 * Checks the helpers behind the viewer. IntentHelper picks an activity by item type. FileManager
 * builds PDF addresses and media file names. ActionR stores page areas under keys of the form
 * issue_page_area and merges them per page. PhotoR stores photo positions. PageActionManager lays
 * areas out as percentages of the page, and BookmarksR adds and deletes bookmarks. The helpers
 * make items for app 579 and area JSON that always sits at 10/10 percent with a 20 by 20 percent
 * size.
 */
package com.quanorix.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.PageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quanorix.host.Host;
import com.quanorix.host.HostRunner;
import com.quanorix.manager.PageActionManager;
import com.quanorix.medical.activity.GalleryActivity;
import com.quanorix.medical.api.model.InteractivitiApi;
import com.quanorix.medical.constants.AppConstants;
import com.quanorix.medical.custom.InteractiveLayout;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.ActionR;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.model.PhotoR;
import com.quanorix.medical.util.IntentHelper;
import com.quanorix.medical.util.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;

@RunWith(HostRunner.class)
public class ViewerRulesTest {

    @Test
    public void intentOpensTheViewerForAnIssueAndTheGalleryForAGallery() {
        DataItemEntity issue = item(1002, 0);
        // Type 0 opens the viewer, type 3 opens the gallery and type 1 gives null.
        Intent viewer = IntentHelper.CreateIntent(Host.app(), issue);
        assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1002, viewer.getIntExtra("data_item_id", -1));
        // The PDF sits at <storage path><id>/<id>.pdf.
        assertEquals(Navigator.getStoragePath(Host.app()) + "1002/1002.pdf", viewer.getData().getPath());

        assertEquals(GalleryActivity.class.getName(), IntentHelper.CreateIntent(Host.app(), item(7, 3)).getComponent().getClassName());
        assertNull(IntentHelper.CreateIntent(Host.app(), item(8, 1)));
    }

    @Test
    public void pdfAddressAndMediaFileNames() {
        // The address is the PDF base, then /<app id>/<id>.pdf.
        assertEquals(AppConstants.BASE_DOWNLOAD_URL_PDF + "/579/1002.pdf", FileManager.getPdfUrl(item(1002, 0)));
        // The name is the last path segment with the query cut off. A value with no slash gives
        // "".
        assertEquals("clip.mp4", FileManager.getVideoFileName(action(1, "/media/clip.mp4?t=17")));
        assertEquals("", FileManager.getVideoFileName(action(2, "clip.mp4")));
        assertFalse(FileManager.isFileExist(Host.app(), item(1002, 0)));
    }

    @Test
    public void mergeReplacesOnlyThatPagesAreas() {
        area(1, 1);
        area(1, 2);
        area(2, 1);
        // Merging page 1 of issue 1002 with areas 2 and 3 removes area 1 and rewrites area 2. Area
        // 3 is added, so page 1 has two areas, and page 2 keeps its one.
        ActionR.MergeActions(1002, 1, Arrays.asList(api(2), api(3)));

        assertNull(ActionR.GetByKey("1002_1_1"));
        assertEquals("https://www.example.org/2", ActionR.GetByKey("1002_1_2").getValue());
        assertEquals(2, ActionR.getActionsNotEmpty(1002, 1).size());
        assertEquals(1, ActionR.getActionsNotEmpty(1002, 2).size());
    }

    @Test
    public void photosKeepTheirPositionsCountingEmptyPaths() {
        // Stored positions are array indexes. The empty path at index 1 still takes a position, so
        // "/b.png" gets 2.
        JsonArray photos = new JsonParser().parse("[\"/a.png\", \"\", \"/b.png\", {\"x\": 1}]").getAsJsonArray();
        assertTrue(PhotoR.parsePhotos(photos, 1002, 1));
        assertEquals(Arrays.asList(0, 2), Arrays.asList(PhotoR.getPhotosFromDBByIssueIdActionId(1002, 1).get(0).getPosition(),
                PhotoR.getPhotosFromDBByIssueIdActionId(1002, 1).get(1).getPosition()));
        // An array holding only an empty path gives false.
        assertFalse(PhotoR.parsePhotos(new JsonParser().parse("[\"\"]").getAsJsonArray(), 1002, 2));
    }

    @Test
    public void areasArePlacedInPercentOfThePageAndReplacedOnTheNextPass() {
        JsonObject json = areaJson(1, "link", "https://www.example.org");
        json.addProperty("icon_x", 50);
        json.addProperty("icon_y", 25);
        ActionR.CreateAction(1, 1002, json);
        PageView page = new PageView(Host.app());
        page.layout(0, 0, 1000, 1500);

        PageActionManager.INSTANCE.attachInteractiveLayouts(page, 1, 1002, key -> { }, false);
        // Two passes leave a single area: the page ends with two children, and the area is at
        // index 1.
        PageActionManager.INSTANCE.attachInteractiveLayouts(page, 1, 1002, key -> { }, false);

        assertEquals(2, page.getChildCount());
        InteractiveLayout area = (InteractiveLayout) page.getChildAt(1);
        // On a 1000 by 1500 page, 10 percent gives 100 and 150. The 20 percent size ends the area
        // at 300 and 450.
        assertEquals(Arrays.asList(100, 150, 300, 450), bounds(area));
        // icon: 6 % of the page's shorter side, at icon_x / icon_y percent of the area
        assertEquals(Arrays.asList(100, 75, 160, 135), bounds(area.getChildAt(0)));
    }

    @Test
    public void bookmarksAreAddedPerPageAndDeletedOneOrAllOfAnIssue() {
        DataItemEntity issue = item(1002, 0);
        // createBookmark takes the page number first, then the issue.
        BookmarksR.createBookmark(1, issue);
        BookmarksR.createBookmark(2, issue);
        BookmarksR.createBookmark(1, item(1001, 0));
        assertTrue(BookmarksR.hasBookmark(1002, 2));

        BookmarksR.deleteBookmark(1002, 2);
        assertFalse(BookmarksR.hasBookmark(1002, 2));
        assertTrue(BookmarksR.hasBookmark(1002, 1));
        BookmarksR.deleteBookmark(1002);
        assertEquals(Collections.emptyList(), BookmarksR.getBookmarksByIssueId(1002));
        // Issue 1001's bookmark remains, and it belongs to app 579 too.
        assertEquals(1, BookmarksR.getBookmarksForApp(579).size());
    }

    private static DataItemEntity item(int id, int type) {
        DataItemEntity item = new DataItemEntity();
        item.setId(id);
        item.setType(type);
        item.setAppId(579);
        item.setName("Wydanie " + id);
        return item;
    }

    private static ActionR action(int area, String value) {
        ActionR.CreateAction(1, 1002, areaJson(area, "video", value));
        // The key is issue, page and area joined by underscores. This action is on page 1 of issue
        // 1002.
        return ActionR.GetByKey("1002_1_" + area);
    }

    private static void area(int page, int area) {
        ActionR.CreateAction(page, 1002, areaJson(area, "link", "https://www.example.org/" + area));
    }

    private static InteractivitiApi api(int area) {
        // Gson reads the same JSON into the API model, so merged areas match the ones CreateAction
        // stores.
        return new Gson().fromJson(areaJson(area, "link", "https://www.example.org/" + area), InteractivitiApi.class);
    }

    private static JsonObject areaJson(int area, String type, String value) {
        JsonObject json = new JsonParser().parse("{\"position_x\": 10, \"position_y\": 10, \"width\": 20, \"height\": 20,"
                + " \"icon_x\": 0, \"icon_y\": 0, \"icon_is_visible\": true, \"area_is_visible\": true,"
                + " \"icon_color\": \"FFFFFFFF\", \"icon_background_color\": \"000000FF\"}").getAsJsonObject();
        json.addProperty("area_number", area);
        json.addProperty("type", type);
        JsonObject data = new JsonObject();
        data.addProperty("value", value);
        json.add("data", data);
        return json;
    }

    private static java.util.List<Integer> bounds(View view) {
        return Arrays.asList(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
