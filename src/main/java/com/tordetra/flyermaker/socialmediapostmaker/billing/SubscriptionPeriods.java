/*
 * Subscription lengths in milliseconds, counting a month as 30 days (three months is 7,776,000,000
 * ms); isExpired is true when the given instant lies before now.
 */
package com.tordetra.flyermaker.socialmediapostmaker.billing;

import java.util.Date;

public class SubscriptionPeriods {
    public static long oneMonthMillis = 1000l * 60l * 60l * 24l * 30l;
    public static long threeMonthMillis = 3 * 1000l * 60l * 60l * 24l * 30l;
    public static long sixMonthMillis = 6 * 1000l * 60l * 60l * 24l * 30l;
    public static long oneYearMillis = 1000l * 60l * 60l * 24l * 365l;

    public static boolean isExpired(long purchaseDate) {
        return new Date(purchaseDate).compareTo(new Date()) < 0;
    }
}
