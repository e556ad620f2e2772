package de.pelvirex.kochschlaeger;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import rx.Observable;
import rx.observers.TestSubscriber;

/** Lets the main looper and the stub server's answers settle, as the running app would. */
public final class TestSupport {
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
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
