/*
 * Exercises the preview and buy screen and the purchase rules behind it. The main button's label
 * follows the issue's state: buy, download or open. Codes are redeemed through a dialog and the
 * orders server answers them. The default billing client completes nothing, while PayingIabHelper,
 * set into the activity by reflection, reports every purchase as paid. PurchasesR stores purchases
 * per issue id or as a subscription. openPreview opens the kiosk first and then launches the
 * preview for the given issue id.
 */
package com.quanorix.medical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.quanorix.host.Host;
import com.quanorix.host.HostRunner;
import com.quanorix.medical.activity.IssuePreviewBuyActivity;
import com.quanorix.medical.activity.MainActivity;
import com.quanorix.medical.database.tables.DataItemEntity;
import com.quanorix.medical.manager.DBManager;
import com.quanorix.medical.model.PurchasesR;
import com.quanorix.medical.util.DataItemEntityHelper;
import com.quanorix.medical.util.IabHelper;
import com.quanorix.medical.util.IabResult;
import com.quanorix.medical.util.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(HostRunner.class)
public class PreviewBuyTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void redeemedCodeBuysTheIssueAndOpensIt() {
        IssuePreviewBuyActivity preview = openPreview(1002);
        assertEquals(preview.getString(R.string.buy), label(preview));
        // The preview stores page thumbnails under <id>/PREVS/. The test waits for the first one
        // to be written.
        Host.until(() -> new File(preview.getExternalFilesDir(null), "1002/PREVS/thumb_1002_1.jpg").exists(), 10_000);
        Host.settle(100);
        // Opened again, the screen shows the stored copy of the cover.
        assertNotNull(((ImageView) Host.launch(previewIntent(1002)).findViewById(R.id.cover_image)).getDrawable());

        // The code goes through the dialog's text field and positive button, as a user would enter
        // it.
        redeem(preview, "KOD-2024-A");
        Host.until(() -> ShadowToast.getLatestToast() != null, 10_000);
        assertEquals(preview.getString(R.string.codeok), ShadowToast.getTextOfLatestToast());
        // A redeemed code sets the bought-by-code flag. That flag turns the label to download and
        // starts the viewer.
        assertTrue(DBManager.getInstance().getItemByParentId(1002).getIsBoughtByCode());
        assertEquals(preview.getString(R.string.download), label(preview));
        assertEquals(MuPDFActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void codeAnswersOfTheOrdersServer() {
        IssuePreviewBuyActivity preview = openPreview(1002);
        redeem(preview, "NIEZNANY");
        Host.until(() -> ShadowToast.getLatestToast() != null, 10_000);
        // The toast shows the server's own answer text for an unknown code, and nothing is bought
        // or opened.
        assertEquals("Podany kod jest nieprawidłowy.", ShadowToast.getTextOfLatestToast());
        assertFalse(DBManager.getInstance().getItemByParentId(1002).getIsBoughtByCode());
        assertNull(Host.nextStarted());

        redeem(preview, "KOD-2024-B");
        // The first use of KOD-2024-B succeeds and opens the viewer.
        Host.until(() -> Host.nextStarted() != null, 10_000);
        DataItemEntity item = DBManager.getInstance().getItemByParentId(1002);
        // The bought flag and the toast are cleared so that a second redemption of the same code
        // can be told apart. The server treats it as already used on this device, yet access is
        // restored.
        item.setIsBoughtByCode(false);
        DBManager.getInstance().createUpdateItem(item);
        ShadowToast.reset();

        redeem(preview, "KOD-2024-B");
        Host.until(() -> ShadowToast.getLatestToast() != null, 10_000);
        assertEquals("Ten kod został już wykorzystany na tym urządzeniu. Dostęp przywrócony.", ShadowToast.getTextOfLatestToast());
        assertTrue(DBManager.getInstance().getItemByParentId(1002).getIsBoughtByCode());
        assertEquals(MuPDFActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void billingAnswersUnpaidSoNothingIsBought() {
        IssuePreviewBuyActivity preview = openPreview(1002);
        // With the default billing client, neither clicking the button nor buying a subscription
        // records anything.
        button(preview, R.id.btn_show).performClick();
        button(preview, R.id.btn_buy_subscription).performClick();

        assertFalse(PurchasesR.hasPurchase(1002));
        assertFalse(PurchasesR.hasSubscription());
        assertEquals(preview.getString(R.string.buy), label(preview));
        assertNull(Host.nextStarted());
    }

    @Test
    public void aReportedPurchaseIsStoredAndOpensTheIssue() {
        IssuePreviewBuyActivity preview = openPreview(1002);
        // The field is replaced by its name, so renaming it in the activity would break this test.
        ReflectionHelpers.setField(preview, "mHelperPreview", new PayingIabHelper(preview));

        // The paying client answers inside the click. The purchase is then stored both in
        // PurchasesR and on the item before the viewer starts.
        button(preview, R.id.btn_show).performClick();
        assertTrue(PurchasesR.hasPurchase(1002));
        assertTrue(DBManager.getInstance().getItemByParentId(1002).getIsBoughtByInApp());
        assertEquals(MuPDFActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

        button(preview, R.id.btn_buy_subscription).performClick();
        assertTrue(PurchasesR.hasSubscription());
        // The yearly subscription id includes the app id 579.
        assertEquals("com.publuu.579.prenumerata_roczna", IabHelper.GetPrenumerataRoczna(preview));
    }

    @Test
    public void labelFollowsThePurchaseStateDownloadOpensAndHomeGoesToTheKiosk() {
        IssuePreviewBuyActivity free = openPreview(1001);
        // Issue 1001 is free, so its label starts at download rather than buy.
        assertEquals(free.getString(R.string.download), label(free));
        button(free, R.id.btn_show).performClick();
        assertEquals(MuPDFActivity.class.getName(), Host.awaitStarted().getComponent().getClassName());
        assertTrue(new File(free.getExternalFilesDir(null), "1001/1001.pdf").length() > 0);
        // A new preview of a downloaded issue shows open.
        assertEquals(free.getString(R.string.open), label(Host.launch(previewIntent(1001))));

        free.findViewById(R.id.btn_home).performClick();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // The home button starts the kiosk and finishes the preview.
        assertTrue(free.isFinishing());
    }

    @Test
    public void purchaseIsNeededForAPaidIssueNotBoughtByCode() {
        DataItemEntity item = new DataItemEntity();
        // Here an in-app purchase alone still leaves a purchase needed. Only the code flag or a
        // free issue turns the result to false.
        assertTrue(DataItemEntityHelper.IsPurchaseNeeded(item));
        item.setIsBoughtByInApp(true);
        assertTrue(DataItemEntityHelper.IsPurchaseNeeded(item));
        item.setIsBoughtByCode(true);
        assertFalse(DataItemEntityHelper.IsPurchaseNeeded(item));
        item.setIsBoughtByCode(false);
        item.setFree(true);
        assertFalse(DataItemEntityHelper.IsPurchaseNeeded(item));
    }

    @Test
    public void purchasesAreFoundByIssueAndSubscriptionsByKind() {
        DataItemEntity item = new DataItemEntity();
        item.setId(1002);
        PurchasesR.createPurchase("com.publuu.579.12", false, item);
        assertTrue(PurchasesR.hasPurchase(1002));
        assertFalse(PurchasesR.hasPurchase(1001));
        assertFalse(PurchasesR.hasSubscription());

        PurchasesR.createPurchase("com.publuu.579.prenumerata_roczna", true, item);
        assertTrue(PurchasesR.hasSubscription());
        // Once a subscription is stored, hasPurchase is true for any id, even 0.
        assertTrue(PurchasesR.hasPurchase(0));
    }

    /**
     * A billing client that reports every purchase as made: test code only.
     */
    private static class PayingIabHelper extends IabHelper {
        PayingIabHelper(Activity activity) {
            super(activity, "");
        }

        @Override
        public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                       OnIabPurchaseFinishedListener listener, String extraData) {
            // The listener gets an OK result right away on the calling thread, with a purchase
            // built from the sku and extraData. So the preview handles the purchase inside the
            // button click.
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "OK"), new Purchase(sku, extraData));
        }

        @Override
        public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                                   OnIabPurchaseFinishedListener listener, String extraData) {
            // Subscriptions take the same path, so both kinds of purchase succeed.
            launchPurchaseFlow(activity, sku, requestCode, listener, extraData);
        }
    }

    private static IssuePreviewBuyActivity openPreview(int issueId) {
        Kiosk.open();
        return Host.launch(previewIntent(issueId));
    }

    private static Intent previewIntent(int issueId) {
        return new Intent(Host.app(), IssuePreviewBuyActivity.class).putExtra("data_item_id", issueId);
    }

    private static void redeem(IssuePreviewBuyActivity preview, String code) {
        button(preview, R.id.btn_kod).performClick();
        // The code dialog is the latest one shown, and its text field is found by walking its
        // views instead of by an id.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static EditText editText(View view) {
        // Depth-first search that returns the first EditText found, in child order.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // A view with no EditText below it gives null. redeem() would then fail on setText.
        return null;
    }

    private static Button button(IssuePreviewBuyActivity preview, int id) {
        return preview.findViewById(id);
    }

    /**
     * The label is the text of btn_show, the button that buys, downloads or opens.
     */
    private static String label(IssuePreviewBuyActivity preview) {
        return button(preview, R.id.btn_show).getText().toString();
    }
}
