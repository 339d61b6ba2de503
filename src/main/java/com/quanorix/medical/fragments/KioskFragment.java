/*
 * Fragment that shows a kiosk of issues for the current app id, with a RecyclerView list filled
 * from DBManager according to the "type" argument, a large preview of one issue, and a banner
 * image. It binds DownloadService in onCreate and unbinds it in onDestroy. Picking an issue
 * registers this fragment as the service callback under that issue's id. When online, it runs
 * DataProcessing, whose startIssueActivity callback switches to the child item and starts its
 * download. Download callbacks toggle a modal progress overlay on the hosting MainActivity and
 * lock the screen orientation while a download is in progress. When offline, a fully downloaded
 * issue is opened through a PendingIntent after an open log is sent.
 */
package com.quanorix.medical.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.quanorix.medical.R;
import com.quanorix.medical.activity.MainActivity;
import com.quanorix.medical.activity.SplashActivity;
import com.quanorix.medical.adapter.LayoutAdapter;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.custom.DividerItemDecoration;
import com.quanorix.medical.database.tables.ActionEntity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.DownloadDataItemProgressListener;
import com.quanorix.medical.model.LayoutColors;
import com.quanorix.medical.processing.DataProcessing;
import com.quanorix.medical.service.DownloadService;
import com.quanorix.medical.util.DownloadImageTask;
import com.quanorix.medical.util.IntentHelper;
import com.quanorix.medical.util.LanguageHelper;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.NetworkManager;
import com.quanorix.medical.util.QuanorixHelper;
import com.quanorix.medical.util.TextHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class KioskFragment extends Fragment implements DownloadDataItemProgressListener, View.OnClickListener, DataProcessing.Callback {
    /**
     * Static, so it is shared by every instance; the most recent initArgs call decides which list
     * each instance loads (0 all, 1 bought, 2 favourites).
     */
    private static int mType;
    /**
     * Static as well; onCreateView overwrites it from LanguageHelper, and prepareContent reads it.
     */
    private static int mAppId;
    private TextView mBigItemName;
    private TextView mTvPrice;
    private TextView mDescription1;
    private ImageView mBigItemPreview;
    private View mInflatedView;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private Activity mAttachedActivity;
    /**
     * The issue that big-cover clicks, download registration and startIssueActivity act on; null
     * until onCreateView finds a first issue or a thumbnail is clicked.
     */
    private DataItemEntity issueCurrentlyLoaded;
    /**
     * Left null by prepareContent when mType is not 0, 1 or 2, in which case updateListHierarchy
     * does nothing.
     */
    private List<DataItemEntity> newContent;
    private DataItemEntity issueToOpenInPreview;
    private FrameLayout mBigCoverMask;
    private LayoutAdapter mLayoutAdapter;
    private DownloadService mDownloadService;
    /**
     * True only between onServiceConnected and onServiceDisconnected; openDownloadIssue registers
     * with the service only while this is set.
     */
    private boolean isDownloadServiceBound;
    private ImageView mTrashButton;
    /**
     * Static and filled only by the onResume settings response; bannerReload(false) dereferences
     * it, so it must not run before that response arrives.
     */
    private static LayoutColors mColorsText;

    public KioskFragment() {
    }

    /**
     * Without arguments, mType keeps whatever value the static field already holds, which starts
     * at 0.
     */
    private void initArgs() {
        if (getArguments() != null) {
            mType = getArguments().getInt("type");
        }
    }

    /**
     * Pre-API-23 attach path; it stores the activity that is later cast to MainActivity throughout
     * the class.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mAttachedActivity = activity;
    }

    /**
     * API 23+ attach path; it stores the context only when it is an Activity.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            mAttachedActivity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding is asynchronous, so mDownloadService stays null until onServiceConnected runs,
        // which may be after the view is built.
        bindDownloadService();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutManager = new LinearLayoutManager(mAttachedActivity);
        mInflatedView = inflater.inflate(R.layout.fragment_kiosk_view, container, false);
        mAppId = LanguageHelper.GetAppId(getContext());

        // Read before the list is set up; this issue becomes the initial big preview and
        // selection.
        DataItemEntity issue = DBManager.getInstance().getFirstIssueForAppId(mAppId);

        // When offline, the list's layout manager is set early; initList below repeats the lookup
        // and sets it again either way.
        if (!NetworkManager.isConnected(mAttachedActivity)) {
            mRecyclerView = (RecyclerView) mInflatedView.findViewById(R.id.list);

            // Falls back to the activity's view tree when the fragment layout has no list.
            if (mRecyclerView == null) {
                mRecyclerView = (RecyclerView) mAttachedActivity.findViewById(R.id.list);
            }
            mLayoutManager.setOrientation(isListVertical() ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
        }


        // Order matters: initViews assigns mBannerView, which bannerReload needs; initList creates
        // mLayoutAdapter and prepareContent fills newContent, and updateListHierarchy needs both.
        initViews(mInflatedView);
        downloadStateChanged(false);
        initList();
        prepareContent();
        updateListHierarchy();
        if (issue != null) {
            issueCurrentlyLoaded = issue;
            // In portrait-only builds the big preview is not filled, matching initViews, which
            // skips the trash button there.
            if (!getResources().getBoolean(R.bool.kiosk_portrait_only)) {
                this.reloadBigView(this.issueCurrentlyLoaded);
            }
            this.bannerReload(true);
        } else {
            // With no issue in the database, neither the preview nor the banner is loaded.
            return mInflatedView;
        }
        return (View) mInflatedView;
    }

    private void reloadBigView(DataItemEntity issue) {
        this.setBigPreview(issue);
    }

    /**
     * With true, it shows baner_offline.png from the external-files DEMO folder, or the bundled
     * drawable if that file is absent. With false, it uses the server settings: a click opens
     * banerwww, and the image comes from a cached copy or is downloaded. The download is saved
     * twice, once under its own file name and once as baner_offline.png, so a later offline reload
     * finds it.
     */
    private void bannerReload(boolean isOfflineImage) {
        String DEMOPAREND_DIR_PATH = getContext().getExternalFilesDir(null).getPath() + "/DEMO";
        File testFile = new File(DEMOPAREND_DIR_PATH + "/baner_offline.png");
        ImageView ivBanerView = mBannerView;
        if (isOfflineImage) {
            if (testFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(testFile.getAbsolutePath());
                mBannerView.setImageBitmap(bitmap);
            } else {
                mBannerView.setImageResource(R.drawable.baner_quanorix);

            }
        } else {

            final String banerwww = mColorsText.getBanerwww();
            ivBanerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLinkInBrowser(banerwww);
                }
            });
            String banerstring = mColorsText.getBanerurl();
            // The file name is the last path segment, so "…/img/top.png" becomes "top.png"; a URL
            // ending in "/" leaves no trailing element and takes the segment before it.
            String[] split = banerstring.split("/");
            int countOfElements = split.length - 1;
            String fileName = split[countOfElements];


            File baner = new File(DEMOPAREND_DIR_PATH + "/" + fileName);
            if (baner.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(baner.getAbsolutePath());
                ivBanerView.setImageBitmap(bitmap);
            } else {
                new DownloadImageTask((ImageView) ivBanerView, getContext(), DEMOPAREND_DIR_PATH, fileName).execute(banerstring);
                new DownloadImageTask((ImageView) ivBanerView, getContext(), DEMOPAREND_DIR_PATH, "baner_offline.png").execute(banerstring);
            }
        }
    }

    /**
     * Build-time flag that decides whether onResume replaces the offline banner with the server
     * one.
     */
    private boolean isBanerOnline() {
        return getResources().getBoolean(R.bool.banner_online);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the settings and the online banner are refreshed each time the
        // fragment returns to the foreground.
        ApiServiceManager.getColors(LanguageHelper.GetAppId(getActivity())).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                JsonElement object = response.body();
                // Retrofit gives a null body for unsuccessful responses; the isAdded check keeps
                // getResources and getContext from being used on a detached fragment.
                if (object == null || !isAdded()) {
                    return;
                }
                Logcat.d(SplashActivity.TAG, object.getAsJsonObject().toString());
                mColorsText = new Gson().fromJson(object.getAsJsonObject().toString(), LayoutColors.class);
                if (isBanerOnline()) {
                    KioskFragment.this.bannerReload(false);
                }

                mColorsText.getTopLogoOnline().booleanValue();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // The failure toast is shown only while the fragment is still attached.
                if (isAdded()) {
                    Toast.makeText(KioskFragment.this.getContext(), "Tryb offline", Toast.LENGTH_LONG).show();
                }

            }

        });
    }

    /**
     * Assigned in initViews; bannerReload reads it without a null check.
     */
    private ImageView mBannerView;

    /**
     * Binds the preview widgets and their listeners, then clears the texts. The trash button
     * exists only when the layout is not portrait-only.
     */
    private void initViews(View view) {
        mBigItemName = (TextView) view.findViewById(R.id.tvTitle);
        mTvPrice = (TextView) view.findViewById(R.id.tvPrice);
        mDescription1 = (TextView) view.findViewById(R.id.tvDescription1);
        mBigCoverMask = (FrameLayout) view.findViewById(R.id.bigCoverMask);

        if (!getResources().getBoolean(R.bool.kiosk_portrait_only)) {
            mTrashButton = (ImageView) view.findViewById(R.id.trashButton);
            mTrashButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    alertView("Skasuj pliki offline", getString(R.string.delete_offline_files));
                }
            });
        }

        mBigItemPreview = (ImageView) view.findViewById(R.id.iv_pic);
        mBannerView = (ImageView) view.findViewById(R.id.ivBannerView);
        mBigItemPreview.setOnClickListener(mOnBigItemClickListener);
        mBigItemPreview.setOnLongClickListener(mOnBigItemLongClickListener);
        clearBigPreview();
    }

    /**
     * Empties the texts until setBigPreview fills them for a chosen issue.
     */
    private void clearBigPreview() {
        mBigItemName.setText("");
        mTvPrice.setText("");
        mDescription1.setText("");
    }

    /**
     * The image is loaded from "<id>_1.jpg" in the DEMO folder when present; for example, id 42
     * gives "42_1.jpg". If no such file exists, Picasso loads the cover URL instead. The texts are
     * set whichever way the image is loaded.
     */
    private void setBigPreview(DataItemEntity item) {
        String imageUrl = "http://covers.example/Resources/" + item.getCoverImageName();
        String DEMOPAREND_DIR_PATH = getContext().getExternalFilesDir(null).getPath() + "/DEMO";
        String fileName = item.getId() + "_1.jpg";
        File testFile = new File(DEMOPAREND_DIR_PATH + "/" + fileName);

        if (testFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(testFile.getAbsolutePath());
            // BitmapFactory returns null for an undecodable file; the download is then saved under
            // an "xx" prefix, such as "xx42_1.jpg", rather than the checked name.
            if (bitmap == null) {
                new DownloadImageTask((ImageView) mBigItemPreview, getContext(), DEMOPAREND_DIR_PATH, "xx" + fileName).execute(imageUrl);

            } else {
                mBigItemPreview.setImageBitmap(bitmap);
            }
        } else {
            Picasso.with(mAttachedActivity).load(imageUrl).into(mBigItemPreview);
        }

        mBigItemName.setText(item.getName());
        mTvPrice.setText(item.getPriceText());
        mDescription1.setText(TextHelper.Bold(item.getD1()));
    }

    /**
     * Ignores clicks until an issue has been selected.
     */
    private View.OnClickListener mOnBigItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (issueCurrentlyLoaded != null) {
                bigCoverClicked(issueCurrentlyLoaded);
            }
        }
    };
    /**
     * Shows the cover mask and makes it clickable so it takes later touches; returning true
     * consumes the long press, so no click follows it.
     */
    private View.OnLongClickListener mOnBigItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mBigCoverMask.setClickable(true);
            mBigCoverMask.setVisibility(View.VISIBLE);
            return true;
        }
    };

    /**
     * Confirmation dialog built with the fragment's context; "NIE" cancels it.
     */
    private void alertView(String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeButton("NIE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoge, int which) {
                dialoge.cancel();
            }
        });
        dialog.setPositiveButton("TAK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoge, int which) {
            }
        });
        dialog.show();
    }

    /**
     * The local list shadows the field and is copied into it at the end, so any type other than 0,
     * 1 or 2 leaves the field null.
     */
    private void prepareContent() {
        List<DataItemEntity> newContent = null;

        switch (mType) {
            case 0:
                newContent = DBManager.getInstance().getAllItemsByAppId(mAppId);
                Logcat.i("newCont", newContent.toString());

                break;
            case 1:
                newContent = DBManager.getInstance().getBoughtItems(mAppId);
                break;
            case 2:
                newContent = DBManager.getInstance().getFavoriteItemsFromAppId(mAppId);
                break;

            default:
        }

        this.newContent = newContent;
    }

    /**
     * Starts an ACTION_VIEW intent for the URL, letting the system choose the handler.
     */
    private void openLinkInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Needs both the adapter from initList and content from prepareContent; the adapter is set
     * again after each update.
     */
    private void updateListHierarchy() {
        if (mLayoutAdapter != null && newContent != null) {
            mLayoutAdapter.updateContent(newContent);
            mRecyclerView.setAdapter(mLayoutAdapter);
        }
    }

    private boolean isListVertical() {
        return getResources().getBoolean(R.bool.vertical_list);
    }

    /**
     * Returns early when setUserVisibleHint runs before onCreateView has inflated the view;
     * mLayoutAdapter then stays null, so updateListHierarchy skips. The adapter constructor needs
     * the host to be a MainActivity.
     */
    private void initList() {
        if (mInflatedView == null) {
            return;
        }

        mRecyclerView = (RecyclerView) mInflatedView.findViewById(R.id.list);

        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) mAttachedActivity.findViewById(R.id.list);
        }

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager.setOrientation(isListVertical() ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mAttachedActivity, isListVertical() ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL), 0);
        mRecyclerView.setLongClickable(true);

        mLayoutAdapter = new LayoutAdapter((MainActivity) mAttachedActivity, this);
    }

    /**
     * Public entry for a thumbnail tap by adapter position; a null item at that position is
     * ignored.
     */
    public void onthumbclick(int pos) {
        Logcat.e("onthumbclick", "onthumbclick");
        DataItemEntity item = mLayoutAdapter.getItem(pos);
        if (item != null) {
            smallCoverClicked(item);
        }
    }

    public void onthumblongclick(int pos) {
        Logcat.e("onthumblongclick", "onthumblongclick");
    }

    /**
     * Makes the tapped issue the current one, then follows the same path as a big-cover tap.
     */
    private void smallCoverClicked(DataItemEntity issue) {
        issueToOpenInPreview = issue;

        if (!NetworkManager.isConnected(getContext())) {
            Toast.makeText(getContext(), getString(R.string.offline_mode), Toast.LENGTH_LONG).show();
        }

        issueCurrentlyLoaded = issueToOpenInPreview;
        openDownloadIssue();

    }

    private void bigCoverClicked(DataItemEntity issue) {
        issueToOpenInPreview = issue;

        if (!NetworkManager.isConnected(getContext())) {
            Toast.makeText(getContext(), getString(R.string.offline_mode), Toast.LENGTH_LONG).show();
        }

        issueCurrentlyLoaded = issueToOpenInPreview;
        openDownloadIssue();
    }

    /**
     * True only when every action is marked downloaded and the item's own files are present; with
     * no actions, only isItemDownloaded decides.
     */
    private boolean isAllItemDownloaded(DataItemEntity issueDataItemEntity) {
        List<ActionEntity> actions = issueDataItemEntity.getActions();
        for (ActionEntity actionEntity : actions) {
            if (!actionEntity.getDownloaded())
                return false;
        }

        return issueDataItemEntity.isItemDownloaded(getContext());
    }

    /**
     * If the service is not bound yet, onServiceConnected registers the callback later using
     * issueCurrentlyLoaded. Offline, an issue that is not fully downloaded gets only the toast.
     */
    private void openDownloadIssue() {
        if (isDownloadServiceBound) {
            mDownloadService.registerCallback(this, issueCurrentlyLoaded.getId());
        }

        if (NetworkManager.isConnected(mAttachedActivity)) {
            // results come back through the DataProcessing.Callback methods
            new DataProcessing(mAttachedActivity).exec(KioskFragment.this, issueCurrentlyLoaded.getId());
        } else {
            Toast.makeText(getContext(), getString(R.string.offline_mode), Toast.LENGTH_LONG).show();

            if (isAllItemDownloaded(issueCurrentlyLoaded)) {
                handleDownloadedItem(issueCurrentlyLoaded);
            }
        }

    }

    /**
     * The back stack comes from the intent's declared parents; request code 0 with
     * FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and refresh its extras.
     */
    private PendingIntent createResultPendingIntent(DataItemEntity item) {
        final Intent resultIntent = IntentHelper.CreateIntent(mAttachedActivity, item);
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(mAttachedActivity);

        stackBuilder.addNextIntentWithParentStack(resultIntent);

        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * DataProcessing callback: it replaces the current issue with the child of its id. The service
     * registration made in openDownloadIssue keeps the parent's id.
     */
    @Override
    public void startIssueActivity() {
        Logcat.i(SplashActivity.TAG, "startIssueActivity");
        // switch to the child item and let the service download it
        issueCurrentlyLoaded = DBManager.getInstance().getItemByParentId(issueCurrentlyLoaded.getId());
        mDownloadService.download(issueCurrentlyLoaded);
    }

    @Override
    public void hideProgressBar() {
        Logcat.i(SplashActivity.TAG, "hideProgressBar");
    }

    /**
     * The open log is sent without waiting for or using its result; the pending intent is sent
     * only if every part is downloaded, and otherwise only an error is logged.
     */
    private void handleDownloadedItem(DataItemEntity item) {
        String deviceId = QuanorixHelper.getAndroidId(mAttachedActivity);
        ApiServiceManager.sendLog(item.getId(), deviceId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });

        PendingIntent pendingIntent = createResultPendingIntent(item);

        if (isAllItemDownloaded(item)) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Logcat.e(SplashActivity.TAG, "Unable to sen pending Intent", e.fillInStackTrace());
            }
        } else {
            Logcat.e("CONTENT MISSING", "CONTENT MISSING");

        }
    }

    /**
     * On connect, it registers for the current issue if one is chosen. On disconnect, it clears
     * the registration with null and -1 before dropping the reference.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logcat.i(SplashActivity.TAG, "onServiceConnected");
            DownloadService.DownloadServiceBinder binder = (DownloadService.DownloadServiceBinder) service;
            mDownloadService = binder.getService();
            if (issueCurrentlyLoaded != null) {
                mDownloadService.registerCallback(KioskFragment.this, issueCurrentlyLoaded.getId());
            }
            isDownloadServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logcat.i(SplashActivity.TAG, "onServiceDisconnected");
            isDownloadServiceBound = false;
            mDownloadService.registerCallback(null, -1);
            mDownloadService = null;
        }
    };


    /**
     * BIND_AUTO_CREATE creates the service if it is not running; it needs getActivity to be
     * non-null, which holds in onCreate.
     */
    private void bindDownloadService() {
        Intent intent = new Intent(getActivity(), DownloadService.class);
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Pairs with the bind in onCreate; it is called from onDestroy.
     */
    private void unbindDownloadService() {
        getActivity().unbindService(mConnection);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logcat.i(SplashActivity.TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindDownloadService();
    }

    /**
     * Each time the page becomes visible, it rereads the type and reloads the list; before
     * onCreateView, only the content is prepared.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initArgs();
            prepareContent();
            updateListHierarchy();
        }
    }


    /**
     * Progress can be reported off the main thread, so the label update is posted to the UI
     * thread; for example, 42 becomes "42 %".
     */
    private void setProgress(final int progress) {
        mAttachedActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String txt = Integer.toString(progress) + " %";
                Logcat.i(SplashActivity.TAG, txt);
                ((MainActivity) mAttachedActivity).mTvProgress.setText(txt);
            }
        });
    }

    /**
     * Maps the display's orientation index to degrees: 0→0, 1→90, 2→180, and any other value→270.
     */
    public int getRotation() {
        int i = 270;
        int orientation = ((WindowManager) ((MainActivity) this.mAttachedActivity).getSystemService("window")).getDefaultDisplay().getOrientation();
        switch (orientation) {
            case 0:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            default:
                return i;
        }
    }

    /**
     * With true, unless portrait-only, it locks the current orientation. In portrait, a rotation
     * of 90 or 180 requests 9 and any other rotation requests portrait. In landscape, a rotation
     * of 180 or 270 requests 8 and any other rotation requests landscape. With false, it requests
     * -1. onCreateView calls it with false.
     */
    private void downloadStateChanged(boolean state) {
        Logcat.i(SplashActivity.TAG, "downloadStateChanged: " + state);

        MainActivity activity;
        activity = (MainActivity) mAttachedActivity;
        if (state) {
            if (!getResources().getBoolean(R.bool.kiosk_portrait_only)) {
                int rotation = getRotation();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (rotation == 90 || rotation == 180) {
                        activity.setRequestedOrientation(9);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else if (rotation == 180 || rotation == 270) {
                    activity.setRequestedOrientation(8);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        } else if (!getResources().getBoolean(R.bool.kiosk_portrait_only)) {
            activity.setRequestedOrientation(-1);
        }
        // The modal, progress text and circle on MainActivity are always shown or hidden together.
        activity.mModalView.setVisibility(state ? View.VISIBLE : View.GONE);
        activity.mTvProgress.setVisibility(state ? View.VISIBLE : View.GONE);
        activity.mCircleProgressBar.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * The service's start callback shows the overlay; the finished and failed callbacks below hide
     * it.
     */
    @Override
    public void onDownloadStarted() {
        Logcat.i(SplashActivity.TAG, "onDownloadStarted");
        downloadStateChanged(true);
    }

    @Override
    public void onDownloadFinished(DataItemEntity item) {
        Logcat.i(SplashActivity.TAG, "onDownloadFinished");
        downloadStateChanged(false);
    }

    /**
     * Forwards each percentage to the UI-thread label update.
     */
    @Override
    public void onDownloadProgress(int progress) {
        setProgress(progress);
    }

    @Override
    public void onDownloadFailed() {
        Logcat.i(SplashActivity.TAG, "onDownloadFailed");
        downloadStateChanged(false);
    }

    /**
     * Only reads the view id; no branch acts on it.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }


}
