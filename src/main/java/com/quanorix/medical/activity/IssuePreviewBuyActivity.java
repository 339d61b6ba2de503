/*
 * Shows an item's cover with buttons to buy it through in-app billing, buy a subscription, redeem
 * a code or open it, and opens the item once it is owned and on disk. onCreate loads the item by
 * the id in the intent, labels the buttons through updateState, loads the cover from a local cache
 * or the network, and starts the billing helper setup. Purchases launched by purchaseItemMain come
 * back through onActivityResult to the helper and then to mPurchaseFinishedListener, which records
 * the purchase, saves the item and calls showViewPagerCatalog. Code redemption goes to the server
 * in sprawdzCzyKodWlasciwy and ends the same way when it succeeds. mSelectedItem is the shared
 * state that every path reads and writes back.
 */
package com.quanorix.medical.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;

import com.google.gson.JsonElement;
import com.quanorix.medical.R;
import com.quanorix.medical.api.ApiServiceManager;
import com.quanorix.medical.constants.AppConstants;
import com.quanorix.medical.database.tables.ActionEntity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.manager.FileManager;
import com.quanorix.medical.model.PurchasesR;
import com.quanorix.medical.service.DownloadService;
import com.quanorix.medical.util.DataItemEntityHelper;
import com.quanorix.medical.util.IabBroadcastReceiver;
import com.quanorix.medical.util.IabHelper;
import com.quanorix.medical.util.IabResult;
import com.quanorix.medical.util.IntentHelper;
import com.quanorix.medical.util.Logcat;
import com.quanorix.medical.util.Navigator;
import com.quanorix.medical.util.NetworkManager;
import com.quanorix.medical.util.Purchase;
import com.quanorix.medical.util.QuanorixHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Serves as the click listener for its four buttons and as the listener that the billing broadcast
 * receiver calls back.
 */
public class IssuePreviewBuyActivity extends BaseActivity implements View.OnClickListener,
        IabBroadcastReceiver.IabBroadcastListener {

    private static final String TAG = IssuePreviewBuyActivity.class.getName();
    private Button mOpen;
    private Button mOpenSubscription;
    private Button mKod;

    /**
     * Id from the data_item_id extra; it stays 0 when the extra is absent, and updateState reloads
     * mSelectedItem by it each time it runs.
     */
    private int mDataItemId;
    /**
     * Item looked up by mDataItemId; every purchase, download and code path reads it and writes
     * its bought flags back through DBManager.
     */
    private DataItemEntity mSelectedItem;

    private ImageView mViewImage;
    private ImageView mHome;
    // Picasso holds its targets weakly: this keeps the one that saves the cover.
    private Target mCoverTarget;

    /**
     * True only when bindService succeeded, so onDestroy unbinds only a connection that was
     * actually made.
     */
    private boolean mDownloadServiceBound;
    // Downloads the item through the DownloadService, which opens it once it is on disk.
    private final ServiceConnection mDownloadConnection = new ServiceConnection() {
        // Starts the download of mSelectedItem by id as soon as the binding is live, passing null
        // as the first argument.
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            ((DownloadService.DownloadServiceBinder) binder).getService().download(null, mSelectedItem.getId());
        }

        // Nothing to release here, because the connection keeps no reference to the service.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * Code typed into the redeem dialog; it is set just before sprawdzCzyKodWlasciwy sends it.
     */
    private String m_Text;

    /**
     * Billing helper created in onCreate_initBilings; the purchase and activity-result callbacks
     * return early while it is null.
     */
    IabHelper mHelperPreview;
    /**
     * Registered only after billing setup succeeds; its callback is receivedBroadcast.
     */
    IabBroadcastReceiver mBroadcastReceiverPreview;

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Every purchase started by purchaseItemMain reports here after the helper has handled the
        // activity result; each path that grants access saves mSelectedItem and then opens it.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.e(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelperPreview == null) {
                return;
            }

            // A failure with response code 7 is handled like a completed purchase under the name
            // the helper was buying, so the item is marked bought in-app, saved and opened; any
            // other failure is only logged through complain.
            if (result.isFailure()) {
                if (result.getResponse()==7)
                {
                    complain("Ten zakup został już wcześniej zrealizowany. Dostęp został przywrócony.");

                    PurchasesR.createPurchase(mHelperPreview.mPurchasingInAppName, false, mSelectedItem);
                    mSelectedItem.setIsBoughtByInApp(true);
                    DBManager.getInstance().createUpdateItem(mSelectedItem);

                    showViewPagerCatalog(mSelectedItem, false);
                }
                else complain("" + result);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // The yearly subscription SKU is recorded with the subscription flag and does not mark
            // the item itself as bought; every other SKU is recorded as an in-app purchase and
            // sets the item's in-app flag before saving.
            if (purchase.getSku().equals(IabHelper.GetPrenumerataRoczna(getApplicationContext()))) {
                Log.d(TAG, "ZAKUP PRENUMERATY.");
                PurchasesR.createPurchase(purchase.getSku(),true, mSelectedItem);
                DBManager.getInstance().createUpdateItem(mSelectedItem);
                showViewPagerCatalog(mSelectedItem, false);

            }
            else
            {
                // complain only writes to the log, so nothing appears on screen at this point.
                complain("LEcimy z inapem - tu powinnismy trafic po zakupie wydania");

                PurchasesR.createPurchase(purchase.getSku(),false, mSelectedItem);
                mSelectedItem.setIsBoughtByInApp(true);
                DBManager.getInstance().createUpdateItem(mSelectedItem);

                showViewPagerCatalog(mSelectedItem, false);
            }
        }
    };



    /**
     * Billing results arrive here because the purchase flows are launched from this activity; the
     * helper claims the results it started and the rest go to the default handling. While the
     * helper is null, a result is dropped without reaching super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // if we were disposed of in the meantime, quit.
        if (mHelperPreview == null) {
            return;
        }

        // Pass on the activity result to the helper for handling
        if (!mHelperPreview.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so pass it on
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }



    /**
     * Creates the billing helper and starts its asynchronous setup. If setup fails, the listener
     * logs the problem and returns without registering the broadcast receiver.
     */
    private void onCreate_initBilings() {

        final String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelperPreview = new IabHelper(this, base64EncodedPublicKey);
        // enable debug logging
        mHelperPreview.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelperPreview.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelperPreview == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                mBroadcastReceiverPreview = new IabBroadcastReceiver(IssuePreviewBuyActivity.this);
                // Listens for the billing purchases-updated action; the receiver forwards it to
                // receivedBroadcast.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(mBroadcastReceiverPreview, broadcastFilter);

            }
        });
    }

    /**
     * Launches the billing flow for gasID as a subscription when subs is true and as a one-time
     * item otherwise. Both use request code 10001, which comes back through onActivityResult, and
     * both pass the same fixed developer payload. If the helper is already running another async
     * operation, the exception is only logged and nothing is launched.
     */
    public void purchaseItemMain(String gasID, boolean subs) {

        if (subs)
        {
            try {

                final int RC_REQUEST = 10001;
                mHelperPreview.launchSubscriptionPurchaseFlow(this, gasID, RC_REQUEST, mPurchaseFinishedListener, "Quanorix");
            } catch (IabHelper.IabAsyncInProgressException e) {
                complain("Error launching purchase flow. Another async operation in progress.");
            }
        }
        else {
            try {

                final int RC_REQUEST = 10001;
                mHelperPreview.launchPurchaseFlow(this, gasID, RC_REQUEST, mPurchaseFinishedListener, "Quanorix");
            } catch (IabHelper.IabAsyncInProgressException e) {
                complain("Error launching purchase flow. Another async operation in progress.");
            }
        }


    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        // The payload is not checked; every purchase is accepted.
        return true;
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }



    /**
     * Order matters: mSelectedItem is loaded before setImage reads it, and the views are found
     * before listeners are attached to them. If the extra is missing, updateState still looks up
     * id 0. Billing setup starts last and finishes asynchronously.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_preview_buy);


        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            if (extras.containsKey("data_item_id")) {
                mDataItemId = extras.getInt("data_item_id");
                mSelectedItem = DBManager.getInstance().getItemByParentId(mDataItemId);
            }
        }

        initViews();
        initClickListener();
        setImage();
        onCreate_initBilings();
    }

    /**
     * Back always starts MainActivity and finishes this screen, instead of returning to whichever
     * screen opened it.
     */
    @Override
    public void onBackPressed() {
        startMainActivity();
    }

    private void startMainActivity() {
        Intent mainActivity = new Intent(this, MainActivity.class);
        startActivity(mainActivity);
        finish();
    }

    /**
     * Shows the first preview page of the item. For item 42 the local path is
     * <storage>/42/PREVS/thumb_42_1.jpg and the URL ends in /PREVIEWS/thumb_42_1.jpg. A cached
     * file is decoded straight into the view. Otherwise the image is loaded twice, once into the
     * view and once into mCoverTarget, which writes it to the cache. Any exception, such as one
     * from a null item, is printed and leaves the view empty.
     */
    private void setImage()
    {
        try {
            String imageUrl = AppConstants.BASE_DOWNLOAD_URL_PDF + "/PREVIEWS" + "/thumb_" + mSelectedItem.getId() + "_1.jpg";
            File previewDir = new File(Navigator.getStoragePath(this) + "/" + mSelectedItem.getId(), "PREVS");
            // mkdirs creates the item folder and PREVS together, so the later file write has a
            // parent directory.
            if (!previewDir.exists()) {
                previewDir.mkdirs();
            }
            String localPath = previewDir.getAbsolutePath() + "/thumb_" + mSelectedItem.getId() + "_1.jpg";

            boolean fileExists = FileManager.isFileExist(localPath);
            if (fileExists)
            {
                Logcat.i("setupViewPager", Boolean.toString(fileExists));
                mViewImage.setImageBitmap(BitmapFactory.decodeFile(localPath));
            }
            else {
                Picasso.with(this).load(imageUrl).into(mViewImage);
                mCoverTarget = getTarget(imageUrl, localPath);
                Picasso.with(this).load(imageUrl).into(mCoverTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Saves the loaded bitmap as a JPEG at localPath on a background thread
    private static Target getTarget(final String url, final String localPath){
        return new Target(){

            // Load failures and placeholders are ignored, so a failed download simply leaves no
            // cache file.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

                // Compression and the file write run on a new thread because Picasso delivers
                // onBitmapLoaded on the main thread. createNewFile leaves an existing file in
                // place, and the stream then overwrites it at JPEG quality 90 of 100. An
                // IOException is only logged, so the next visit downloads the image again.
                new Thread(() -> {
                    File file = new File(localPath);
                    try {
                        file.createNewFile();
                        try (FileOutputStream ostream = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
                            ostream.flush();
                        }
                        Logcat.i("setupViewPager", "File saved");
                    } catch (IOException e) {
                        Log.e("IOException", e.getLocalizedMessage());
                    }
                }).start();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };
    }


    /**
     * Finds the views and greys out the subscription button, disabling it at half alpha, when
     * subscriptions are off for this app; it then sets the button labels through updateState.
     */
    private void initViews() {


        mOpen = findViewById(R.id.btn_show);
        mOpenSubscription = findViewById(R.id.btn_buy_subscription);

        if (!(QuanorixHelper.isSubscriptionEnabled(this)))
        {
            mOpenSubscription.setEnabled(false);
            mOpenSubscription.setAlpha(0.5f);
        }

        mKod = findViewById(R.id.btn_kod);
        mViewImage= findViewById(R.id.cover_image);
        mHome = findViewById(R.id.btn_home);

        updateState();
    }

    private void initClickListener() {
        mOpen.setOnClickListener(this);
        mOpenSubscription.setOnClickListener(this);
        mKod.setOnClickListener(this);
        mHome.setOnClickListener(this);
    }

    /**
     * One listener serves all four buttons and tells them apart by view id; any other id does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        Logcat.i(TAG, "onClick");

        switch (v.getId()) {
            case R.id.btn_show:
                openDataItem();
                break;
            case R.id.btn_buy_subscription:
                buySubscription();
                break;
            case R.id.btn_kod:
                showCodeAlert();
                break;
            case R.id.btn_home:
                startMainActivity();
                break;
        }
    }

    /**
     * Picks one of three outcomes. If the item still needs buying, it launches a one-time purchase
     * whose SKU is built from the item's app id and AId; for example, app id 5 and AId 12 give an
     * id ending in .5.12. If the item is owned and every part is on disk, it opens it. Otherwise
     * it binds DownloadService, whose connection starts the download.
     */
    private void openDataItem() {

        String subscription = "";

        if (DataItemEntityHelper.IsPurchaseNeeded(mSelectedItem)) {

            subscription =  "com." + "publuu."+ mSelectedItem.getAppId() + "." + mSelectedItem.getAId();
            purchaseItemMain(subscription, false);
        }
        else if (isAllItemDownloaded(mSelectedItem))  {
            showViewPagerCatalog(mSelectedItem, false);
        }
        else {
            mDownloadServiceBound = bindService(new Intent(this, DownloadService.class), mDownloadConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbinds only after a successful bind, because unbinding a connection that was never bound
     * throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDownloadServiceBound) {
            unbindService(mDownloadConnection);
        }
    }

    /**
     * True only when every action of the item is downloaded and the item itself reports being
     * downloaded. It returns at the first action still missing, and an item with no actions
     * depends on the second check alone.
     */
    private boolean isAllItemDownloaded(DataItemEntity selectedItem) {
        List<ActionEntity> actions = selectedItem.getActions();
        for (ActionEntity action : actions) {
            if (!action.getDownloaded()) {
                return false;
            }
        }
        return selectedItem.isItemDownloaded(this);
    }

    /**
     * Writes the message to the error log only; the user sees nothing.
     */
    private void complain(String message) {
        Logcat.e(TAG, "**** TrivialDrive Error: " + message);
    }

    /**
     * Reloads mSelectedItem from the database by mDataItemId so that saved flag changes are picked
     * up. It then labels the open button: open or download, depending on whether the item is on
     * disk, when no purchase is needed or the user has a subscription; buy otherwise.
     */
    private void updateState() {

        mOpenSubscription.setText(R.string.subscription);
        mSelectedItem = DBManager.getInstance().getItemByParentId(mDataItemId);

        if (!DataItemEntityHelper.IsPurchaseNeeded(mSelectedItem) || AppConstants.USER_HAS_SUBSCRIPTION) {
            mOpen.setText(mSelectedItem.isItemDownloaded(this) ? R.string.open : R.string.download);
        } else {
            mOpen.setText(R.string.buy);
        }
    }

    /**
     * Builds the item's intent with its parent stack, so Back from the opened item leads through
     * the declared parents. Request code 0 with FLAG_UPDATE_CURRENT means every call reuses the
     * same pending intent and replaces its extras with the newest item.
     */
    private PendingIntent createResultPendingIntent(final DataItemEntity item) {
        Logcat.i(TAG, "CreateIntent");

            Intent resultIntent = IntentHelper.CreateIntent(this, item);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntentWithParentStack(resultIntent);
            return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Opens the item by sending the pending intent; if the intent was cancelled, the error is only
     * printed.
     */
    private void showViewPagerCatalog(DataItemEntity selectedItem, boolean isDemo) {
        PendingIntent resultPendingIntent = createResultPendingIntent(selectedItem);
        try {
            resultPendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the yearly subscription purchase only when none is recorded and the device is online;
     * otherwise the tap does nothing and shows nothing.
     */
    private void buySubscription() {

        if (!PurchasesR.hasSubscription()
                && NetworkManager.isConnected(IssuePreviewBuyActivity.this)) {

            String prenumeratorocznan= IabHelper.GetPrenumerataRoczna(this);

            purchaseItemMain(prenumeratorocznan,true);

        }

    }

    /**
     * Asks for a code in a one-line field that capitalises letters. OK stores the text in m_Text
     * and checks it against the server with this device's Android id; Cancel only closes the
     * dialog.
     */
    private void showCodeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.typecode);

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE
                | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        builder.setView(input);

        builder.setPositiveButton("OK", (dialog, which) -> {
            m_Text = input.getText().toString();
            String serial = QuanorixHelper.getAndroidId(IssuePreviewBuyActivity.this);
            sprawdzCzyKodWlasciwy(serial);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        builder.show();
    }

    /**
     * Sends the code as a mobile order for the item at price 0.00 in usd, tied to the device id
     * and the app id. The call runs asynchronously and answers on the callback.
     */
    private void sprawdzCzyKodWlasciwy(String androidId) {
        Logcat.i("sprawdzCzyKodWlasciwy", androidId);

        retrofit2.Call<JsonElement> call = ApiServiceManager.sendMobileOrder(
                mSelectedItem.getAppId(),
                androidId,
                mSelectedItem.getId(),
                m_Text,
                "0.00",
                "usd");

        call.enqueue(new retrofit2.Callback<JsonElement>() {

            @Override
            public void onResponse(retrofit2.Call<JsonElement> call, Response<JsonElement> response) {
                 // 201 means the code was accepted: the item is marked bought by code, saved,
                 // relabelled and opened. 422 carries a JSON error body with error_code and error.
                 // Each error message is shown as a toast, and error code 2009 also unlocks and
                 // opens the item like a success. Any other status, or a body that fails to read
                 // or parse, is ignored apart from a printed trace.
                 int statusCode = response.code();


                if (statusCode==422)
                {
                    try {
                        String jObjError = response.errorBody().string();
                        JSONObject jobj = new JSONObject(jObjError);
                        int errorCode = jobj.getInt("error_code");
                        String errorMsg = jobj.getString("error");

                        if (errorCode == 2009) {
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();

                            mSelectedItem.setIsBoughtByCode(true);
                            DBManager.getInstance().createUpdateItem(mSelectedItem);
                            updateState();
                            showViewPagerCatalog(mSelectedItem, false);
                        } else if (errorCode == 2003) {
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else if (statusCode == 201) {
                    Toast.makeText(getApplicationContext(), getString(R.string.codeok), Toast.LENGTH_LONG).show();

                    mSelectedItem.setIsBoughtByCode(true);
                    DBManager.getInstance().createUpdateItem(mSelectedItem);
                    updateState();
                    showViewPagerCatalog(mSelectedItem, false);

                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonElement> call, Throwable t) {

                // Network and conversion failures are only logged; the user sees no message and
                // can try again.
                Logcat.e("IPDF->sendKodUsage", "FAIL");
            }
        });
    }





    /**
     * Only logs the notification; the inventory is not queried here.
     */
    @Override
    public void receivedBroadcast() {
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
    }
}
