package com.tordetra.flyermaker.socialmediapostmaker.billing;

import java.util.Arrays;
import java.util.List;

// Returns the list of SKUs to query the Play Billing Library for
public final class SkuList {
    private static final String[] SKUS = new String[]{
            "post_app_one_month",
            "post_app_three_month",
            "post_app_six_month",
            "post_app_one_year",
    };

    public static List<String> getSkus(String type) {
        return Arrays.asList(SKUS);
    }

}
