/*
 * Root of every view model here; onCleared is an empty hook for subclasses.
 */
package de.pelvirex.kochschlaeger.ui.viewmodel.base;

public abstract class BaseViewModel {
    public void onCleared() {

    }
}
