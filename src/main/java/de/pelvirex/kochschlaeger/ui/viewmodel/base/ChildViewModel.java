package de.pelvirex.kochschlaeger.ui.viewmodel.base;

/**
 * The parent is fixed at construction. Children reach the navigator and UI helper through this
 * parent chain.
 */
public abstract class ChildViewModel<T extends BaseViewModel> extends BaseViewModel {
    private final T parent;

    public ChildViewModel(T parent) {
        this.parent = parent;
    }

    public T getParent() {
        return parent;
    }
}
