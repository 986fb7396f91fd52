/*
 * Full-screen subscription picker that shows four plans priced from the cached SKU list and
 * launches a purchase for the chosen one. Billing starts only through the connectivity receiver
 * registered in onCreateView: a broadcast for which the network check passes creates a
 * BillingManager with this fragment as listener, and its onBillingReady(true) triggers
 * loadSkuDetails. Plan rows set selectedPlan and the pay label; the pay row turns selectedPlan
 * into a purchase. Results, errors and the close button reach the host activity through
 * DialogCallback, and onDestroy destroys the manager and unregisters the receiver.
 */
package com.tordetra.flyermaker.socialmediapostmaker.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tordetra.flyermaker.socialmediapostmaker.AppMainApplication;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;
import com.tordetra.flyermaker.socialmediapostmaker.network.NetworkUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class InAppDialogFragment extends DialogFragment implements BillingListener, View.OnClickListener {

    /**
     * Each stays null until loadSkuDetails finds its SKU id in the cache; a null entry makes the
     * pay click for that plan do nothing.
     */
    private SkuInfo oneMonthSku, threeMonthSku, sixMonthSku, oneYearSku;
    /**
     * 1 to 4 stand for one month, three months, six months and one year; it starts at 1 to match
     * the one-month price that loadSkuDetails puts on the pay label.
     */
    int selectedPlan = 1;
    RelativeLayout oneMonthLayout;
    RelativeLayout threeMonthLayout;
    RelativeLayout sixMonthLayout;
    RelativeLayout oneYearLayout;
    TextView oneMonthPrice;
    TextView threeMonthPrice;
    TextView sixMonthPrice;
    TextView oneYearPrice;
    LinearLayout payLayout;
    TextView payText;
    ImageView closeButton;


    BillingManager billingManager;

    /**
     * Paints all four rows unselected; each plan click calls it before highlighting its own row.
     */
    private void resetPlanBackgrounds() {
        oneMonthLayout.setBackgroundResource(R.drawable.rounded_button_inapp_2);
        threeMonthLayout.setBackgroundResource(R.drawable.rounded_button_inapp_2);
        sixMonthLayout.setBackgroundResource(R.drawable.rounded_button_inapp_2);
        oneYearLayout.setBackgroundResource(R.drawable.rounded_button_inapp_2);
    }

    /**
     * Reads the JSON list written by BillingManager.saveSkuDetails and matches entries by SKU id;
     * other ids are ignored, and a missing key or empty list changes nothing. It sees whatever
     * preferences hold when setup finishes, since the manager's own detail query saves later from
     * an asynchronous callback. Parse errors are printed and swallowed.
     */
    private void loadSkuDetails() {
        // Plan fields can only be filled while a manager exists, which launchPurchase relies on
        // when it calls billingManager.
        if (billingManager != null) {
            try {
                PrefsStore prefs = new PrefsStore(AppMainApplication.getInstance());
                Gson gson = new Gson();

                Type type = new TypeToken<List<SkuInfo>>() {
                }.getType();
                String skuJson = prefs.getPreferences().getString("billingSkuDetailsList", "");
                if (!skuJson.equals("")) {
                    List<SkuInfo> skus = gson.fromJson(skuJson, type);
                    if (skus != null && skus.size() > 0) {
                        for (SkuInfo info : skus) {
                            if (info.getSku().equals("post_app_one_month")) {
                                oneMonthSku = info;
                                oneMonthPrice.setText("" + info.getPrice());
                                // The pay label gets the one-month price, matching the default
                                // selectedPlan of 1.
                                payText.setText("" + oneMonthSku.getPrice());
                            }
                            if (info.getSku().equals("post_app_three_month")) {
                                threeMonthPrice.setText("" + info.getPrice());
                                threeMonthSku = info;
                            }
                            if (info.getSku().equals("post_app_six_month")) {
                                sixMonthPrice.setText("" + info.getPrice());
                                sixMonthSku = info;
                            }
                            if (info.getSku().equals("post_app_one_year")) {
                                oneYearPrice.setText("" + info.getPrice());

                                oneYearSku = info;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static InAppDialogFragment newInstance() {
        return new InAppDialogFragment();
    }

    /**
     * Returns the host activity only when it implements DialogCallback; otherwise, or when
     * detached, the callback is skipped.
     */
    private DialogCallback getCallback() {
        if (getActivity() == null) {
            return null;
        } else if (getActivity() instanceof DialogCallback) {
            return ((DialogCallback) getActivity());
        } else {
            return null;
        }
    }

    private void bindViews(View view) {
        oneMonthLayout = view.findViewById(R.id.rl_1_month);
        threeMonthLayout = view.findViewById(R.id.rl_3_month);
        sixMonthLayout = view.findViewById(R.id.rl_6_month);
        oneYearLayout = view.findViewById(R.id.rl_1_year);
        oneMonthPrice = view.findViewById(R.id.txt1_month);
        threeMonthPrice = view.findViewById(R.id.txt3_month);
        sixMonthPrice = view.findViewById(R.id.txt6_month);
        oneYearPrice = view.findViewById(R.id.txt1_year);
        payLayout = view.findViewById(R.id.rl_pay);
        payText = view.findViewById(R.id.txt_pay);
        closeButton = view.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);
        oneMonthLayout.setOnClickListener(this);
        threeMonthLayout.setOnClickListener(this);
        sixMonthLayout.setOnClickListener(this);
        oneYearLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen theme without a title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_in_app_screen, container, false);
        // Registering here is what eventually starts billing; the receiver is unregistered in
        // onDestroy.
        NetworkUtil.registerNetworkReceiver(getContext(), networkReceiver);
        bindViews(view);
        return view;
    }

    private void initBillingManager() {
        billingManager = new BillingManager(AppMainApplication.getInstance(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingManager != null) billingManager.destroy();
        NetworkUtil.unregisterNetworkReceiver(getActivity(), networkReceiver);
    }


    /**
     * Rebuilds SkuDetails from the original JSON kept in SkuInfo.json; malformed JSON is printed
     * and no flow starts.
     */
    private void launchPurchase(SkuInfo details) {
        try {
            SkuDetails detail = new SkuDetails(details.json);
            billingManager.launchBillingFlow(getActivity(), detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Plan rows only change the selection and the pay label; only the pay row starts a
        // purchase.
        switch (v.getId()) {
            case R.id.rl_1_month:
                resetPlanBackgrounds();
                oneMonthLayout.setBackgroundResource(R.drawable.rounded_button_inapp_1);
                if (oneMonthSku != null) payText.setText("" + oneMonthSku.getPrice());
                selectedPlan = 1;
                break;
            case R.id.rl_3_month:
                resetPlanBackgrounds();
                threeMonthLayout.setBackgroundResource(R.drawable.rounded_button_inapp_1);
                if (threeMonthSku != null) payText.setText("" + threeMonthSku.getPrice());
                selectedPlan = 2;
                break;
            case R.id.rl_6_month:
                resetPlanBackgrounds();
                sixMonthLayout.setBackgroundResource(R.drawable.rounded_button_inapp_1);
                if (sixMonthSku != null) payText.setText("" + sixMonthSku.getPrice());
                selectedPlan = 3;
                break;
            case R.id.rl_1_year:
                resetPlanBackgrounds();
                oneYearLayout.setBackgroundResource(R.drawable.rounded_button_inapp_1);
                if (oneYearSku != null) payText.setText("" + oneYearSku.getPrice());
                selectedPlan = 4;
                break;
            // A plan whose SKU was not loaded returns early without any feedback.
            case R.id.rl_pay:
                if (selectedPlan == 1) {
                    if (oneMonthSku == null) return;
                    launchPurchase(oneMonthSku);
                } else if (selectedPlan == 2) {
                    if (threeMonthSku == null) return;
                    launchPurchase(threeMonthSku);
                } else if (selectedPlan == 3) {
                    if (sixMonthSku == null) return;
                    launchPurchase(sixMonthSku);
                } else if (selectedPlan == 4) {
                    if (oneYearSku == null) return;
                    launchPurchase(oneYearSku);
                }

                break;
            // The fragment does not dismiss itself here; closing is left to the host's onDismiss.
            case R.id.img_close:
                if (getCallback() != null) getCallback().onDismiss();
                break;
        }
    }


    /**
     * false (billing unavailable) leaves the plans without prices.
     */
    @Override
    public void onBillingReady(boolean ready) {
        if (ready) loadSkuDetails();
    }

    /**
     * Ignores the item text and forwards each report, so the host can hear onPurchaseComplete
     * several times.
     */
    @Override
    public void onPurchaseSuccess(String purchasedItem) {
        if (getCallback() != null) getCallback().onPurchaseComplete();
    }

    /**
     * Any billing error, including an unsupported subscription feature, closes the screen through
     * onDismiss.
     */
    @Override
    public void onBillingError(String message) {
        BaseActivity.printLog("InAppScreenFragmentDialog", message);
        if (getCallback() != null) getCallback().onDismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public interface DialogCallback {
        void onPurchaseComplete();

        void onDismiss();
    }

    /**
     * Each broadcast for which NetworkUtils.isNetworkAvailable returns true builds a new
     * BillingManager and replaces the field.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isNetworkAvailable()) {
                BaseActivity.printLog("InAppScreenFragmentDialog", "Network Connected");
                initBillingManager();
            }
        }
    };

}
