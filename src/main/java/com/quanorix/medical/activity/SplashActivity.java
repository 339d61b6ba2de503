/*
 * Routes the app at launch. With an app id of -1 it goes to login; otherwise it starts a publisher
 * sync and picks the next screen. Multi-category or multi-language apps go to categories or
 * language choice, or straight to the issue list when offline. Other apps run DataProcessing,
 * which calls back startIssueActivity. Each start method finishes the splash so it is not left in
 * the back stack.
 */
package com.quanorix.medical.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.StrictMode;

import com.quanorix.activity.LoginActivity;
import com.quanorix.medical.R;
import com.quanorix.medical.api.ApiConstants;
import com.quanorix.medical.job.PublisherSyncJob;
import com.quanorix.medical.processing.DataProcessing;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.NetworkManager;
import com.quanorix.medical.util.QuanorixHelper;

public final class SplashActivity extends BaseActivity implements
        DataProcessing.Callback {

    public static final String TAG = SplashActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getResources().getBoolean(R.bool.kiosk_portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Resets the PDF downloading flag on every launch.
        QuanorixHelper.SetPdfIsDownloading(this, false);

        setContentView(R.layout.activity_splash);
        // Outside viewer mode the app id is overwritten with the fixed publisher id on every
        // launch; in viewer mode the stored value is kept, and a stored -1 sends the user to
        // login.
        if (!QuanorixHelper.isViewerMode((this))) {

            AppHelper.SetAppId(this, ApiConstants.PUBLISHER_ID);
        }

        int appId = AppHelper.GetAppId(this);

        if (appId == -1) {
            startLoginActivity();
        } else {
            // Replaces this thread's policy with one that permits everything, so StrictMode flags
            // nothing that later runs on the main thread, such as disk or network access.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            PublisherSyncJob.runJobImmediately(appId);

            if ((QuanorixHelper.isMultiCat(this) || QuanorixHelper.isMultiLang(this))) {
                if (NetworkManager.isConnected(this)) {
                    // With an id already stored, multi-category apps reopen the category list and
                    // multi-language-only apps load data directly; without one, the language
                    // screen asks for it.
                    if (AppHelper.IsIdSet(this)) {
                        if (QuanorixHelper.isMultiCat(this)) {
                            startCategoryActivity();
                        } else {
                            (new DataProcessing(this)).exec(this, -1);
                        }
                    } else {
                        startLanguageActivity();
                    }
                } else {
                    startIssueActivity();
                }

            } else {
                (new DataProcessing(this)).exec(this, -1);
            }
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        Navigator.startActivity(this, intent);
        finish();
    }

    private void startLanguageActivity() {

        Intent intent = new Intent(this, LanguageActivity.class);
        Navigator.startActivity(this, intent);
        finish();
    }

    public void startCategoryActivity() {

        Intent intent = new Intent(this, CategoryActivity.class);
        Navigator.startActivity(this, intent);
        finish();
    }

    @Override
    public void startIssueActivity() {

        Intent intent = new Intent(this, MainActivity.class);
        Navigator.startActivity(this, intent);
        finish();
    }

    @Override
    public void hideProgressBar() {}
}
