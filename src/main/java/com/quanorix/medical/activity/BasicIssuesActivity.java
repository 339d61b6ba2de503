/*
 * Shows the app's basic issues in a grid, filtered between all and unread entries by a radio
 * group, and opens a chosen issue in MuPDFActivity after downloading it. onCreate tints the
 * top-bar icons, shows an offline marker when there is no network, and sizes the grid with
 * BasicIssueImageHelper. onResume and each radio change rebuild the adapter from DBManager, using
 * the app mask. A click starts DownloadBasicIssueAsyncTask with this activity as listener; its
 * callbacks show a progress dialog on start and hide it on finish or failure. On finish the entry
 * is saved as downloaded and read, then the PDF is opened if its file exists.
 */
package com.quanorix.medical.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.quanorix.medical.R;
import com.quanorix.medical.adapter.BasicIssueRecyclerViewAdapter;
import com.quanorix.medical.database.tables.BasicIssueEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.DownloadBasicIssueAsyncTask;
import com.quanorix.medical.manager.DownloadBasicIssueProgressListener;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.BasicIssueImageHelper;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.NetworkManager;

import java.util.List;

/**
 * Acts as download listener, item click listener and radio listener at once, so all three
 * callbacks share mDialog and the current adapter.
 */
public class BasicIssuesActivity extends BaseActivity implements DownloadBasicIssueProgressListener, BasicIssueRecyclerViewAdapter.ItemClickListener, RadioGroup.OnCheckedChangeListener {
    private final static String TAG = BasicIssuesActivity.class.getName();
    public Drawable mOfflineIcon;
    private RadioGroup mRadioGroup;
    private RadioButton mAll, mUnread;
    private RecyclerView mRecyclerView;
    private BasicIssueRecyclerViewAdapter mAdapter;
    private AlertDialog mDialog;
    /**
     * Column count and item size, computed once in onCreate and reused for every new adapter.
     */
    private BasicIssueImageHelper.GridParams mGridParams;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_issues);

        int topbarIconColor = ContextCompat.getColor(this, R.color.topbar_icon_color);

        // MULTIPLY blends the drawable's colours with topbarIconColor instead of replacing them
        // outright.
        Drawable backDrawable = getResources().getDrawable(R.drawable.back_arrow);
        backDrawable.setColorFilter(topbarIconColor, PorterDuff.Mode.MULTIPLY);
        ImageView backImage = findViewById(R.id.basicIssues_back);
        backImage.setImageDrawable(backDrawable);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mOfflineIcon = getResources().getDrawable(R.drawable.offlineico);
        mOfflineIcon.setColorFilter(topbarIconColor, PorterDuff.Mode.MULTIPLY);
        ImageView offline = findViewById(R.id.basicIssues_offline);
        offline.setImageDrawable(mOfflineIcon);
        // Connectivity is checked only here, so the offline marker does not change if the network
        // comes or goes while the screen is open.
        if (!NetworkManager.isConnected(this)) {
            offline.setVisibility(View.VISIBLE);
            Toast.makeText(this, getString(R.string.offline_category_disabled), Toast.LENGTH_SHORT)
                    .show();
        } else {
            offline.setVisibility(View.INVISIBLE);
        }

        offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "OFFLINE MODE", Toast.LENGTH_LONG).show();
            }
        });

        mRecyclerView = findViewById(R.id.basicIssues_recyclerView);
        mGridParams = BasicIssueImageHelper.Calculate(this);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, mGridParams.getNumberOfColumns()));
        mRadioGroup = findViewById(R.id.basicIssues_radioGroup);
        mAll = findViewById(R.id.basicIssues_radioAll);
        mUnread = findViewById(R.id.basicIssues_radioUnread);
        mRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If no button is checked, the id is -1. setAdapter(int) then matches no case and keeps
        // the old adapter, while setSelectedRadio falls to its else branch and bolds Unread.
        setAdapter(mRadioGroup.getCheckedRadioButtonId());
        setSelectedRadio(mRadioGroup.getCheckedRadioButtonId());
    }

    /**
     * Any id other than the All button, including -1, bolds Unread.
     */
    private void setSelectedRadio(int id) {
        if (id == R.id.basicIssues_radioAll) {
            mAll.setTypeface(null, Typeface.BOLD);
            mUnread.setTypeface(null, Typeface.NORMAL);
        } else {
            mAll.setTypeface(null, Typeface.NORMAL);
            mUnread.setTypeface(null, Typeface.BOLD);
        }
    }

    /**
     * Builds a fresh adapter for each list rather than updating the old one, passing the grid cell
     * size from mGridParams.
     */
    private void setAdapter(List<BasicIssueEntity> basicIssueEntities) {
        mAdapter = new BasicIssueRecyclerViewAdapter(this, basicIssueEntities, mGridParams.getWidth(), mGridParams.getHeight());
        mAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(View view, BasicIssueEntity basicIssueEntity) {
        Logcat.i(TAG, "Clicked: " + basicIssueEntity.toString());
        // A new task is created per click because an AsyncTask instance can be executed only once.
        new DownloadBasicIssueAsyncTask(this, this).execute(basicIssueEntity);
    }

    @Override
    public void onDownloadStarted() {
        Logcat.i(TAG, "onDownloadStarted");
        showProgressBar();
    }

    private void showProgressBar() {
        // The dialog is built on the first download and reused after that.
        if (mDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog);
            builder.setView(R.layout.progress_dialog);
            mDialog = builder.create();
        }
        mDialog.show();
    }

    private void hideProgressBar() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDownloadFinished(BasicIssueEntity entity) {
        // The flags are saved before the file check, so the entry is stored as downloaded and read
        // even when its file is then not found.
        entity.setDownloaded(true);
        entity.setReaded(true);
        DBManager.getInstance().updateBasicIssue(entity);
        Uri uri = Uri.parse(entity.getFilePath());
        Logcat.i(TAG, "PDF URI: " + uri);
        Intent intent = new Intent(this, MuPDFActivity.class);
        // These extras pass -1 for the data item id and index and 1 for item_ulotki, and carry
        // this entry's id and page count in its place.
        if (FileManager.isFileExist(entity.getFilePath())) {
            intent.setData(uri);
            intent.putExtra("pdf_path", entity.getFilePath());
            intent.putExtra("data_item_id", -1);
            intent.putExtra("item_index", -1);
            intent.putExtra("item_ulotki", 1);
            intent.putExtra("item_ulotka_id", entity.getId());
            intent.putExtra("item_ulotka_pagenum", entity.getPagesNum());
            intent.putExtra("ExtraActionBArActions", false);
            // Both branches hide the dialog before leaving this path, so it never stays open after
            // a finished download.
            hideProgressBar();
            Navigator.startActivity(this, intent);
        } else {
            hideProgressBar();
            Toast.makeText(this, getString(R.string.offline_ulotka), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onDownloadFailed() {
        Logcat.i(TAG, "onDownloadFailed");
        hideProgressBar();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        setAdapter(checkedId);
    }

    /**
     * Overload taking a radio id: it loads all or only unread issues filtered by AppHelper.GetMask
     * and bolds the matching label; any other id changes nothing.
     */
    private void setAdapter(int id) {
        switch (id) {
            case R.id.basicIssues_radioAll: {
                setAdapter(DBManager.getInstance().getBasicIssues(AppHelper.GetMask(this)));
                mAll.setTypeface(null, Typeface.BOLD);
                mUnread.setTypeface(null, Typeface.NORMAL);
                break;
            }
            case R.id.basicIssues_radioUnread: {
                setAdapter(DBManager.getInstance().getBasicIssuesUnread(AppHelper.GetMask(this)));
                mUnread.setTypeface(null, Typeface.BOLD);
                mAll.setTypeface(null, Typeface.NORMAL);
                break;
            }
        }
    }
}
