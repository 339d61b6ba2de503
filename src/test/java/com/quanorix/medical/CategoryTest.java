/*
 * Robolectric tests of the category picker. Choosing a category stores the category and app id,
 * then opens either the kiosk or the leaflets. The language button works only online, and the
 * category images follow the stored language. Each test stores a language first and then builds
 * the picker fully resumed.
 */
package com.quanorix.medical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanorix.host.Host;
import com.quanorix.host.HostRunner;
import com.quanorix.medical.activity.BasicIssuesActivity;
import com.quanorix.medical.activity.CategoryActivity;
import com.quanorix.medical.activity.LanguageActivity;
import com.quanorix.medical.activity.MainActivity;
import com.quanorix.medical.database2.PublisherDatabase;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class CategoryTest {

    @Test
    public void categorySetsTheAppIdSyncsAndOpensTheKiosk() {
        CategoryActivity picker = open(AppHelper.LANG_PL_ID);
        picker.findViewById(R.id.cat_1).performClick();

        // The click alone must store both ids; the started kiosk intent is checked only
        // afterwards.
        assertEquals(AppHelper.CAT_CZASOPISMA_ID, AppHelper.GetCategoryId(picker));
        assertEquals(AppHelper.APP_PL_KAT_ID, AppHelper.GetAppId(picker));
        Intent next = Host.awaitStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // After the jobs run, both syncs must finish: two leaflet issues under APP_PL_MASK in the
        // ORMLite store, and the publisher row in Room.
        Host.runJobs();
        Host.until(() -> DBManager.getInstance().getBasicIssues(AppHelper.APP_PL_MASK).size() == 2, 10_000);
        Host.until(() -> PublisherDatabase.getInstance(Host.app()).getPublisherDao().get(AppHelper.APP_PL_KAT_ID) != null, 10_000);

        MainActivity kiosk = Host.launch(next);
        RecyclerView list = kiosk.findViewById(R.id.list);
        // The kiosk then lists exactly one issue for this app id, checked by its name in row 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Katalog medyczny 2024", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void leafletCategoryOpensTheLeaflets() {
        CategoryActivity picker = open(AppHelper.LANG_PL_ID);
        picker.findViewById(R.id.cat_3).performClick();
        assertEquals(BasicIssuesActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void languageButtonOpensTheLanguagesOnlyOnline() {
        CategoryActivity picker = open(AppHelper.LANG_PL_ID);
        // The first click, made while online, is on the description view; the offline click below
        // is on the language button itself.
        picker.findViewById(R.id.category_language_opis).performClick();
        assertEquals(LanguageActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        // With a null active network the picker counts as offline. It shows the offline toast and
        // starts no activity.
        shadowOf(picker.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        picker.findViewById(R.id.category_language).performClick();
        assertEquals(picker.getString(R.string.offline_lang_disabled), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Host.nextStarted());
    }

    @Test
    public void categoryImagesFollowTheLanguage() {
        CategoryActivity picker = open(AppHelper.LANG_HU_ID);
        // With the LANG_HU_ID language the second category is hidden and the third shows a
        // drawable specific to that language.
        assertEquals(View.GONE, picker.findViewById(R.id.cat_2).getVisibility());
        assertEquals(R.drawable.ulotki_hu, shadowOf(((android.widget.ImageView) picker.findViewById(R.id.cat_3)).getDrawable()).getCreatedFromResId());
    }

    /**
     * The language is stored before the activity is built, so onCreate already reads it. setup
     * takes the activity through create, start and resume.
     */
    private static CategoryActivity open(int language) {
        AppHelper.SetId(Host.app(), language);
        return Robolectric.buildActivity(CategoryActivity.class).setup().get();
    }
}
