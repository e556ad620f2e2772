package android.databinding;

import android.view.View;

import de.pelvirex.kochschlaeger.DataBinderMapperImpl;

/**
 * The data binding compiler writes this class into every app that uses data binding. No such
 * compiler runs in this build, so it is written here: DataBindingUtil creates one and asks it for
 * the binding class of each inflated layout, which the app's DataBinderMapperImpl picks.
 */
public class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;

    private DataBinderMapper appMapper;

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return appMapper().getDataBinder(bindingComponent, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return appMapper().getDataBinder(bindingComponent, views, layoutId);
    }

    private DataBinderMapper appMapper() {
        if (appMapper == null) {
            appMapper = new DataBinderMapperImpl();
        }
        return appMapper;
    }
}
