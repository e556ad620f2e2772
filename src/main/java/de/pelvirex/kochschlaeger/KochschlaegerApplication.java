package de.pelvirex.kochschlaeger;

import android.app.Application;
import android.util.Log;

import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.state.AppModule;
import de.pelvirex.kochschlaeger.state.DismissState;

public class KochschlaegerApplication extends Application {
    private final AppModule appModule;
    private final DismissState appComponent;

    /**
     * The module and the component are built once per application instance, so getAppComponent
     * always returns this same DismissState.
     */
    public KochschlaegerApplication() {
        super();

        appModule = new AppModule();
        appComponent = new DismissState(appModule);
    }

    public DismissState getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Context-dependent setup waits until onCreate, because the constructor runs before the
        // application context can be used.
        appModule.initialize(getApplicationContext());
        PostRepository.getInstance().initialize(getApplicationContext());

        d.a.a_2.a(new ReleaseLogTree());

        com.d.a.a_2.a(this);
    }

    // Drops verbose and debug messages, passes everything else on.
    private static class ReleaseLogTree extends d.a.a_2.a_3 {
        @Override
        protected void a(int priority, String tag, String message, Throwable t) {
            if (priority == Log.DEBUG || priority == Log.VERBOSE) {
                return;
            }

            super.a(priority, tag, message, t);
        }
    }
}
