/*
 * Builds the About screen with the material-about library from three cards: app info, the article
 * authors' contacts, and the app developer's contacts. The imprint and privacy items go through
 * Navigator, so they open the same screens as in-app links. The version, rating, license, mail and
 * web items use the library's ready-made actions. onCreate adds an up arrow, which finishes the
 * screen.
 */
package de.pelvirex.kochschlaeger.ui.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;

import com.danielstone.materialaboutlibrary.ConvenienceBuilder;
import com.danielstone.materialaboutlibrary.MaterialAboutActivity;
import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem;
import com.danielstone.materialaboutlibrary.items.MaterialAboutItemOnClickAction;
import com.danielstone.materialaboutlibrary.model.MaterialAboutCard;
import com.danielstone.materialaboutlibrary.model.MaterialAboutList;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.ui.Navigator;

public class AboutActivity extends MaterialAboutActivity {
    /**
     * Assigned in onCreate after super.onCreate. The two click actions read it only when tapped,
     * so they see the assigned instance.
     */
    private Navigator navigator;

    @Override
    protected MaterialAboutList getMaterialAboutList(Context ctx) {
        MaterialAboutCard.Builder about =
                new MaterialAboutCard.Builder();
        about.addItem(ConvenienceBuilder.createAppTitleItem(this));
        about.addItem(ConvenienceBuilder.createVersionActionItem(
                getApplicationContext(),
                ContextCompat.getDrawable(this, R.drawable.clock),
                getString(R.string.about_version),
                false));
        about.addItem(ConvenienceBuilder.createRateActionItem(
                this,
                ContextCompat.getDrawable(this, R.drawable.ic_rate_review_black_24dp),
                "App bewerten",
                null));
        about.addItem(new MaterialAboutActionItem.Builder()
                .text("Impressum")
                .icon(ContextCompat.getDrawable(this, R.drawable.ic_info_outline_black_24dp))
                .setOnClickAction(new MaterialAboutItemOnClickAction() {
                    @Override
                    public void onClick() {
                        // Goes through DeepLinkDispatchActivity, so the imprint page is fetched by
                        // slug before the post screen opens, with this screen still underneath.
                        navigator.openImprint();
                    }
                })
        .build());
        about.addItem(new MaterialAboutActionItem.Builder()
                .text("Datenschutzerklärung")
                .icon(ContextCompat.getDrawable(this, R.drawable.data_protection))
                .setOnClickAction(new MaterialAboutItemOnClickAction() {
                    @Override
                    public void onClick() {
                        // Reads the bundled privacy policy raw resource and opens it as a local
                        // Post, so its text needs no network fetch.
                        navigator.openPrivacyPolicy();
                    }
                })
                .build());
        // Licenses appear in a web view dialog loaded from the bundled licenses.html asset.
        about.addItem(ConvenienceBuilder.createWebViewDialogItem(this, ContextCompat.getDrawable(this, R.drawable.ic_account_balance_black_24dp),
                getString(R.string.about_license),
                getString(R.string.about_license_sub),
                getString(R.string.about_license),
                "file:///android_asset/licenses.html", true, false));

        MaterialAboutCard.Builder articles =
                new MaterialAboutCard.Builder();
        articles.title(R.string.articles);
        // The author entry has no click action; it only displays a name and a role.
        articles.addItem(new MaterialAboutActionItem.Builder().text("Erika Musterfrau").subText("Autorin").icon(ContextCompat.getDrawable(this, R.drawable.ic_person_black_24dp)).build());
        // Opens a mail app addressed to the site's contact address.
        articles.addItem(ConvenienceBuilder.createEmailItem(this, ContextCompat.getDrawable(this, R.drawable.ic_email_black_24dp), "Mail", true, "info@kitchen.example", ""));
        // The social and website items open their URLs through the library's website action.
        articles.addItem(new MaterialAboutActionItem.Builder().text("Twitter").icon(ContextCompat.getDrawable(this, R.drawable.twitter)).subText("@ExampleKitchen").setOnClickAction(ConvenienceBuilder.createWebsiteOnClickAction(this, Uri.parse("https://twitter.com/examplekitchen"))).build());
        articles.addItem(new MaterialAboutActionItem.Builder().text("Facebook").icon(ContextCompat.getDrawable(this, R.drawable.facebook)).subText("/ExampleKitchen").setOnClickAction(ConvenienceBuilder.createWebsiteOnClickAction(this, Uri.parse("https://www.facebook.com/ExampleKitchen"))).build());
        articles.addItem(new MaterialAboutActionItem.Builder().text("Website").icon(ContextCompat.getDrawable(this, R.drawable.ic_open_in_browser_black_24dp)).subText("kitchen.example").setOnClickAction(ConvenienceBuilder.createWebsiteOnClickAction(this, Uri.parse("https://kitchen.example"))).build());

        MaterialAboutCard.Builder developer =
                new MaterialAboutCard.Builder();
        developer.title("App");
        // The developer card follows the same pattern: a display-only person entry and a profile
        // link.
        developer.addItem(new MaterialAboutActionItem.Builder().text("Max Mustermann").subText("Entwickler").icon(ContextCompat.getDrawable(this, R.drawable.ic_person_black_24dp)).build());
        developer.addItem(new MaterialAboutActionItem.Builder().text("Github").icon(ContextCompat.getDrawable(this, R.drawable.github_circle)).subText("example-dev").setOnClickAction(ConvenienceBuilder.createWebsiteOnClickAction(this, Uri.parse("https://github.com/example-dev"))).build());

        // The card order here is the order on screen.
        return new MaterialAboutList(about.build(), articles.build(), developer.build());
    }

    @Override
    protected CharSequence getActivityTitle() {
        return getString(R.string.action_about);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        navigator = new Navigator(this);

        // The action bar can be missing, depending on the theme, so the up arrow is only enabled
        // when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this activity to return to whoever opened it; super still runs
            // afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
