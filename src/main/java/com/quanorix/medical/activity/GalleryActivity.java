/*
 * Shows a full-screen, swipeable gallery of the photos stored for one data item and action, as
 * URLs handed to GalleryPagerAdapter. onCreate sets up the window and reads the item id, action id
 * and start index from the intent extras. It then builds the URL list and moves the pager to the
 * start index. Tapping a page toggles the action bar, and leaving the screen always reports
 * RESULT_OK to the caller.
 */
package com.quanorix.medical.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import com.quanorix.medical.R;
import com.quanorix.medical.adapter.GalleryPagerAdapter;
import com.quanorix.medical.constants.AppConstants;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.PhotoR;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.QuanorixHelper;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public final class GalleryActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final String TAG = GalleryActivity.class.getName();
	private ViewPager mGalleryPager;
	private GalleryPagerAdapter mAdapter;
	private int mDataItemId;
	private int mActionEntityId;
	private List<String> mListOfFiles;
	private ImageButton mBackButton;

	/**
	 * Every page shares this listener through the adapter. The bar is hidden, not removed, so a
	 * tap can bring it back.
	 */
	private final View.OnClickListener mClickListener = v -> {

		if (getActionBar().isShowing()) {
			getActionBar().hide();
		} else {
			getActionBar().show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fullscreen is set and the action bar feature is requested before setContentView. The bar
		// then starts hidden so the gallery opens full-screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();

		initActionBar();

		setContentView(R.layout.gallery_activity);

		mGalleryPager = findViewById(R.id.galleryPager);

		Bundle extras = getIntent().getExtras();

		// Without a data_item_id extra no adapter is set and the pager stays empty. Missing
		// action_entity and item_index extras read as 0 through Bundle.getInt.
		if (extras != null && extras.containsKey("data_item_id")) {
			mDataItemId = extras.getInt("data_item_id");
			mActionEntityId = extras.getInt("action_entity");
			getListOfFiles();
			mAdapter = new GalleryPagerAdapter(this, mListOfFiles, true);
			mAdapter.setOnClickListener(mClickListener);
			mGalleryPager.setAdapter(mAdapter);
			mGalleryPager.setCurrentItem(extras.getInt("item_index", 0));
		}
	}

	@Override
	public void finish() {
		// Every exit, including Back, passes through finish, so the caller always receives
		// RESULT_OK with an empty intent.
		setResult(Activity.RESULT_OK, new Intent());
		super.finish();
	}

	/**
	 * Fills mListOfFiles in the order the photo query returns its rows. Each stored path is either
	 * kept as it is or prefixed with the resource base URL.
	 */
	public void getListOfFiles() {
		DataItemEntity dataItem = DBManager.getInstance().getItemByParentId(mDataItemId);
		mListOfFiles = new ArrayList<>();
		String storageDirectory = getFullPath("",dataItem);
		String dirPath = getExternalFilesDir(null).getPath() + "/" + storageDirectory;

		RealmResults<PhotoR> items = PhotoR.getPhotosFromDBByIssueIdActionId(mDataItemId,mActionEntityId);

		for (PhotoR curr : items) {
            String old_path = curr.getPath();
			Logcat.i(TAG,"File path: " + AppConstants.BASE_DOWNLOAD_URL_RESOURCES + old_path);
            // Paths on the publisher host are already full URLs
            if(old_path.contains("books.publisher.example")) {
				mListOfFiles.add(old_path);
				continue;
			}
            // For example, a stored path "a/b.jpg" becomes BASE_DOWNLOAD_URL_RESOURCES followed
            // directly by "a/b.jpg", with no separator added.
            String new_path = AppConstants.BASE_DOWNLOAD_URL_RESOURCES + curr.getPath();
            mListOfFiles.add(new_path);

		}
	}

	/**
	 * Recurses upward, prepending "/" + id at each step until it reaches an item whose parent id
	 * is 0. For item 7 whose lookup yields item 3 with parent 0, the result is "/3/7". A null
	 * lookup at any level makes the whole result null.
	 */
	private String getFullPath(String fullPath, DataItemEntity dataItem){
		if(dataItem == null){
			return null;
		}
		if(dataItem.getParentId()==0){
			return "/" + dataItem.getId() + fullPath;
		}
		return  getFullPath("/" + dataItem.getId() + fullPath, DBManager.getInstance().getItemByParentId(dataItem.getParentId()));
	}

	private void initActionBar() {
		// The tinted back icon is taken from the action bar's custom view, so that view must
		// contain ivBackButton.
		mBackButton = getActionBar().getCustomView().findViewById(R.id.ivBackButton);
		QuanorixHelper.setImageViewColor(R.color.topbar_icon_color, mBackButton,  getResources().getDrawable(R.drawable.ic_back), this);
		mBackButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button goes through onBackPressed, which ends in finish, so the caller still
		// receives RESULT_OK.
		if(v.getId() == R.id.ivBackButton) {
			onBackPressed();
		}
	}
}
