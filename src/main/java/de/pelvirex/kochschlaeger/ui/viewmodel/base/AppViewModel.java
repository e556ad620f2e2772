package de.pelvirex.kochschlaeger.ui.viewmodel.base;

import de.pelvirex.kochschlaeger.ui.Navigator;
import de.pelvirex.kochschlaeger.ui.UiHelper;

public abstract class AppViewModel extends BaseViewModel {
    private UiHelper uiHelper;
    private Navigator navigator;

    public UiHelper getUiHelper() {
        return uiHelper;
    }

    public void setUiHelper(UiHelper uiHelper) {
        this.uiHelper = uiHelper;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Drops the navigator and UI helper so that nothing holds them after clearing. From then on,
     * and before the setters run, both getters return null.
     */
    @Override
    public void onCleared() {
        super.onCleared();

        navigator = null;
        uiHelper = null;
    }
}
