/*
 * Empty activity; scans with userType '2' and a timestamp open it.
 */
package com.garnolio.icommunityqrcode.activities;

import android.app.Activity;

public class OwnerScreen extends Activity {
}
