/*
 * Empty activity; opened after the network-error OK and the timed return.
 */
package com.garnolio.icommunityqrcode.activities;

import android.app.Activity;

public class ScannerScreen extends Activity {
}
