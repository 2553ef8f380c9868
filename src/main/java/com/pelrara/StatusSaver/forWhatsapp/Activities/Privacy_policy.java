/*
 * A screen that only inflates activity_privacy_policy in onCreate, so the policy text comes
 * entirely from that layout.
 */
package com.pelrara.StatusSaver.forWhatsapp.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrara.StatusSaver.forWhatsapp.R;

/**
 * Shows the app's privacy policy text.
 */
public class Privacy_policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
    }
}
