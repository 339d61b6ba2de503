/*
 * Lets the user pick a content language, stores its id through AppHelper and moves on to the
 * category screen, clearing the task so this screen is not kept behind it. It also implements the
 * DataProcessing callback, whose startIssueActivity opens the main screen in the same way.
 */
package com.quanorix.medical.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanorix.medical.R;
import com.quanorix.medical.processing.DataProcessing;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;

public class LanguageActivity extends Activity implements View.OnClickListener,
        DataProcessing.Callback {

    private static final String TAG = LanguageActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language);

        findViewById(R.id.language_cz).setOnClickListener(this);
        findViewById(R.id.language_hu).setOnClickListener(this);
        findViewById(R.id.language_pl).setOnClickListener(this);
        findViewById(R.id.language_sk).setOnClickListener(this);
    }

    /**
     * Maps the tapped button to its language id. A view that matches no case leaves -1, which is
     * still stored before the category screen starts.
     */
    @Override
    public void onClick(View v) {
        int langId = -1;
        switch (v.getId()) {
            case R.id.language_cz:
                Logcat.i(TAG, "Lang: CZ");
                langId = AppHelper.LANG_CZ_ID;
                break;
            case R.id.language_hu:
                Logcat.i(TAG, "Lang: HU");
                langId = AppHelper.LANG_HU_ID;
                break;
            case R.id.language_mk:
                Logcat.i(TAG, "Lang: MK");
                langId = AppHelper.LANG_MK_ID;
                break;
            case R.id.language_pl:
                Logcat.i(TAG, "Lang: PL");
                langId = AppHelper.LANG_PL_ID;
                break;
            case R.id.language_sk:
                Logcat.i(TAG, "Lang: SK");
                langId = AppHelper.LANG_SK_ID;
                break;
        }
        AppHelper.SetId(this, langId);
        startCategoryActivity();
    }

    /**
     * NEW_TASK with CLEAR_TASK removes every earlier activity in the task, so Back from the
     * category screen leaves the app instead of returning here.
     */
    public void startCategoryActivity() {

        Intent intent = new Intent(this, CategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Navigator.startActivity(this, intent);
        finish();
    }

    @Override
    public void startIssueActivity() {

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Navigator.startActivity(this, intent);
        finish();
    }

    /**
     * Nothing on this screen needs hiding, so the callback does nothing.
     */
    @Override
    public void hideProgressBar() {}
}
