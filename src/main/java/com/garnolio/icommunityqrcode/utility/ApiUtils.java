/*
 * Logs out by wiping every saved session value, then sending the user to the launcher screen.
 */
package com.garnolio.icommunityqrcode.utility;

import android.content.Context;

public class ApiUtils {

    /**
     * clear the saved session and navigate to the first start screen
     */
    public static void logout(Context context) {
        SharedPreferencesHelper.clear();
        Utils.navigateToLauncherScreen(context);
    }
}
