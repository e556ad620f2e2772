package de.pelvirex.kochschlaeger.ui.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Shared parent of the activities here; it adds no members to AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
