/*
 * Reads a manifest meta-data value of the running app through the Utils application, so Utils.init
 * must have run first.
 */
package com.xmiles.callshow.base.util;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

public class ChannelUtil {

    /**
     * The app's "CHANNEL" meta-data; empty when absent.
     */
    public static String getChannel() {
        try {
            Bundle data = Utils.getApp().getPackageManager().getApplicationInfo(
                    Utils.getApp().getPackageName(), PackageManager.GET_META_DATA).metaData;
            // data.get accepts any meta-data type, and String.valueOf turns a number into text. A
            // missing bundle or key gives the empty string.
            return data == null || data.get("CHANNEL") == null ? "" : String.valueOf(data.get("CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
