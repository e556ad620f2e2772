package de.pelvirex.kochschlaeger.ui.activities;

import android.support.v7.app.c_2;

/**
 * Shared parent of the activities here; it adds no members to c_2.
 */
public class BaseActivity extends c_2 {
}
