/*
 * Builds the image search request URL for a query. A null query yields an empty string. Otherwise
 * " wallpaper" is appended unless the query already contains it in any case, and the text is added
 * as q along with fixed parameters. The base comes from the search.url system property, with a
 * built-in default.
 */
package com.tordetra.flyermaker.socialmediapostmaker.search;

import android.net.Uri;

public final class SearchUrlBuilder {

    public static String buildSearchUrl(String query) {
        if (query == null) {
            return "";
        }
        Uri.Builder builder = Uri.parse(System.getProperty("search.url", "https://www.google.com/search?")).buildUpon();
        // The check ignores case, so "sunset" becomes "sunset wallpaper" while "HD Wallpaper"
        // stays unchanged.
        if (!query.toLowerCase().contains("wallpaper")) {
            query = query + " " + "wallpaper";   //Append 'wallpaper' word to search query
        }
        // The builder encodes each value; the remaining parameters are constants sent with every
        // query.
        builder.appendQueryParameter("q", query);
        builder.appendQueryParameter("tbm", "isch");
        builder.appendQueryParameter("asearch", "ichunk");
        builder.appendQueryParameter("yv", "3");
        builder.appendQueryParameter("safe", "active");
        builder.appendQueryParameter("async", "_id:rg_s,_pms:s,_fmt:pc");
        builder.appendQueryParameter("as_st", "y");
        builder.appendQueryParameter("tbs", "iar:t,itp:photo,isz:l");
        builder.appendQueryParameter("source", "lnt");
        builder.appendQueryParameter("sa", "X");
        builder.appendQueryParameter("ved", "0ahUKEwi6st7Y2-XhAhUs_XMBHVcWC7MQpwUIIA");
        builder.appendQueryParameter("biw", "1525");
        builder.appendQueryParameter("bih", "730");
        builder.appendQueryParameter("dpr", "0.9");
        return builder.toString();
    }
}
