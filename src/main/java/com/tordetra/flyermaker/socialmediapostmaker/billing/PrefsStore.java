package com.tordetra.flyermaker.socialmediapostmaker.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordetra.flyermaker.socialmediapostmaker.utils.PreferenceClass;

/**
 * Billing's view of the app's preferences (keys "billingSkuDetailsList" and
 * "billingPurchaseDetailsList").
 */
public class PrefsStore extends PreferenceClass {

    public PrefsStore(Context context) {
        super(context);
    }

    public SharedPreferences getPreferences() {
        return getPrefernce();
    }
}
