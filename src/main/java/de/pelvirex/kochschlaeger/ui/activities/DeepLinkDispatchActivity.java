/*
 * Routes an incoming VIEW link to a screen, chosen by the number of path segments: none means
 * search or home, one means a post or page, and two or more means a category or date archive. Only
 * the one-segment case waits. It shows a loading indicator, opens the fetched post, and finishes
 * when the Observable completes or fails. onDestroy drops that subscription.
 */
package de.pelvirex.kochschlaeger.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.ui.Navigator;

import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;

public class DeepLinkDispatchActivity extends Activity {
    private Subscription subscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        final Navigator navigator = new Navigator(this);

        // Any other action skips routing and falls through to finish.
        if (action.equals(Intent.ACTION_VIEW)) {
            switch (data.getPathSegments().size()) {
                case 0:
                    // A bare root link with ?s=pasta opens search results for pasta.
                    String query = data.getQueryParameter("s");
                    if (query != null) {
                        navigator.openSearch(query);
                    } else {
                        navigator.openHome();
                    }
                    break;
                case 1:
                    String name = data.getPathSegments().get(0);
                    // Matches names like soup-with-beans-123.html: dash-terminated parts, then
                    // digits, then .html, with 123 captured as the post id. Other names, such as
                    // impressum, are looked up as page slugs.
                    Pattern pattern = Pattern.compile("([^-]+-)+(\\d+)\\.html");
                    Matcher matcher = pattern.matcher(name);

                    Observable<Post> post;
                    if (matcher.matches()) {
                        post = PostRepository.getInstance().fetchPost(Integer.parseInt(matcher.group(2)));
                    } else {
                        post = PostRepository.getInstance().fetchPageBySlug(name);
                    }

                    // The return below skips the final finish, so the activity stays open until
                    // the subscriber ends it.
                    setContentView(R.layout.loading_indicator_fill);
                    subscription = post.subscribe(new Subscriber<Post>() {
                        @Override
                        public void onError(Throwable throwable) {
                            // Only a missing post or page falls back to home; other errors just
                            // close the activity.
                            if (throwable instanceof NoSuchElementException) {
                                navigator.openHome();
                            }
                            DeepLinkDispatchActivity.this.finish();
                        }

                        @Override
                        public void onCompleted() {
                            DeepLinkDispatchActivity.this.finish();
                        }

                        @Override
                        public void onNext(Post post) {
                            navigator.openPost(post);
                        }
                    });
                    return;
                default:
                    // /category/soups opens the slug soups, and /date/<year>/<month> opens that
                    // archive. A date link without a numeric year and month opens home.
                    if (data.getPathSegments().get(0).equals("category")) {
                        // This branch needs at least two segments, so index 1 always exists.
                        navigator.openCategoryBySlug(data.getPathSegments().get(1));
                    } else if (data.getPath().matches("/date/\\d{1,4}/\\d{1,2}(/.*)?")) {
                        navigator.openArchive(
                                Integer.parseInt(data.getPathSegments().get(1)),
                                Integer.parseInt(data.getPathSegments().get(2))
                        );
                    } else {
                        navigator.openHome();
                    }
                    break;
            }
        }

        finish();
    }

    @Override
    public void onDestroy() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            // Stops the fetch callbacks if the activity is destroyed before the post arrives.
            subscription.unsubscribe();
        }

        super.onDestroy();
    }
}
