/*
 * Keeps the user session as strings, plus one boolean, in the private preferences file
 * "user_session"; each call reopens it through QRCodeApplication's static context. Writes use
 * apply, so a following read sees the new value at once while the disk write happens later.
 * ApiUtils.logout empties it with clear.
 */
package com.garnolio.icommunityqrcode.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.garnolio.icommunityqrcode.QRCodeApplication;

import java.util.List;

public class SharedPreferencesHelper {
    /**
     * Needs QRCodeApplication.onCreate to have run; before that getContext returns null and this
     * throws NullPointerException.
     */
    private static SharedPreferences getPreferences() {
        return QRCodeApplication.getContext().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    private static void save(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    private static String get(String key) {
        // A key never saved, or saved as null, which Android treats as a removal, reads as "".
        return getPreferences().getString(key, "");
    }

    public static void saveUsername(String username) {
        save("username", username);
    }

    public static void saveUserAccessToken(String accessToken) {
        save("access_token", accessToken);
    }

    public static void saveRefreshToken(String refreshToken) {
        save("refresh_token", refreshToken);
    }

    public static void saveUserEmail(String userEmail) {
        save("user_email", userEmail);
    }

    public static void saveCommunityId(String communityId) {
        save("community_id", communityId);
    }

    public static void saveUserId(String userId) {
        save("user_id", userId);
    }

    public static void saveGatePassword(String gatePassword) {
        save("gate_password", gatePassword);
    }

    public static void saveGateSettings(String gateSettings) {
        save("gate_settings", gateSettings);
    }

    public static void saveGateNumber(String gateNumber) {
        save("gate_number", gateNumber);
    }

    public static void setRemoteConnection(boolean isRemote) {
        // Saved as a boolean, so reading this key with getString would throw ClassCastException.
        getPreferences().edit().putBoolean("remote_connection", isRemote).apply();
    }

    public static void saveGateAction(String gateAction) {
        save("gate_action", gateAction);
    }

    public static void saveGateType(String gateType) {
        save("gate_type", gateType);
    }

    public static void saveAppType(String appType) {
        save("app_type", appType);
    }

    public static void saveCommunitiesArray(List<String> communities) {
        // Joins with commas, e.g. ["12","34"] becomes "12,34"; a null list throws
        // NullPointerException.
        save("communities", String.join(",", communities));
    }

    public static String getRefreshToken() {
        return get("refresh_token");
    }

    public static String getDeviceToken() {
        return get("device_token");
    }

    public static String getUserName() {
        return get("username");
    }

    public static String getUserEmail() {
        return get("user_email");
    }

    public static String getCommunities() {
        return get("communities");
    }

    public static void clear() {
        // Removes every key, including remote_connection and device_token, so later getters return
        // "".
        getPreferences().edit().clear().apply();
    }
}
