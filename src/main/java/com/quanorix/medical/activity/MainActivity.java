/*
 * Main screen of the app: shows the list of issues, a large preview of the first issue, a banner,
 * a publisher logo and a popup settings menu. onCreate sets up Firebase and the content view, then
 * initViews finds the views, builds the list adapter and calls refresh, which reapplies images,
 * colours and list data; the inherited refreshViews hook also leads to refresh. The activity binds
 * to DownloadService between onStart and onStop, and tapping the large preview asks that service
 * to download the issue. The service reports back through the DownloadDataItemProgressListener
 * callbacks, which show or hide the progress overlay and lock or unlock the screen orientation.
 */
package com.quanorix.medical.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.quanorix.activity.BaseRefreshActivity;
import com.quanorix.activity.LoginActivity;
import com.quanorix.medical.R;
import com.quanorix.medical.adapter.LayoutAdapter;
import com.quanorix.medical.custom.HorizontalItemDecoration;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.DownloadDataItemProgressListener;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.BookmarksR;
import com.quanorix.medical.service.DownloadService;
import com.quanorix.medical.util.AppHelper;
import com.quanorix.medical.util.DownloadImageTask;
import com.quanorix.medical.util.FileUtils;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.NetworkManager;
import com.quanorix.medical.util.QuanorixHelper;
import com.quanorix.medical.util.TextHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Locale;

public final class MainActivity extends BaseRefreshActivity implements DownloadDataItemProgressListener,
		OnClickListener, DialogInterface.OnClickListener, OnCheckedChangeListener {

	private static final String TAG = MainActivity.class.getSimpleName();

	private ImageView mBannerView;
	private ImageView mBigItemPreview;
	private TextView mBigItemName;
	private TextView mTvPrice;
	private TextView mDescription1;
	private LinearLayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;
	private LayoutAdapter mLayoutAdapter;
	/**
	 * Overlay label and container for download progress; hidden in onCreate and toggled together
	 * by downloadStateChanged.
	 */
	public TextView mDownloadProgress;
	public View mDownloadContainer;

	private ImageView mLogoImage;
	private ImageButton mMenuImageButton;
	private ImageButton mMenuBackImageButton;
	private View mBookmarkImageButton;
	private View mTopBar;
	private RadioGroup mRadioGroupIssues;
	private RadioButton mRadioButtonIssues;
	private RadioButton mRadioButtonBought;

	/**
	 * Most recently built settings popup; onClick dismisses it after handling any click other than
	 * the menu button.
	 */
	private PopupWindow mPopUp;
	private ImageView mBackgroundImage;
	private View mBackgroundColor;
	private View mLiniaPion;
	private View mRadioGroupDivider;
	/**
	 * Set and cleared by mConnection; openIssue only uses the service while the flag is true.
	 */
	private DownloadService mDownloadService;
	private boolean isDownloadServiceBound;

	public MainActivity() {
		super(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Firebase is initialised and the portrait lock requested before super.onCreate and
		// setContentView run.
		FirebaseApp.initializeApp(this);
		if (getResources().getBoolean(R.bool.kiosk_portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// initViews must run after setContentView, because every view it looks up comes from
		// activity_main.
		initViews();
		if (!NetworkManager.isConnected(this)) {
			Toast.makeText(this, getString(R.string.offline_category_disabled), Toast.LENGTH_SHORT).show();
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The overlay starts hidden and is only shown again when onDownloadStarted calls
		// downloadStateChanged(true).
		mDownloadContainer.setVisibility(View.GONE);

		// The topic name is the fixed prefix followed by the app id, so every install of the same
		// app joins the same topic; the listener only logs whether the subscription worked.
		final String topic = "publuu_app_" + AppHelper.GetAppId(this.getApplicationContext());
		FirebaseMessaging.getInstance().subscribeToTopic(topic)
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						String msg = "Subsribed for topic: " + topic;
						if (!task.isSuccessful()) {
							msg = "Subsribed for topic: FAILED";
						}
						Log.d(TAG, msg);
					}
				});
	}

	private void bindDownloadService() {
		Intent intent = new Intent(this, DownloadService.class);
		bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}

	private void unbindDownloadService() {
		unbindService(mConnection);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Binding here and unbinding in onStop keeps each start paired with one stop, so the
		// connection is held only while the activity is visible.
		bindDownloadService();
	}

	@Override
	public void onStop() {
		super.onStop();
		unbindDownloadService();
	}

	/**
	 * Receives the service through its binder; the cast requires DownloadService to return a
	 * DownloadServiceBinder from binding.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder binder) {
			Logcat.i(TAG, "onServiceConnected");
			DownloadService.DownloadServiceBinder serviceBinder = (DownloadService.DownloadServiceBinder) binder;
			mDownloadService = serviceBinder.getService();
			isDownloadServiceBound = true;
		}

		public void onServiceDisconnected(ComponentName className) {
			Logcat.i(TAG, "onServiceDisconnected");
			isDownloadServiceBound = false;
			mDownloadService = null;
		}
	};

	private void showAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg);
		builder.setCancelable(true);

		builder.setPositiveButton("OK", (dialog, id) -> dialog.cancel());

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		Logcat.e(TAG, "onRequestPermissionsResult");

		// Only request code 6 is handled; results for any other code are ignored.
		if (requestCode == 6) {

			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// permission was granted, restart the activity
				showAlert("Dziękujemy za przyznanie uprawnień.");

				// Relaunches the screen with its own intent so it is rebuilt now that the
				// permission is granted.
				Intent i = getIntent();
				finish();
				startActivity(i);

			} else {
				Logcat.e("KIOSK Z", "Permision denied");
			}

		}

	}

	public void onBackPressed() {
		// Back does not return to a previous screen; it logs out, and logout then decides between
		// the login screen and closing.
		logout();
	}

	private void initViews() {

		mDownloadProgress = findViewById(R.id.modalProgressTV);
		mDownloadContainer = findViewById(R.id.modalProgressFL);
		mRadioGroupIssues = findViewById(R.id.radio_group_issues);
		mRadioGroupIssues.setOnCheckedChangeListener(this);
		mRadioButtonBought = findViewById(R.id.radio_bought);
		mRadioButtonIssues = findViewById(R.id.radio_issues);
		mRadioGroupDivider = findViewById(R.id.radio_group_divider);
		mBackgroundImage = findViewById(R.id.background);
		mBackgroundColor = findViewById(R.id.backgroundColor);
		mLogoImage = findViewById(R.id.ivLogo);
		mLogoImage.setOnClickListener(this);
		mMenuBackImageButton = findViewById(R.id.btn_backtocat);
		mMenuBackImageButton.setOnClickListener(this);
		mMenuImageButton = findViewById(R.id.btn_menu);
		mMenuImageButton.setOnClickListener(this);
		mBookmarkImageButton = findViewById(R.id.btn_bookmarks);
		mBookmarkImageButton.setOnClickListener(this);
		mTopBar = findViewById(R.id.top_bar);
		mRecyclerView = findViewById(R.id.list);
		mBigItemName = findViewById(R.id.tvTitle);
		mTvPrice = findViewById(R.id.tvPrice);
		mDescription1 = findViewById(R.id.tvDescription1);
		mLiniaPion = findViewById(R.id.liniaPion);
		mBigItemPreview = findViewById(R.id.iv_pic);
		mBannerView = findViewById(R.id.ivBannerView);
		mLayoutManager = new LinearLayoutManager(this);
		// The same vertical_list flag picks the list direction here and the decoration below, so
		// both always agree.
		mLayoutManager.setOrientation(isListVertical() ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);

		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setHasFixedSize(true);
		if (isListVertical()) {
			mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
				LinearLayoutManager.VERTICAL));
		} else {
			mRecyclerView.addItemDecoration(new HorizontalItemDecoration(this,
					R.dimen.horizontal_horizontal_decorator_offset));
		}
		mRecyclerView.setLongClickable(true);

		// The adapter starts with the data set of whichever tab is checked in the layout: bought
		// items for radio_bought, otherwise all items for this app id, and that tab's label is
		// made bold.
		if (mRadioGroupIssues.getCheckedRadioButtonId() == R.id.radio_bought) {
			mLayoutAdapter = new LayoutAdapter(
				MainActivity.this,
					DBManager.getInstance().getBoughtItems(AppHelper.GetAppId(this)),
				mPublisher.freeIssues(), this);

			mRadioButtonBought.setTypeface(null, Typeface.BOLD);
		} else {
			mLayoutAdapter = new LayoutAdapter(
				MainActivity.this,
				DBManager.getInstance().getAllItemsByAppId(AppHelper.GetAppId(this)),
				mPublisher.freeIssues(), this);

			mRadioButtonIssues.setTypeface(null, Typeface.BOLD);
		}
		mLayoutAdapter.setTextColor(getResources().getColor(R.color.body_text_color));
		mRecyclerView.setAdapter(mLayoutAdapter);


		mBannerView.setOnClickListener(this);
		if (mBigItemPreview != null) {
			mBigItemPreview.setOnClickListener(this);
		}
		// refresh relies on mLayoutAdapter, so it has to come after the adapter is created above.
		refresh();
	}

	private boolean isListVertical() {
		return getResources().getBoolean(R.bool.vertical_list);
	}

	public void refresh() {

		final String logoImageUrl = mPublisher.getLogoImageUrl();
		// When the logo URL is the same text as ImagesUrl the bundled default logo is used;
		// otherwise a copy already saved on the device is preferred over loading from the network.
		if (mPublisher.ImagesUrl.contentEquals(logoImageUrl)) {
			mLogoImage.setImageDrawable(this.getDrawable(R.drawable.default_mobile_logo_pl));
		} else {

			final String logoImageName = mPublisher.getLogoImageName();
			if(FileManager.IsImageDownloaded(this,logoImageName)){
				final String localLogoImageUrl = FileManager.GetImagePath(this,logoImageName);
				Picasso.with(this).load(new File(localLogoImageUrl)).into(mLogoImage);
			} else {
				Picasso.with(this).load(mPublisher.getLogoImageUrl()).into(mLogoImage);
			}
		}

		QuanorixHelper.setImageViewColor(R.color.navigation_icon_color,
				findViewById(R.id.btn_bookmarks), getResources()
						.getDrawable(R.drawable.ic_bookmarks), this);

		if (QuanorixHelper.isSubscriptionEnabled(this)) {
			QuanorixHelper.setImageViewColor(R.color.navigation_icon_color,
					findViewById(R.id.btn_menu), getResources()
							.getDrawable(R.drawable.ic_menu), this);
		} else {
			// INVISIBLE keeps the menu button's space in the top bar, while the back button below
			// is removed with GONE when there is only one category.
			mMenuImageButton.setVisibility(View.INVISIBLE);
		}

		if (QuanorixHelper.isMultiCat(this)) {
			QuanorixHelper.setImageViewColor(R.color.navigation_icon_color,
					findViewById(R.id.btn_backtocat), getResources()
							.getDrawable(R.drawable.ic_back), this);
			mMenuBackImageButton.setVisibility(View.VISIBLE);
		} else {
			mMenuBackImageButton.setVisibility(View.GONE);
		}

		mTopBar.setBackgroundColor(getResources().getColor(
				R.color.navigation_background_color));
		mBackgroundColor.setBackgroundColor(getResources().getColor(R.color.body_background_color));

		// Background image follows the same rule as the logo: local file if already saved,
		// otherwise the remote image, scaled to fill and cropped.
		if(mPublisher.hasBackgroundImage()){
			final String backgroundImageName= mPublisher.getBackgroundImageName();
			if(FileManager.IsImageDownloaded(this, backgroundImageName)){
				final String localImage = FileManager.GetImagePath(this, backgroundImageName);
				Picasso.with(this).load(new File(localImage)).fit().centerCrop().into(mBackgroundImage);
			} else {
				Picasso.with(this).load(this.mPublisher.getBackgroundImage()).fit().centerCrop().into(mBackgroundImage);
			}
		} else {
			mBackgroundImage.setImageDrawable(null);
		}

		if (mRadioGroupIssues != null) {
			if (getResources().getBoolean(R.bool.tab_widget_transparent)) {
				mRadioGroupIssues.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			} else {
				mRadioGroupIssues.setBackgroundColor(getResources().getColor(
						R.color.navigation_background_color));
			}
			mRadioButtonIssues.setTextColor(getResources().getColor(
					R.color.tab_active_text_color));
			mRadioButtonBought.setTextColor(getResources().getColor(
					R.color.tab_active_text_color));
			mRadioGroupDivider.setBackgroundColor(getResources().getColor(
					R.color.tab_active_text_color));
			// With free issues the tabs are hidden, since the bought/all split is then not shown.
			mRadioGroupIssues.setVisibility(mPublisher.freeIssues() ? View.GONE
					: View.VISIBLE);
		}

		mLayoutAdapter.setTextColor(getResources().getColor(R.color.body_text_color));
		// The checked tab keeps its data set, as in onCheckedChanged.
		mLayoutAdapter.updateContent(mRadioGroupIssues.getCheckedRadioButtonId() == R.id.radio_bought
				? DBManager.getInstance().getBoughtItems(AppHelper.GetAppId(this))
				: DBManager.getInstance().getAllItemsByAppId(AppHelper.GetAppId(this)),
				mPublisher.freeIssues());

		// Banner and big preview are refreshed last, after the list content has been updated.
		refreshBanner();
		refreshBigPreview();

	}

	private void refreshBanner() {
		// Without a banner image the view is cleared and collapsed, so a stale image never stays
		// visible.
		if (mPublisher.hasBannerImage()) {
			final String url = mPublisher.getBannerImageUrl();
			mBannerView.setVisibility(View.VISIBLE);

			Picasso.with(this).load(url).into(mBannerView);
		} else {
			mBannerView.setImageDrawable(null);
			mBannerView.setVisibility(View.GONE);
		}
	}

	private void refreshBigPreview() {

		// Portrait-only builds skip the big preview entirely, and setupPriceTV checks the same
		// flag.
		if (getResources().getBoolean(R.bool.kiosk_portrait_only)) {
			return;
		}

		DataItemEntity entity = DBManager.getInstance().getFirstIssueForAppId(AppHelper.GetAppId(this));
		String url = entity.getCoverImageUrl();
		final String path = getExternalFilesDir(null).getPath();
		// Covers are cached in the external files directory as "<id>_cover.jpg"; for id 17 the
		// path ends in "/17_cover.jpg". deleteOfflineContent removes this directory, after which
		// the cover is loaded from the URL again.
		final String fileName = entity.getId() + "_cover.jpg";

		final File file = new File(path + "/" + fileName);
		if (file.exists()) {
			final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			// A file that exists but cannot be decoded is fetched again by DownloadImageTask,
			// which is given a name with an added "xx" prefix.
			if (bitmap == null) {
				new DownloadImageTask(mBigItemPreview, path, "xx" + fileName).execute(url);
			} else {
				mBigItemPreview.setImageBitmap(bitmap);
			}
		} else {
			Picasso.with(this).load(url).into(mBigItemPreview);
		}

		// prepare colors
		Resources resources = this.getResources();
		if (mDescription1 != null) {
			mDescription1.setTextColor(resources.getColor(R.color.body_text_color));
		}

		if (mTvPrice != null) {
			mTvPrice.setTextColor(resources.getColor(R.color.body_text_color));
		}

		if (mBigItemName != null) {
			mBigItemName.setTextColor(resources.getColor(R.color.body_text_color));
		}

		if (mLiniaPion != null) {
			mLiniaPion.setBackgroundColor(resources.getColor(R.color.body_separator_color));
		}

		// The issue id stored as the tag is what onClick passes to openIssue when the preview is
		// tapped.
		mBigItemPreview.setTag(entity.getId());
		mBigItemName.setText(entity.getName());
		setupPriceTV(entity);
		mBigItemName.setTypeface(ResourcesCompat.getFont(this,R.font.lato));
		mDescription1.setTypeface(ResourcesCompat.getFont(this,R.font.lato_light));
		mDescription1.setText(TextHelper.Bold(entity.getD1()));
	}

	private void setupPriceTV(DataItemEntity entity){

		if(getResources().getBoolean(R.bool.kiosk_portrait_only)) {
			return;
		}

		mTvPrice.setTypeface(ResourcesCompat.getFont(this,R.font.lato_light));

		final int priceMode = mPublisher.getAppPriceMode();
		// Price mode 0 hides the price; any other mode shows either the free label or the currency
		// code, a space and the price text.
		if(priceMode  == 0) {
			mTvPrice.setVisibility(View.GONE);
		} else {
			final String language = Locale.getDefault().getLanguage();
			// The currency code is chosen from the device's default language, not from the issue.
			final String currency = QuanorixHelper.getCurrencyCode(language);

			mTvPrice.setVisibility(View.VISIBLE);

			boolean isFree = entity.isFree();
			if (isFree) {
				mTvPrice.setText(R.string.free);
			} else {
				String price = ""+entity.getPriceText();
				mTvPrice.setText(currency + " "+ price);
			}

		}

	}

	/**
	 * The two bundles differ only in the type value, 0 here and 1 in allBought.
	 */
	private Bundle allItems() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		return bundle;
	}

	private Bundle allBought() {
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		return bundle;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bookmarks:
				Intent bookmarksIntent = new Intent(this,BookmarksGridActivity.class);
				Navigator.startActivity(this,bookmarksIntent);
				break;

			case R.id.btn_menu:
				if (v.getVisibility() == View.VISIBLE) {
					initDialogView();
				}
				// Returns early so the dismiss at the end does not close the popup that
				// initDialogView has just shown.
				return;

			case R.id.menuDeleteOfflineContent:
				showDeleteOfflineContentDialog();
				break;

			case R.id.iv_pic:
				// The tag was set by refreshBigPreview to the first issue's id.
				this.openIssue(v.getTag());
				break;

			case R.id.ivBannerView:
				this.openBanner();
				break;

			case R.id.category_language:
				if (NetworkManager.isConnected(this)) {
					Intent langIntent = new Intent(this,LanguageActivity.class);
					Navigator.startActivity(this,langIntent);
				} else {
					Toast.makeText(this,getString(R.string.offline_lang_disabled), Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.rowPP:
				// The popup rows open pages in the browser; the app id is added as a query
				// parameter so the page matches this app.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://publuu.com/privacy/index.php?pid=" + AppHelper.GetAppId(this) + "&l=pl")));
				break;

			case R.id.rowTOU:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://publuu.com/terms/index.php?pid=" +AppHelper.GetAppId(this)+"&l=pl")));
				break;

			case R.id.rowKonf:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.magazine.example/konferencje/")));
				break;

			case R.id.rowInfo:
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.magazine.example/prenumerata/")));
				break;
		}

		// Clicks on popup rows end here and close the menu; views without a case, such as the logo
		// and the back button, only dismiss the popup.
		if (mPopUp != null) {
			mPopUp.dismiss();
		}
	}

	private void logout() {
		// Logout always happens first, whatever screen follows.
		AppHelper.Logout(this);
		// in viewer mode go back to LoginActivity, otherwise close MainActivity
		if (QuanorixHelper.isViewerMode(this)) {
			Intent loginIntent = new Intent(this,LoginActivity.class);
			Navigator.startActivity(this,loginIntent);
		} else {
			finish();
		}
	}

	private void openIssue(Object tag) {
		Logcat.i(TAG, "IssueApi id: " + tag);
		// A null tag is logged and ignored, so tapping a preview that never got a tag does
		// nothing.
		if(tag == null) {
			Logcat.e(TAG, "IssueId null pointer");
			return;
		}
		// The tag is parsed from its text, so it has to print as a plain integer such as "17".
		int id = Integer.parseInt(tag.toString());
		// When the service is not bound, the tap starts no download and nothing is shown.
		if (isDownloadServiceBound) {
			mDownloadService.download(this,id);
		}
	}

	private void openBanner(){
		String url = this.mPublisher.BannerUrl;
		if(url != null && url.compareTo("") != 0) {
			if(url.contains("http") == false){
				url = "http://"+url;
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}

	private void showDeleteOfflineContentDialog() {
		// The activity itself handles both buttons; its DialogInterface onClick acts only on the
		// positive one.
		new AlertDialog.Builder(this)
				.setMessage(R.string.offline_content_delete_confirmation)
				.setPositiveButton(R.string.yes, this)
				.setNegativeButton(R.string.no, this)
				.show();
	}

	private void initDialogView() {
		// The popup is placed from the window's top-left corner: y is the action bar height plus
		// the top margin, so with 56 px and 8 px it starts 64 px down, and x is the banner right
		// margin.
		float space_top = getResources().getDimension(R.dimen.action_bar_height)
				+ getResources().getDimension(R.dimen.subscription_top_margin);
		float space_width = getResources().getDimension(R.dimen.subscription_dialog_width);
		float space_right = getResources().getDimension(R.dimen.banner_right_margin);

		View layout = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.dialog_subscription, null, false);
		mPopUp = new PopupWindow(layout, (int) space_width,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set together with outside touchability so touches outside the
		// popup reach the interceptor below.
		mPopUp.setBackgroundDrawable(new BitmapDrawable());
		mPopUp.setOutsideTouchable(true);

		mPopUp.setTouchInterceptor((view, motionEvent) -> {
			if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
				mPopUp.dismiss();

				// true oznacza na motion event został skonsumowany, więc więcej się
				// nie dzieje
				// false znaczy, ze motion event moze byc dalej user przez
				// klikniecie inea strony
				return true;
			}
			return false;
		});
		mPopUp.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY,
				(int) space_right, (int) space_top);
		// The listeners are attached after the popup is shown; they route each row back to this
		// activity's onClick.
		layout.findViewById(R.id.menuDeleteOfflineContent).setOnClickListener(this);
		layout.findViewById(R.id.rowPP).setOnClickListener(this);
		layout.findViewById(R.id.rowTOU).setOnClickListener(this);
		layout.findViewById(R.id.rowKonf).setOnClickListener(this);
		layout.findViewById(R.id.rowInfo).setOnClickListener(this);
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int button) {
		if (button == DialogInterface.BUTTON_POSITIVE) {
			// Only the positive button deletes; the negative button simply closes the dialog.
			deleteOfflineContent();
		}
	}

	private void deleteOfflineContent() {
		final String path = getExternalFilesDir(null).getPath();
		Logcat.i(TAG, "Delete offline content, path: " + path);
		// The whole external files directory is deleted, which takes the cached covers with it as
		// well as any downloaded content stored there.
		FileUtils.Delete(new File(path), null);

		// usun z bazy zakladki
		BookmarksR.deleteAll();

		Toast.makeText(this, R.string.offline_content_deleted, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void refreshViews() {
		// Hook from the base class; it reuses the full refresh so both paths update the screen the
		// same way.
		refresh();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		// Switching tabs swaps the bold label and reloads the adapter with the matching query, as
		// refresh does for whichever tab is checked.
		if (id == R.id.radio_bought) {
			mRadioButtonIssues.setTypeface(null, Typeface.NORMAL);
			mRadioButtonBought.setTypeface(null, Typeface.BOLD);
			mLayoutAdapter.updateContent(
					DBManager.getInstance().getBoughtItems(AppHelper.GetAppId(this)),
					mPublisher.freeIssues());
		} else if (id == R.id.radio_issues) {
			mRadioButtonBought.setTypeface(null, Typeface.NORMAL);
			mRadioButtonIssues.setTypeface(null, Typeface.BOLD);
			mLayoutAdapter.updateContent(
					DBManager.getInstance().getAllItemsByAppId(AppHelper.GetAppId(this)),
					mPublisher.freeIssues());
		}
	}

	@Override
	public void onDownloadStarted() {
		Logcat.i(TAG, "onDownloadStarted");
		downloadStateChanged(true);
	}

	@Override
	public void onDownloadFinished(DataItemEntity issue) {
		Logcat.i(TAG, "onDownloadFinished");
		downloadStateChanged(false);
	}

	@Override
	public void onDownloadProgress(final int prog) {
		// The label is updated on the UI thread; for prog 42 it reads "42 %".
		runOnUiThread(() -> {
			String progress = "" + prog + " %";
			Logcat.i(TAG, progress);
			mDownloadProgress.setText(progress);
		});
	}

	@Override
	public void onDownloadFailed() {
		Logcat.e(TAG, "onDownloadFailed");
		downloadStateChanged(false);
	}

	@Override
	public void noInternetConnection() {
		Logcat.i(TAG, "noInternetConnection");
		// Hides the overlay and unlocks orientation exactly as a finished or failed download does,
		// then tells the user.
		downloadStateChanged(false);
		Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
	}

	private void downloadStateChanged(boolean show) {
		Logcat.i(TAG, "Profiler: downloadStateChanged: " + show);
		// Locking orientation during a download keeps a rotation from changing the screen while
		// the overlay is up. In portrait, a rotation of 90 or 180 requests reverse portrait; in
		// landscape, 180 or 270 requests reverse landscape, so 270 in landscape gives reverse
		// landscape and 90 gives normal landscape.
		if (show) {
			// Lock orientation to the current one while downloading.
			if (!getResources().getBoolean(R.bool.kiosk_portrait_only)) {
				final int rotation = getRotation();
				final int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (rotation == 90 || rotation == 180) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else {
					if (rotation == 180 || rotation == 270) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			}
		} else {
			// Portrait-only builds keep the lock set in onCreate, so orientation is released only
			// on other builds.
			if(!getResources().getBoolean(R.bool.kiosk_portrait_only)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}

		// Container and label are always shown or hidden together.
		mDownloadContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		mDownloadProgress.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	// Display rotation in degrees.
	public int getRotation() {
		// Converts the display's Surface rotation constant to degrees; any value other than 0, 90
		// or 180 degrees is reported as 270.
		final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int rotation = windowManager.getDefaultDisplay().getOrientation();
		switch (rotation) {
			case Surface.ROTATION_0:
				return 0;
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			default:
				return 270;
		}
	}
}
