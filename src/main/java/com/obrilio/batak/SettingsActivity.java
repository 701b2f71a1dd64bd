package com.obrilio.batak;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/*
 *  Every preference that PreferencesUtils reads.
 */
public class SettingsActivity extends PreferenceActivity {

    // values of the card moving preference: drag, tap
    public static final String[] cardMovingArray = {"surukle", "dokun"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
