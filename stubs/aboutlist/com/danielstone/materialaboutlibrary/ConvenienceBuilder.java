/*
 * Builds the usual rows of an about screen from the app's package information: title, version,
 * rating, web view dialog and email. Every click action that opens another app goes through start,
 * which logs a warning instead of throwing when no app can handle the intent.
 */
package com.danielstone.materialaboutlibrary;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;

import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem;
import com.danielstone.materialaboutlibrary.items.MaterialAboutItemOnClickAction;

/**
 * Stand-in (about-list library): the usual items of an about screen, built from the app's own
 * package information.
 */
public final class ConvenienceBuilder {
    private ConvenienceBuilder() {
    }

    /** The app's name and icon, shown as the first, larger row. */
    public static MaterialAboutActionItem createAppTitleItem(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        PackageManager packageManager = context.getPackageManager();
        return new MaterialAboutActionItem(packageManager.getApplicationLabel(info), null,
                packageManager.getApplicationIcon(info), null, true);
    }

    /** The text, with the app's version name (and code) below it. */
    public static MaterialAboutActionItem createVersionActionItem(Context context, Drawable icon,
                                                                  CharSequence text, boolean includeVersionCode) {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName + (includeVersionCode ? " (" + info.versionCode + ")" : "");
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return new MaterialAboutActionItem.Builder().text(text).subText(version).icon(icon).build();
    }

    /** Opens the app's page in the app store. */
    public static MaterialAboutActionItem createRateActionItem(Context context, Drawable icon,
                                                               CharSequence text, CharSequence subText) {
        return new MaterialAboutActionItem.Builder().text(text).subText(subText).icon(icon)
                .setOnClickAction(createWebsiteOnClickAction(context,
                        Uri.parse("market://details?id=" + context.getPackageName())))
                .build();
    }

    /** Shows a page, given by its URL or as HTML, in a dialog. */
    public static MaterialAboutActionItem createWebViewDialogItem(final Context context, Drawable icon,
                                                                  CharSequence text, CharSequence subText,
                                                                  final CharSequence dialogTitle, final String url,
                                                                  final boolean isHTML, boolean useDarkTheme) {
        return new MaterialAboutActionItem.Builder().text(text).subText(subText).icon(icon)
                .setOnClickAction(new MaterialAboutItemOnClickAction() {
                    @Override
                    public void onClick() {
                        WebView webView = new WebView(context);
                        if (isHTML && !url.contains("://")) {
                            webView.loadData(url, "text/html", "UTF-8");
                        } else {
                            webView.loadUrl(url);
                        }
                        new AlertDialog.Builder(context).setTitle(dialogTitle).setView(webView)
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                })
                .build();
    }

    /** Starts a mail to the address; the address is shown below the text when showAddress holds. */
    public static MaterialAboutActionItem createEmailItem(final Context context, Drawable icon, CharSequence text,
                                                          boolean showAddress, final String email,
                                                          final String emailSubject) {
        return new MaterialAboutActionItem.Builder().text(text).subText(showAddress ? email : null).icon(icon)
                .setOnClickAction(new MaterialAboutItemOnClickAction() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                        intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                        start(context, Intent.createChooser(intent, null));
                    }
                })
                .build();
    }

    /** Opens the address in a browser, or whatever app shows it. */
    public static MaterialAboutItemOnClickAction createWebsiteOnClickAction(final Context context, final Uri uri) {
        return new MaterialAboutItemOnClickAction() {
            @Override
            public void onClick() {
                start(context, new Intent(Intent.ACTION_VIEW, uri));
            }
        };
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            android.util.Log.w("ConvenienceBuilder", "No app for " + intent, e);
        }
    }
}
