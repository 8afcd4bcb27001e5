/*
 * Shows an alert with one OK button that dismisses it and then runs the follow-up actions the
 * three flags select; cancelable false stops back presses and outside taps from closing it.
 */
package com.garnolio.icommunityqrcode.utility;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {

    /**
     * show a message whose OK logs out, opens the bluetooth settings or the scanner, as the flags say
     */
    public static void showDialog(String message, Context context, boolean cancelable, boolean logout,
                                  boolean openBluetoothSettings, boolean navigateToScanner) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (dialog, id) -> {
                    dialog.dismiss();
                    // The flags are checked independently in this order, so several true flags log
                    // out, open settings and start the scanner in turn; all false just closes the
                    // dialog.
                    if (logout) {
                        ApiUtils.logout(context);
                    }
                    if (openBluetoothSettings) {
                        Utils.navigateToBluetoothSettings(context);
                    }
                    if (navigateToScanner) {
                        Utils.navigateToScannerScreen(context);
                    }
                })
                .show();
    }
}
