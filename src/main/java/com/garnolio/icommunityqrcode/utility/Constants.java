/*
 * Shared fixed strings: the API base address used by AccountSettingsApis, the AES key
 * CipherDecryption decrypts with, and plain names.
 */
package com.garnolio.icommunityqrcode.utility;

public class Constants {
    // the API: this machine, where stubs/TokenServer.java answers
    public static final String BASE_URL = "http://localhost:18080";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String ANDROID_PLATFORM = "android";
    public static final String USER_TYPE = "userType";
    public static final String QR_KEY = "YOUR_16_CHAR_KEY";
}
