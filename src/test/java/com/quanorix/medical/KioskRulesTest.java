/*
 * Checks of kiosk rules. They cover the price label LayoutAdapter picks for each issue, name
 * centring in free mode, which stored issues count as bought, how PublisherEntity derives image
 * names and URLs, and how Res overrides colours from the design. Every issue belongs to app 579,
 * and adapter rows are bound by hand without a RecyclerView.
 */
package com.quanorix.medical;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.quanorix.host.Host;
import com.quanorix.host.HostRunner;
import com.quanorix.medical.activity.resources.Res;
import com.quanorix.medical.adapter.LayoutAdapter;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.database2.entity.PublisherEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.PurchasesR;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(HostRunner.class)
public class KioskRulesTest {

    @Test
    public void priceShowsFreeBoughtOrThePrice() {
        DataItemEntity free = item(1, true, false, false);
        DataItemEntity byCode = item(2, false, true, false);
        DataItemEntity byInApp = item(3, false, false, true);
        DataItemEntity paid = item(4, false, false, false);
        List<DataItemEntity> items = Arrays.asList(free, byCode, byInApp, paid);
        String bought = Host.app().getString(R.string.bought);

        // The free issue shows the free text and either purchase flag shows bought. Only the issue
        // with no flag shows its price text.
        assertEquals(Arrays.asList(Host.app().getString(R.string.free), bought, bought, "$4.99"), prices(items, false));
        // In free-issues mode every price label is blank, whatever the flags.
        assertEquals(Arrays.asList("", "", "", ""), prices(items, true));

        // After a purchase of the subscription product is recorded, the issue with no flag also
        // reads as bought.
        PurchasesR.createPurchase("com.publuu.579.prenumerata_roczna", true, paid);
        assertEquals(bought, prices(Collections.singletonList(paid), false).get(0));
    }

    @Test
    public void freeModeCentresTheName() {
        LayoutAdapter.SimpleViewHolder holder = bind(new LayoutAdapter(Host.app(),
                Collections.singletonList(item(1, false, false, false)), true, null), 0);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, holder.mItemName.getGravity());
    }

    @Test
    public void boughtItemsAreThoseBoughtByCodeOrInAppOrAllWithASubscription() {
        DataItemEntity byCode = item(2, false, true, false);
        for (DataItemEntity item : Arrays.asList(item(1, false, false, false), byCode, item(3, false, false, true))) {
            DBManager.getInstance().storeItem(item);
        }
        // Of the three stored issues, only those bought by code or in-app count, giving 2.
        assertEquals(2, DBManager.getInstance().getBoughtItems(579).size());

        PurchasesR.createPurchase("com.publuu.579.prenumerata_roczna", true, byCode);
        // With a subscription purchase all three count, including the issue with no flag.
        assertEquals(3, DBManager.getInstance().getBoughtItems(579).size());
    }

    @Test
    public void imageNamesAreTheTimeAndExtensionOfTheDesignImages() {
        // Design JSON with a logo path that has a t query value and a background path without one.
        PublisherEntity publisher = new PublisherEntity(579, "P", null, null,
                "{\"logo_image\":\"logo.png?t=123\",\"background_image\":\"tlo.jpg\"}",
                null, null, null, null, null, null, "http://images/", 1, "{}");
        // The name is the t value plus the path's extension: logo.png?t=123 gives 123.png. tlo.jpg
        // has no t value, so its name is empty.
        assertEquals("123.png", publisher.getLogoImageName());
        assertEquals("", publisher.getBackgroundImageName());
        // The URL is the image base argument followed by the logo path, query included.
        assertEquals("http://images/logo.png?t=123", publisher.getLogoImageUrl());
    }

    @Test
    public void designColoursOverrideColourResourcesOfTheSameNameInRrggbbaaOrder() {
        Resources resources = Host.app().getResources();
        Res res = new Res(resources, Collections.singletonMap("body_text_color", "FF000080"));
        // The map value is read as RRGGBBAA and turned into ARGB, so FF000080 becomes 0x80FF0000:
        // red at about half alpha.
        assertEquals(0x80FF0000, res.getColor(R.color.body_text_color));
        // A colour the map does not name falls back to the app's own resource value.
        assertEquals(resources.getColor(R.color.navigation_icon_color, null), res.getColor(R.color.navigation_icon_color));
    }

    private static DataItemEntity item(int id, boolean free, boolean byCode, boolean byInApp) {
        DataItemEntity item = new DataItemEntity();
        item.setId(id);
        item.setAppId(579);
        item.setName("Wydanie " + id);
        item.setFree(free);
        item.setIsBoughtByCode(byCode);
        item.setIsBoughtByInApp(byInApp);
        item.setPriceText("$4.99");
        return item;
    }

    private static List<String> prices(List<DataItemEntity> items, boolean freeIssues) {
        LayoutAdapter adapter = new LayoutAdapter(Host.app(), items, freeIssues, null);
        String[] prices = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            prices[i] = bind(adapter, i).mItemPrice.getText().toString();
        }
        return Arrays.asList(prices);
    }

    private static LayoutAdapter.SimpleViewHolder bind(LayoutAdapter adapter, int position) {
        // A bare FrameLayout serves as the parent and 0 as the view type. Binding directly yields
        // the holder with no layout or scrolling involved.
        LayoutAdapter.SimpleViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(Host.app()), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}
