/*
 * Shows three category image buttons and a language button. A category tap stores the chosen
 * category and a derived app id through AppHelper, shows a progress dialog and starts sync jobs.
 * The leaflet category then opens BasicIssuesActivity right away. The other categories run
 * DataProcessing with this activity as its callback, and startIssueActivity then replaces the
 * whole task with MainActivity. The dialog is created once, reused, and dismissed in onResume.
 * Changing language is allowed only while a network connection is available.
 */
package com.quanorix.medical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.quanorix.medical.R;
import com.quanorix.medical.job.BasicIssueSyncJob;
import com.quanorix.medical.job.PublisherSyncJob;
import com.quanorix.medical.processing.DataProcessing;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.NetworkManager;

public class CategoryActivity extends BaseActivity implements View.OnClickListener, DataProcessing.Callback {
    private AlertDialog mDialog;
    private static final String TAG = CategoryActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        findViewById(R.id.cat_1).setOnClickListener(this);
        findViewById(R.id.cat_2).setOnClickListener(this);
        findViewById(R.id.cat_3).setOnClickListener(this);
        findViewById(R.id.category_language).setOnClickListener(this);
        findViewById(R.id.category_language_opis).setOnClickListener(this);
        ((ImageView) findViewById(R.id.category_language)).setImageResource(AppHelper.GetIconResource(this));
        ((Button) findViewById(R.id.category_language_opis)).setText(R.string.change_language);
        // This has to run after setContentView, because it looks up the category views from the
        // inflated layout.
        setCorrectImagesForButtons();
    }

    /**
     * A resource id of 0 means the category has no icon, so its button is removed from the layout
     * with GONE. A non-zero id also sets VISIBLE again, so a button hidden earlier comes back.
     */
    private void setCategoryButtonImage(ImageView imageView, int resource) {
        if (resource == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resource);
        }

    }

    private void setCorrectImagesForButtons() {
        ImageView cat_1 = findViewById(R.id.cat_1);
        ImageView cat_2 = findViewById(R.id.cat_2);
        ImageView cat_3 = findViewById(R.id.cat_3);

        setCategoryButtonImage(cat_1, AppHelper.GetIconResourceForCat1(CategoryActivity.this));
        setCategoryButtonImage(cat_2, AppHelper.GetIconResourceForCat2(CategoryActivity.this));
        setCategoryButtonImage(cat_3, AppHelper.GetIconResourceForCat3(CategoryActivity.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ON RESUME CA", "ON RESUME CA");
        hideProgressBar();
    }

    private void showProgressBar() {
        // The dialog is built on first use and kept in mDialog, so repeated taps reuse one dialog
        // instead of stacking new ones. hideProgressBar depends on this field to find it.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(CategoryActivity.this, R.style.Theme_AppCompat_Dialog)
                    .setView(R.layout.progress_dialog)
                    .create();

        }
        mDialog.show();
    }

    @Override
    public void hideProgressBar() {
        // The field is still null if no category has been opened yet, so onResume before any tap
        // does nothing.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void openCategory(int id, int categoryId) {
        showProgressBar();
        // The category is stored before the app id is derived and before GetCategoryId reads it
        // back below. The app id is stored before PublisherSyncJob receives it through GetAppId.
        AppHelper.SetCategoryId(CategoryActivity.this, categoryId);
        AppHelper.SetAppId(CategoryActivity.this, AppHelper.GetAppIdBaseOnCatAndLang(this));

        // The leaflet category opens BasicIssuesActivity directly. The other categories run
        // DataProcessing, which ends in startIssueActivity through the callback.
        if (AppHelper.GetCategoryId(this) == AppHelper.CAT_ULOTKI_ID) {
            Logcat.e("LOG1", "onParseFinished - ULOTKI ! ");
            BasicIssueSyncJob.runJobImmediately();
            Navigator.startActivity(CategoryActivity.this, new Intent(CategoryActivity.this, BasicIssuesActivity.class));
        } else {
            BasicIssueSyncJob.runJobImmediately();
            PublisherSyncJob.runJobImmediately(AppHelper.GetAppId(this));
            // Passing this activity as the DataProcessing.Callback is how startIssueActivity is
            // reached on this path.
            new DataProcessing(this).exec(CategoryActivity.this, -1);
        }
    }

    @Override
    public void onClick(View v) {
        // Each category case logs the id and passes its own category constant to openCategory.
        // Both language views share one case.
        switch (v.getId()) {
            case R.id.cat_1:
                Logcat.i(TAG,"CAT: CZASOPISMA FOR LANG:" + AppHelper.GetId(this));
                openCategory(-1, AppHelper.CAT_CZASOPISMA_ID);
                break;
            case R.id.cat_2:
                Logcat.i(TAG,"CAT: KATALOGI FOR LANG:" + AppHelper.GetId(this));
                openCategory(-1, AppHelper.CAT_KATALOGI_ID);
                break;
            case R.id.cat_3:
                Logcat.i(TAG,"CAT: ULOTKI FOR LANG:" + AppHelper.GetId(this));
                openCategory(-1, AppHelper.CAT_ULOTKI_ID);
                break;
            case R.id.category_language_opis:
            case R.id.category_language:
                // When offline, a toast explains why the language screen is blocked, and the break
                // skips the navigation.
                if(!NetworkManager.isConnected(this)){
                    Toast.makeText(this,getString(R.string.offline_lang_disabled),Toast.LENGTH_LONG).show();
                    break;
                }
                Navigator.startActivity(CategoryActivity.this, new Intent(CategoryActivity.this, LanguageActivity.class));
        }


    }

    @Override
    public void startIssueActivity() {
        Intent intent = new Intent(CategoryActivity.this, MainActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
        // MainActivity becomes the root and Back cannot return here. finish() also ends this
        // instance explicitly.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
        Navigator.startActivity(CategoryActivity.this, intent);
        finish();
    }
}
