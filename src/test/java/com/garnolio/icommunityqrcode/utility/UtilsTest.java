/*
 * Robolectric tests for Utils and its helpers, each starting from a LauncherScreen activity with
 * the USER session saved. The class is its own Retrofit Callback: refresh() fires a token request,
 * then sleeps and drains the main looper until success or failure fills answer. Started intents
 * are read one by one from the activity's shadow, and delays are tested by advancing the paused
 * main looper clock with idle instead of waiting.
 */
package com.garnolio.icommunityqrcode.utility;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnolio.icommunityqrcode.R;
import com.garnolio.icommunityqrcode.activities.*;
import com.garnolio.icommunityqrcode.apiResponse.UserData;
import com.garnolio.icommunityqrcode.cipher.CipherDecryption;
import com.garnolio.icommunityqrcode.models.User;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.Base64;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import stubs.TokenServer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest implements Callback<User> {
    /**
     * Gson's lenient parsing accepts the unquoted keys and values; communities:[12,34] becomes the
     * strings "12" and "34", and the same text is the plaintext in the cipher test.
     */
    private static final String USER = "{accessToken:a,refreshToken:r,name:'John Doe',communityId:c,member_id:m,"
            + "gatePassword:p,comm_settings:s,gateAction:open,gateType:t,appType:guard,isRemote:true,communities:[12,34]}";
    private Activity activity;
    private Utils utils;
    private Object answer;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(LauncherScreen.class).setup().get();
        utils = new Utils(activity);
        utils.saveUserData(new Gson().fromJson(USER, UserData.class), "john@example.com");
    }

    @Test
    public void theAppStartsOnTheLauncherScreen() {
        Intent main = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(LauncherScreen.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void isEmailValid() {
        assertTrue(utils.isEmailValid(" someone@example.com "));
        assertFalse(utils.isEmailValid("someone@"));
        assertToast(R.string.valid_email);
    }

    @Test
    public void saveUserData() {
        // TreeMap sorts the keys so the string compares in a fixed order; the communities list is
        // stored comma-joined.
        assertEquals("{access_token=a, app_type=guard, communities=12,34, community_id=c, gate_action=open, "
                + "gate_number=John Doe, gate_password=p, gate_settings=s, gate_type=t, refresh_token=r, remote_connection=true, "
                + "user_email=john@example.com, user_id=m, username=John Doe}",
                new TreeMap<>(activity.getSharedPreferences("user_session", 0).getAll()).toString());
        utils.saveUserData(null, "");
        assertToast(R.string.general_error);
    }

    @Test
    public void isCommunityIdExists() {
        // Entries must match whole: "34" is found in "12,34", "3" is not.
        assertTrue(Utils.isCommunityIdExists("34"));
        assertFalse(Utils.isCommunityIdExists("3"));
    }

    @Test
    public void refreshTokenGetsANewTokenOrNavigatesToLoginScreen() throws Exception {
        // The stub listens on the port of BASE_URL, so the real Retrofit client reaches it;
        // stopping it in finally frees the port.
        HttpServer server = TokenServer.start(URI.create(Constants.BASE_URL).getPort());
        try {
            // With the saved refresh token "r" the stub grants, answering 200 with fresh random
            // tokens.
            assertFalse(((User) refresh()).access_token.isEmpty());
            SharedPreferencesHelper.saveRefreshToken("");
            // An empty token fails the stub's non-empty match and gets 401; the test then expects
            // the need_to_login toast and, after two seconds of looper time, a logout.
            assertEquals(401, ((RetrofitError) refresh()).getResponse().getStatus());
            assertToast(R.string.need_to_login);
            idle(2000);
            assertLoggedOut();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void navigateToScannerAfterTimeUnlessReleased() {
        utils.navigateToScannerAfterTime(activity);
        // Nothing has started at 2900 ms and the scanner has by 3000 ms, which pins the delay
        // between the two.
        idle(2900);
        assertNull(next());
        idle(100);
        assertStarted(ScannerScreen.class);

        utils.navigateToScannerAfterTime(activity);
        // Releasing must cancel the pending start, so even five seconds later nothing is started.
        utils.releaseHandlerResources();
        idle(5000);
        assertNull(next());
    }

    @Test
    public void navigateToScanResultScreen() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        var connected = connectivity.getActiveNetworkInfo();
        // With no active network checkNetwork returns false, so the scan shows the network_error
        // dialog, whose OK opens the scanner.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Utils.navigateToScanResultScreen("{userType:'6'}", activity);
        assertEquals(activity.getString(R.string.network_error), shadowOf(getLatestAlertDialog()).getMessage());
        clickOk();
        assertStarted(ScannerScreen.class);

        // Online, the content picks the screen: userType 6 opens OutletScreen, 2 with a timestamp
        // OwnerScreen, "plain text" GuestScreen, and the bare word userType or JSON without a
        // timestamp ScanningErrorScreen.
        shadowOf(connectivity).setActiveNetworkInfo(connected);
        scan("{userType:'6'}", OutletScreen.class);
        scan("{userType:'2',timestamp:'1'}", OwnerScreen.class);
        assertEquals("guest user", scan("plain text", GuestScreen.class).getStringExtra("user_type"));
        scan("userType", ScanningErrorScreen.class);
        Intent errorIntent = scan("{userType:'2'}", ScanningErrorScreen.class);
        // The error intent is replayed into a real ScanningErrorScreen to check that its extras
        // carry the no-timestamp title and body.
        Activity error = Robolectric.buildActivity(ScanningErrorScreen.class, errorIntent).setup().get();
        assertEquals(activity.getString(R.string.scanner_code_with_no_timestamp_error_title), error.getTitle());
        assertEquals(activity.getString(R.string.scanner_code_with_no_timestamp_error_body),
                ((TextView) shadowOf(error).getContentView()).getText().toString());
    }

    @Test
    public void isJsonContentDecryptsACodeOfTheApp() throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Constants.QR_KEY.getBytes(), "AES"));
        // java.util.Base64 gives standard unwrapped Base64, which android.util.Base64.DEFAULT
        // decodes; the bare "AES" name matches CipherDecryption's, so the round trip succeeds.
        String code = Base64.getEncoder().encodeToString(cipher.doFinal(USER.getBytes()));
        assertEquals(USER, new String(new CipherDecryption().decrypt(code)));
        assertTrue(Utils.isJsonContent(code));
    }

    @Test
    public void logoutAsksTwiceThenForTheUsername() {
        AlertDialog dialog = openUsernameDialog();
        EditText userName = dialog.findViewById(R.id.userName);
        View submit = dialog.findViewById(R.id.submit);
        // An empty name shows no toast; a different name shows logout_username_error and starts
        // nothing.
        click(submit);
        assertNull(ShadowToast.getLatestToast());
        userName.setText("Jane Doe");
        click(submit);
        assertToast(R.string.logout_username_error);
        assertNull(next());
        // Case and extra spaces are expected to be ignored when comparing with the saved name, so
        // this logs out.
        userName.setText(" john  DOE");
        click(submit);
        assertLoggedOut();

        dialog = openUsernameDialog();
        click(dialog.findViewById(R.id.alert_cancel_btn));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogHelperOpensBluetoothSettings() {
        // Only openBluetoothSettings is true, so OK opens the Bluetooth settings screen and
        // nothing else.
        DialogHelper.showDialog("Bluetooth is off", activity, false, false, true, false);
        clickOk();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, next().getAction());
    }

    private Object refresh() throws InterruptedException {
        answer = null;
        utils.refreshToken(this);
        // Up to 200 polls of 25 ms, about five seconds; each idle(0) lets a callback posted to the
        // main looper run, and on timeout answer stays null.
        for (int i = 0; i < 200 && answer == null; i++) {
            Thread.sleep(25);
            idle(0);
        }
        return answer;
    }

    @Override
    public void success(User user, Response response) {
        answer = user;
    }

    @Override
    public void failure(RetrofitError error) {
        answer = error;
    }

    private static void click(View button) {
        button.performClick();
        idle(0);
    }

    private static void clickOk() {
        click(getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * The logout alert and a second confirmation each need OK before the username dialog is the
     * latest one.
     */
    private AlertDialog openUsernameDialog() {
        Utils.showLogoutAlertDialog(activity);
        clickOk();
        clickOk();
        return getLatestAlertDialog();
    }

    private void assertToast(int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private void assertLoggedOut() {
        assertEquals("", SharedPreferencesHelper.getUserName());
        assertStarted(LauncherScreen.class);
    }

    private Intent scan(String result, Class<?> screen) {
        Utils.navigateToScanResultScreen(result, activity);
        Intent intent = assertStarted(screen);
        assertEquals(result, intent.getStringExtra("scanResult"));
        assertNull(next());
        return intent;
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Intent assertStarted(Class<?> screen) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        // Both NEW_TASK and CLEAR_TOP must be set; other flags may also be present.
        assertEquals(flags, intent.getFlags() & flags);
        return intent;
    }
}
