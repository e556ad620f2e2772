package de.pelvirex.kochschlaeger.ui.viewmodel.base;

import de.pelvirex.kochschlaeger.ui.Navigator;
import de.pelvirex.kochschlaeger.ui.UiHelper;

public abstract class AppViewModel extends BaseViewModel {
    private UiHelper dialogs;
    private Navigator navigator;

    public UiHelper getDialogs() {
        return dialogs;
    }

    public void setDialogs(UiHelper dialogs) {
        this.dialogs = dialogs;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Drops the navigator and dialogs so that nothing holds them after clearing. From then on, and
     * before the setters run, both getters return null.
     */
    @Override
    public void onCleared() {
        super.onCleared();

        navigator = null;
        dialogs = null;
    }
}
