/*
 * Shares one app config statically; the ad helpers read it before each load and show.
 */
package com.tordetra.flyermaker.socialmediapostmaker.appinfo;

import com.tordetra.flyermaker.socialmediapostmaker.appmanage.model.AppInfo;

public class AppInfoHolder {

    public static AppInfo appInfo;

}
