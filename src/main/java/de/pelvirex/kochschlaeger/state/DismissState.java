package de.pelvirex.kochschlaeger.state;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * Exposes the state of a dialog that can be dismissed.
 */
public class DismissState {

    private final Observable<Boolean> state;

    private final PublishSubject<Boolean> subject;

    /**
     * Creates a new instance.
     * @param viewModel The app module, whose navigation events are states too
     */
    public DismissState(final AppModule appModule) {
        subject = PublishSubject.create();
        // state is built once here, so every caller of getState() gets the same Observable.
        state = subject.mergeWith(appModule.getNavigationEvents());
    }

    /**
     * Gets states this dialog can be in.
     * @return The states, <code>false</code> means "dismiss dialog".
     */
    public Observable<Boolean> getState() {
        return state;
    }

    /**
     * Dismisses the dialog.
     */
    public void dismiss() {
        // Subscribers read false as the request to dismiss the dialog.
        subject.onNext(false);
    }
}
