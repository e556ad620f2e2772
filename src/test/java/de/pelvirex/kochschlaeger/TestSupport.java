package de.pelvirex.kochschlaeger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.pelvirex.kochschlaeger.ui.activities.DeepLinkDispatchActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * Runs the app as Android would: starts the activities that the manifest resolves an intent to,
 * follows the ones the app starts itself, and lets the main looper and the stub server's answers
 * settle.
 */
public final class TestSupport {
    private static final Deque<ActivityController<? extends Activity>> started = new ArrayDeque<>();

    private TestSupport() {
    }

    public static <T> TestSubscriber<T> await(final Observable<T> observable) {
        final TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        settle(() -> subscriber.getCompletions() + subscriber.getOnErrorEvents().size() > 0);
        return subscriber;
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    public static void settle(final BooleanSupplier done) {
        final long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
        step();
    }

    /** Runs the main looper for the given wall time, as a user waits for a screen to load. */
    public static void settleFor(final long millis) {
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from the launcher, or opens the link as a browser hands it over. */
    public static Activity launch(final String link) {
        started.clear();
        final Intent intent = link == null || link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        start(intent);
        return follow();
    }

    /**
     * Starts each activity that the app asked for, until it asks for no more and no link is being
     * looked up; gives the top one.
     */
    public static Activity follow() {
        final long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            settleFor(200);
            final Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                start(next);
            } else if (!(top() instanceof DeepLinkDispatchActivity) || top().isFinishing()) {
                break;
            }
        }
        return top();
    }

    /** Recreates the top activity, as turning the device does. */
    public static Activity recreate() {
        started.peek().recreate();
        settleFor(300);
        return top();
    }

    /** Leaves the top activity for another app and comes back to it. */
    public static void leaveAndReturn() {
        started.peek().pause().stop().restart().start().resume();
        settleFor(300);
    }

    public static Activity top() {
        while (!started.isEmpty() && started.peek().get().isFinishing() && started.size() > 1) {
            started.pop().pause().stop().destroy();
        }
        return started.isEmpty() ? null : started.peek().get();
    }

    private static void start(final Intent intent) {
        final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            return;
        }
        final ActivityInfo activity = info.activityInfo;
        final Activity current = top();
        if (current != null && current.getClass().getName().equals(activity.name)
                && activity.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            started.peek().newIntent(intent);
            return;
        }
        intent.setComponent(new ComponentName(activity.packageName, activity.name));
        try {
            if (current != null && !current.isFinishing()) {
                started.peek().pause().stop();
            }
            started.push(Robolectric.buildActivity(Class.forName(activity.name).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The views of the given type in the tree, in the order they are laid out. */
    public static <T extends View> List<T> all(final View view, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    public static <T extends View> T first(final View view, final Class<T> type) {
        final List<T> found = all(view, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first text view whose text starts with the given text. */
    public static TextView text(final View view, final String start) {
        for (final TextView text : all(view, TextView.class)) {
            if (text.getText().toString().startsWith(start)) {
                return text;
            }
        }
        return null;
    }

    /** The texts on screen, in the order the views are laid out. */
    public static List<String> texts(final View view) {
        final List<String> texts = new ArrayList<>();
        for (final TextView text : all(view, TextView.class)) {
            if (text.isShown() && text.getText().length() > 0) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
