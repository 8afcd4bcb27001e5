/*
 * Holds app-wide helpers for a QR-code access app: email validation, saving the logged-in user's
 * data to SharedPreferencesHelper, refreshing the access token, starting screens, and a logout
 * confirmation flow. The routing helper sends a scanned QR string to the outlet, owner, error or
 * guest screen, depending on whether the string carries a user-type field and what its parsed
 * fields hold. Instance methods need the Context given to the constructor for toasts and strings,
 * while static methods take a Context or Activity per call. The handler field is shared state:
 * navigateToScannerAfterTime sets it and releaseHandlerResources acts on it.
 */
package com.garnolio.icommunityqrcode.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.garnolio.icommunityqrcode.R;
import com.garnolio.icommunityqrcode.activities.GuestScreen;
import com.garnolio.icommunityqrcode.activities.LauncherScreen;
import com.garnolio.icommunityqrcode.activities.OutletScreen;
import com.garnolio.icommunityqrcode.activities.OwnerScreen;
import com.garnolio.icommunityqrcode.activities.ScannerScreen;
import com.garnolio.icommunityqrcode.activities.ScanningErrorScreen;
import com.garnolio.icommunityqrcode.apiResponse.QRData;
import com.garnolio.icommunityqrcode.apiResponse.UserData;
import com.garnolio.icommunityqrcode.apis.AccountSettingsApis;
import com.garnolio.icommunityqrcode.cipher.CipherDecryption;
import com.garnolio.icommunityqrcode.models.RefreshToken;
import com.garnolio.icommunityqrcode.models.User;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Utils {
    /**
     * Set only by navigateToScannerAfterTime and stays null until then, which is why
     * releaseHandlerResources checks it first.
     */
    Handler handler;
    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * check if the email is valid
     *
     * @param email the email to be checked
     */
    public boolean isEmailValid(String email) {
        boolean isEmailValid;
        // The input is trimmed before matching, so surrounding spaces don't make an address
        // invalid; a null email throws here rather than returning false.
        if (Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            isEmailValid = true;
        } else {
            isEmailValid = false;
            // Invalid input both returns false and shows a toast, so callers need not show their
            // own message.
            Toast.makeText(context, context.getString(R.string.valid_email), Toast.LENGTH_SHORT).show();
        }
        return isEmailValid;
    }

    /**
     * logout and navigate to login screen
     */
    public void navigateToLoginScreen() {
        ApiUtils.logout(context);
    }

    /**
     *Save the user data into the shared preferences
     */
    public void saveUserData(UserData userData, String userEmail) {
        // Values are written one by one, so if one save throws, the earlier ones stay stored and
        // only the general error toast reports it.
        try {
            SharedPreferencesHelper.saveUsername(userData.name);
            SharedPreferencesHelper.saveUserAccessToken(userData.accessToken);
            SharedPreferencesHelper.saveRefreshToken(userData.refreshToken);
            SharedPreferencesHelper.saveUserEmail(userEmail);
            SharedPreferencesHelper.saveCommunityId(userData.communityId);
            SharedPreferencesHelper.saveUserId(userData.member_id);
            SharedPreferencesHelper.saveGatePassword(userData.gatePassword);
            SharedPreferencesHelper.saveGateSettings(userData.comm_settings);
            SharedPreferencesHelper.saveGateNumber(userData.name);
            SharedPreferencesHelper.setRemoteConnection(userData.isRemote);
            SharedPreferencesHelper.saveGateAction(userData.gateAction);
            SharedPreferencesHelper.saveGateType(userData.gateType);
            SharedPreferencesHelper.saveAppType(userData.appType);
            // When the response has no communities, the stored communities value from an earlier
            // login is left as it was.
            if (userData.communities != null) {
                SharedPreferencesHelper.saveCommunitiesArray(userData.communities);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.general_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     *Refresh an access_token
     */
    public void refreshToken(final Callback<User> callback) {
        // The request reuses the stored refresh token and device token, so it depends on
        // saveUserData having run at login.
        RefreshToken refreshToken = new RefreshToken();
        refreshToken.setClient_id("YOUR_CLIENT_ID");
        refreshToken.setClient_secret("YOUR_CLIENT_SECRET");
        refreshToken.setGrant_type(Constants.REFRESH_TOKEN);
        refreshToken.setRefresh_token(SharedPreferencesHelper.getRefreshToken());
        refreshToken.setDevice_token(SharedPreferencesHelper.getDeviceToken());
        refreshToken.setPlatform(Constants.ANDROID_PLATFORM);
        AccountSettingsApis.refreshToken(refreshToken, new Callback<User>() {
            @Override
            public void success(User user, Response response) {
               callback.success(user, response);
            }

            @Override
            public void failure(RetrofitError error) {
                // The caller's failure handler runs first; the toast and the forced logout 2000 ms
                // later follow whatever it does.
                callback.failure(error);
                // if an error is on the refresh process ->log out
                Toast.makeText(context, context.getString(R.string.need_to_login), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> navigateToLoginScreen(), 2000);
            }
        });
    }

    /**
     *Navigate to the scanner QR screen
     */
    public static void navigateToScannerScreen(Context context) {
        Intent intent = new Intent(context, ScannerScreen.class);
        // NEW_TASK allows starting from a non-Activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     *Navigate to the first start screen
     */
    public static void navigateToLauncherScreen(Context context) {
        Intent intent = new Intent(context, LauncherScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     *navigate to the scan QR code  screen after time.
     */
    public void navigateToScannerAfterTime(final Activity activity) {
        // The Handler is built inside runOnUiThread so it binds to the main looper even when this
        // is called from a background thread. The delay is a resource integer in seconds times
        // 1000, so a value of 3 waits 3000 ms. Each call replaces the field, so
        // releaseHandlerResources only reaches the most recent handler.
        activity.runOnUiThread(() -> {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    navigateToScannerScreen(activity);
                }
            }, activity.getResources().getInteger(R.integer.number_of_seconds_before_scanning) * 1000);
        });
    }

    /**
     * Remove pending messages from the handler.
     */
    public void releaseHandlerResources() {
        if (handler == null) {
            return;
        }
        // Clears messages with what 0 on the stored handler, then queues an empty message with
        // what 0 that is sent after 2000 ms.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     *Navigate to the bluetooth settings.
     */
    static void navigateToBluetoothSettings(Context context) {
        Intent intentOpenBluetoothSettings = new Intent();
        intentOpenBluetoothSettings.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        context.startActivity(intentOpenBluetoothSettings);
    }

    /**
     * navigate to the appropriate screen according to the scan result
     */
    public static void navigateToScanResultScreen(String result, Context context) {
        // The network check comes before the null check, so a null result still shows the network
        // dialog when offline.
        if (!NetworkUtil.checkNetwork(context)) {
            DialogHelper.showDialog(context.getString(R.string.network_error), context,
                    false, false, false, true);
            return;
        }

        if (result == null) {
            return;
        }
        Intent intent;

        // Only strings that contain the user-type marker are parsed as JSON; anything else counts
        // as a guest code and is never parsed.
        if (result.contains(Constants.USER_TYPE)) {
            Gson gson = new GsonBuilder().create();
            QRData qrData;
            try {
                qrData = gson.fromJson(result, QRData.class);
            } catch (JsonSyntaxException e) {
                // Malformed JSON falls back to a blank QRData, which then goes through the same
                // userType and timestamp checks as a parsed one.
                qrData = new QRData();
            }
            // The checks run in order: userType "6" opens the outlet screen; otherwise a missing
            // timestamp opens the error screen unless userType is "8"; everything else opens the
            // owner screen. For example, userType "8" with no timestamp reaches the owner screen.
            if ("6".equals(qrData.userType)) {
                intent = new Intent(context, OutletScreen.class);
            } else if (qrData.timestamp == null && !"8".equals(qrData.userType)) {
                intent = new Intent(context, ScanningErrorScreen.class);
                intent.putExtra("should show error message title", context.getString(R.string.scanner_code_with_no_timestamp_error_title));
                intent.putExtra("should show error message", context.getString(R.string.scanner_code_with_no_timestamp_error_body));
            } else {
                intent = new Intent(context, OwnerScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        } else {
            intent = new Intent(context, GuestScreen.class);
            intent.putExtra("user_type", "guest user");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Every branch passes on the raw scanned string, not the parsed object, so the target
        // screen does its own parsing.
        intent.putExtra("scanResult", result);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * try to decrypt the result string and parse it as Json content; always returns true
     */
    public static boolean isJsonContent(String qrReadResult) {
        try {
            CipherDecryption cipherDecryption = new CipherDecryption();
            // The input is decrypted with CipherDecryption, read as UTF-8, and cleared of all
            // backslashes before the JSON parse. The parsed object is discarded, and a failure at
            // any step is only printed.
            byte[] decryptedBytes = cipherDecryption.decrypt(qrReadResult);
            String decryptedString = new String(decryptedBytes, "UTF-8");
            String qrData = decryptedString.replace("\\", "");
            new JSONObject(qrData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * show a dialog in case the user selects the logout button.
     */
    public static void showLogoutAlertDialog(final Activity activity) {
        // This is the first of three chained dialogs: confirm, confirm again, then type the
        // username. Because setCancelable(false) is used, only the buttons close each dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(activity.getString(R.string.logout_dialog_title))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.logout_dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        showLogoutConfirmationAlertDialog(activity);
                    }
                })
                .setNegativeButton(activity.getString(R.string.logout_dialog_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * show a confirmation dialog
     */
    private static void showLogoutConfirmationAlertDialog(final Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setMessage(activity.getString(R.string.logout_confirmation_title))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.logout_dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        showUserNameVerificationAlertDialog(activity);
                    }
                })
                .setNegativeButton(activity.getString(R.string.logout_dialog_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * shows a dialog where text box is shown and the user should type his username.
     */
    public static void showUserNameVerificationAlertDialog(final Activity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        final View dialogView = activity.getLayoutInflater().inflate(R.layout.alert_dialog_custom_ui, null);
        alertDialogBuilder.setView(dialogView);
        final Button submitBtn = dialogView.findViewById(R.id.submit);
        final Button cancelBtn = dialogView.findViewById(R.id.alert_cancel_btn);
        final EditText userName = dialogView.findViewById(R.id.userName);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored silently and no toast is shown.
                if (userName.getText().toString().isEmpty()) {
                    return;
                }
                // Whitespace and case are ignored on both sides, so "John Smith" matches a stored
                // "johnsmith". On a mismatch the dialog stays open and only a toast appears, so
                // the user can try again.
                if (userName.getText().toString().replaceAll("\\s", "").toLowerCase().equals(SharedPreferencesHelper.getUserName().replaceAll("\\s", "").toLowerCase())) {
                    ApiUtils.logout(activity);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.logout_username_error), Toast.LENGTH_LONG).show();
                }
            }
        });
        // The message is filled with the stored email, while the typed text is compared with the
        // stored username.
        alertDialogBuilder.setMessage(activity.getString(R.string.username_verification_dialog_message, SharedPreferencesHelper.getUserEmail()))
                .setCancelable(false);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // The cancel listener is attached after create() because it needs the AlertDialog that the
        // builder returns.
        cancelBtn.setOnClickListener(v -> alertDialog.cancel());
        alertDialog.show();
    }

    /**
     * check if the given community id is already exists in the list of the community id's
     */
    public static boolean isCommunityIdExists(String communityIdToSearch) {
        String allCommunityIds = SharedPreferencesHelper.getCommunities();
        // Ids are compared exactly after splitting on commas, with no trimming. For "12,34",
        // searching for "34" returns true, but for "12, 34" the second entry is " 34" and does not
        // match.
        String[] communityIds = allCommunityIds.split(",");
        for (String communityId : communityIds) {
            if (communityId.equals(communityIdToSearch)) {
                return true;
            }
        }
        return false;
    }

}
