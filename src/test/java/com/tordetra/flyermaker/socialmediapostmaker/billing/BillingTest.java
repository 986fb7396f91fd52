/*
 * Robolectric tests of the Pro purchase flow. A host screen opens InAppDialogFragment as a dialog,
 * taps its plan, pay and close controls, and feeds purchase updates straight into the
 * BillingManager the dialog holds. The last test builds a BillingManager on the application with a
 * listener that logs each callback into a list, so the order and text of what it heard can be
 * compared.
 */
package com.tordetra.flyermaker.socialmediapostmaker.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.TestSupport;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.host.Device;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /** A screen that opens the Pro dialog, as the home screen does. */
    public static class HostActivity extends BaseActivity implements InAppDialogFragment.DialogCallback {
        /**
         * Set by the dialog's callbacks; the tests read them to tell a purchase from a plain
         * dismissal.
         */
        boolean purchased;
        boolean dismissed;

        @Override
        public void onPurchaseComplete() {
            purchased = true;
        }

        @Override
        public void onDismiss() {
            dismissed = true;
        }
    }

    /**
     * Only the response code is set; the tests pass BillingClient response codes, 0 being OK.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** A purchase as the store reports one; only a test makes it (the stand-in's store never does). */
    private static List<Purchase> purchase(int state) throws JSONException {
        // The purchase JSON names the one-month product and takes its purchase state from the
        // argument; Purchase also needs a signature string.
        return Collections.singletonList(new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"post_app_one_month\","
                + "\"purchaseTime\":1700000000000,\"purchaseToken\":\"token\",\"purchaseState\":" + state + "}", "signature"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private InAppDialogFragment openProDialog(HostActivity host) {
        Device.prepare(host);
        InAppDialogFragment dialog = InAppDialogFragment.newInstance();
        // The idle that follows runs the transaction, so the dialog is showing before the caller
        // reads dialog.getDialog().
        host.getSupportFragmentManager().beginTransaction().add(dialog, "INAPP_DIALOG").commitAllowingStateLoss();
        idle();
        return dialog;
    }

    @Test
    public void proDialogOpensAndClosesUnpaid() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        InAppDialogFragment dialog = openProDialog(host);

        assertTrue(dialog.getDialog().isShowing());
        assertNotNull(dialog.billingManager);
        TestSupport.tap(dialog.getDialog().findViewById(R.id.rl_3_month));
        // A plan is chosen and pay is tapped, but no purchase update comes back, so purchased
        // stays false.
        TestSupport.tap(dialog.getDialog().findViewById(R.id.rl_pay));
        idle();
        assertFalse(host.purchased);

        TestSupport.tap(dialog.getDialog().findViewById(R.id.img_close));
        assertTrue(host.dismissed);
        assertFalse(host.purchased);
    }

    @Test
    public void aPurchaseFromTheStoreReachesTheListener() throws JSONException {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        InAppDialogFragment dialog = openProDialog(host);

        // No idle follows, so the host must be told during this call.
        dialog.billingManager.onPurchasesUpdated(result(0), purchase(1));

        assertTrue(host.purchased);
    }

    @Test
    public void billingResultCodes() throws JSONException {
        List<String> heard = new ArrayList<>();
        AppMainApplication app = AppMainApplication.getInstance();
        BillingManager manager = new BillingManager(app, new BillingListener() {
            @Override
            public void onBillingReady(boolean ready) {
                heard.add("ready " + ready);
            }

            @Override
            public void onPurchaseSuccess(String purchasedItem) {
                heard.add("purchase");
            }

            @Override
            public void onBillingError(String message) {
                heard.add(message);
            }
        });
        // Idling lets the manager finish connecting; it reports ready exactly once.
        idle();
        assertEquals(List.of("ready true"), heard);

        heard.clear();
        // Codes 2 (SERVICE_UNAVAILABLE) and -1 (SERVICE_DISCONNECTED) give the two error messages,
        // in that order; the other four codes together add exactly two "ready false" entries.
        for (int code : new int[]{2, -1, 3, 5, 1, 4}) {
            manager.onPurchasesUpdated(result(code), null);
        }
        // An OK update with a state-2 purchase must not reach onPurchaseSuccess, since no
        // "purchase" entry is expected.
        manager.onPurchasesUpdated(result(0), purchase(2));
        idle();
        assertEquals(List.of(app.getString(R.string.err_no_internet), app.getString(R.string.err_service_disconnected),
                "ready false", "ready false"), heard);
    }
}
