/*
 * Stand-in for the vendor's auto-update SDK (com.baidu.autoupdatesdk), which no package registry
 * serves. The app calls only uiUpdateAction from MainActivity.onCreate. This stand-in contacts
 * nothing (no network, no dialog) and always reports that there is no update.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;

public final class BDAutoUpdateSDK {

    private BDAutoUpdateSDK() {
    }

    /**
     * Checks for an update: there never is one. A callback, if given, is told the check is done.
     */
    public static void uiUpdateAction(Context context, UICheckUpdateCallback callback, boolean flag) {
        if (callback != null) {
            callback.onCheckComplete();
        }
    }

    public interface UICheckUpdateCallback {
        void onCheckComplete();
    }
}
