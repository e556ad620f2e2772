/*
 * Sets up process-wide state. The constructor creates one AppModule and a DismissState wired to
 * it. onCreate then hands the application context to the module and to the PostRepository
 * singleton, plants a Timber tree, and installs LeakCanary.
 */
package de.pelvirex.kochschlaeger;

import android.app.Application;
import android.util.Log;

import com.squareup.leakcanary.LeakCanary;

import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.state.AppModule;
import de.pelvirex.kochschlaeger.state.DismissState;

import timber.log.Timber;

public class KochschlaegerApplication extends Application {
    private final AppModule appModule;
    private final DismissState dismissState;

    /**
     * The module and the dismiss state are built once per application instance, so
     * getDismissState always returns this same DismissState.
     */
    public KochschlaegerApplication() {
        super();

        appModule = new AppModule();
        dismissState = new DismissState(appModule);
    }

    public DismissState getDismissState() {
        return dismissState;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Context-dependent setup is done here and not in the constructor, because the application
        // context is not yet attached while the Application object is being constructed.
        appModule.initialize(getApplicationContext());
        PostRepository.getInstance().initialize(getApplicationContext());

        // Log calls made before this point, including any inside the initialize calls above, are
        // not routed through this tree.
        Timber.plant(new ReleaseLogTree());

        LeakCanary.install(this);
    }

    // Drops verbose and debug messages, passes everything else on.
    private static class ReleaseLogTree extends Timber.DebugTree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            if (priority == Log.DEBUG || priority == Log.VERBOSE) {
                return;
            }

            super.log(priority, tag, message, t);
        }
    }
}
