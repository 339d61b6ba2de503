// Stand-in for the store's billing client (not served here). It answers unpaid: setup succeeds and
// every purchase or subscription flow ends in a failed result, never in a purchase.
package com.quanorix.medical.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * Product id of the flow last launched.
     */
    public String mPurchasingInAppName;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * Product id of the yearly subscription, built like an issue's: com.publuu.<appId>.<name>.
     */
    public static String GetPrenumerataRoczna(Context context) {
        return "com." + "publuu." + AppHelper.GetAppId(context) + "." + "prenumerata_roczna";
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchFlow(sku, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchFlow(sku, listener);
    }

    private void launchFlow(String sku, OnIabPurchaseFinishedListener listener) {
        mPurchasingInAppName = sku;
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                "Billing unavailable: " + sku + " was not bought."), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
