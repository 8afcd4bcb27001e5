/*
 * Empty activity; UtilsTest expects scans with userType '6' to open it.
 */
package com.garnolio.icommunityqrcode.activities;

import android.app.Activity;

public class OutletScreen extends Activity {
}
