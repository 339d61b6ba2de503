/*
 * Checks the language screen. Tapping the Czech option must store the Czech language id through
 * AppHelper and then start the category picker.
 */
package com.quanorix.medical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quanorix.medical.activity.CategoryActivity;
import com.quanorix.medical.activity.LanguageActivity;
import com.quanorix.medical.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.quanorix.host.HostRunner;

@RunWith(HostRunner.class)
public class LanguageActivityTest {

    @Test
    public void languageIsStoredAndCategoryPickerOpens() {
        // setup() drives the activity through create, start and resume, so its views exist and
        // take clicks.
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class).setup().get();

        activity.findViewById(R.id.language_cz).performClick();

        assertEquals(AppHelper.LANG_CZ_ID, AppHelper.GetId(activity));
        // This reads the intent the click queued. No waiting is used, so the picker must be
        // started inside the click.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
    }
}
