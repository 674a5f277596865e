/*
 * Shows the fixed help screen from the activity_help layout; it keeps no state and handles no
 * input.
 */
package com.torvanix.miracast_screen_aircast;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
