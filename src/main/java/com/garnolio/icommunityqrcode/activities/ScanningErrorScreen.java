/*
 * Shows an error from two Intent extras, one as the activity title and one as a TextView filling
 * the screen; senders must use these exact keys.
 */
package com.garnolio.icommunityqrcode.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ScanningErrorScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("should show error message title"));
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("should show error message"));
        setContentView(message);
    }
}
