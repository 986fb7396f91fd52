package com.tordetra.flyermaker.socialmediapostmaker.appmanage.model;

import java.util.List;

/**
 * The app config (assets/app_info.json, read by Gson at app start into AppInfoHolder.appInfo).
 * adsType picks the ads: "1" AdMob, "2" Facebook, "3" the house ads of custom, "4" none (Pro).
 */
public class AppInfo {

    private String adsType;
    private List<AdIds> admobAdsId;
    private List<AdIds> facebookAdsId;
    private List<Custom> custom;

    public String getAdsType() {
        return adsType;
    }

    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }

    public List<AdIds> getAdmobAdsId() {
        return admobAdsId;
    }

    public List<AdIds> getFacebookAdsId() {
        return facebookAdsId;
    }

    public List<Custom> getCustom() {
        return custom;
    }
}
