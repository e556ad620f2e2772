package de.pelvirex.kochschlaeger.ui.util;

import android.util.SparseArray;

/**
 * Keeps view models while their activity is recreated. Each put gives a new key, and get hands
 * the view model out once: the key is then free, and a second get answers null.
 */
public final class ViewModelCache {
    private static final ViewModelCache instance = new ViewModelCache();

    private final SparseArray<Object> viewModels = new SparseArray<>();
    private int nextKey = 0;

    private ViewModelCache() {
    }

    public static ViewModelCache getInstance() {
        return instance;
    }

    public synchronized int put(Object viewModel) {
        viewModels.put(nextKey, viewModel);
        return nextKey++;
    }

    public synchronized Object get(int key) {
        Object viewModel = viewModels.get(key);
        viewModels.remove(key);
        return viewModel;
    }
}
