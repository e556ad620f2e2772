package de.pelvirex.kochschlaeger.ui.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;

import com.b.a.c.c_2;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.ui.Navigator;

/**
 * Screen listing app info, article contacts and developer entries. navigator is created in
 * onCreate and used by the imprint and privacy entries.
 */
public class AboutActivity extends com.b.a.b_2 {
    private Navigator navigator;

    /**
     * Three groups are built and passed on in the order about, articles, developer.
     */
    @Override
    protected com.b.a.d.b_2 a(Context ctx) {
        com.b.a.d.a_2.a_3 about =
                new com.b.a.d.a_2.a_3();
        about.a(com.b.a.a_2.a(this));
        about.a(com.b.a.a_2.a(
                getApplicationContext(),
                ContextCompat.getDrawable(this, R.drawable.clock),
                getString(R.string.about_version),
                false));
        about.a(com.b.a.a_2.a(
                this,
                ContextCompat.getDrawable(this, R.drawable.ic_rate_review_black_24dp),
                "App bewerten",
                null));
        // navigator is read only when an entry is clicked, not while the list is built, so it may
        // still be unset while this runs.
        about.a(new com.b.a.c.a_2.a_3()
                .a("Impressum")
                .a(ContextCompat.getDrawable(this, R.drawable.ic_info_outline_black_24dp))
                .a(new c_2() {
                    @Override
                    public void a() {
                        navigator.openImprint();
                    }
                })
        .a());
        about.a(new com.b.a.c.a_2.a_3()
                .a("Datenschutzerklärung")
                .a(ContextCompat.getDrawable(this, R.drawable.data_protection))
                .a(new c_2() {
                    @Override
                    public void a() {
                        navigator.openPrivacyPolicy();
                    }
                })
                .a());
        // Licenses are shown from the bundled assets file.
        about.a(com.b.a.a_2.a(this, ContextCompat.getDrawable(this, R.drawable.ic_account_balance_black_24dp),
                getString(R.string.about_license),
                getString(R.string.about_license_sub),
                getString(R.string.about_license),
                "file:///android_asset/licenses.html", true, false));

        com.b.a.d.a_2.a_3 articles =
                new com.b.a.d.a_2.a_3();
        articles.a(R.string.articles);
        articles.a(new com.b.a.c.a_2.a_3().a("Erika Musterfrau").b("Autorin").a(ContextCompat.getDrawable(this, R.drawable.ic_person_black_24dp)).a());
        articles.a(com.b.a.a_2.a(this, ContextCompat.getDrawable(this, R.drawable.ic_email_black_24dp), "Mail", true, "info@kitchen.example", ""));
        articles.a(new com.b.a.c.a_2.a_3().a("Twitter").a(ContextCompat.getDrawable(this, R.drawable.twitter)).b("@ExampleKitchen").a(com.b.a.a_2.a(this, Uri.parse("https://twitter.com/examplekitchen"))).a());
        articles.a(new com.b.a.c.a_2.a_3().a("Facebook").a(ContextCompat.getDrawable(this, R.drawable.facebook)).b("/ExampleKitchen").a(com.b.a.a_2.a(this, Uri.parse("https://www.facebook.com/ExampleKitchen"))).a());
        articles.a(new com.b.a.c.a_2.a_3().a("Website").a(ContextCompat.getDrawable(this, R.drawable.ic_open_in_browser_black_24dp)).b("kitchen.example").a(com.b.a.a_2.a(this, Uri.parse("https://kitchen.example"))).a());

        com.b.a.d.a_2.a_3 developer =
                new com.b.a.d.a_2.a_3();
        developer.a("App");
        developer.a(new com.b.a.c.a_2.a_3().a("Max Mustermann").b("Entwickler").a(ContextCompat.getDrawable(this, R.drawable.ic_person_black_24dp)).a());
        developer.a(new com.b.a.c.a_2.a_3().a("Github").a(ContextCompat.getDrawable(this, R.drawable.github_circle)).b("example-dev").a(com.b.a.a_2.a(this, Uri.parse("https://github.com/example-dev"))).a());

        return new com.b.a.d.b_2(about.a(), articles.a(), developer.a());
    }

    @Override
    protected CharSequence l() {
        return getString(R.string.action_about);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        navigator = new Navigator(this);

        if (h() != null) {
            h().b(true);
            h().a(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes this screen, and the call still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
