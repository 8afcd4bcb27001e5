/*
 * Empty activity; the manifest's launch entry and where logout leads.
 */
package com.garnolio.icommunityqrcode.activities;

import android.app.Activity;

public class LauncherScreen extends Activity {
}
