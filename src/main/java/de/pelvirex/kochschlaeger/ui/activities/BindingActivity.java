/*
 * Base for screens that inflate a data-binding layout and bind a single view model to it under the
 * given variable id. onCreate inflates the layout. It then takes the view model back from
 * ViewModelCache with the key that onSaveInstanceState stored, or asks the subclass's
 * createViewModel for a new one. Last, it gives the model a Navigator and a UiHelper built for
 * this activity instance. The model's onCleared runs in onDestroy only when the activity is
 * finishing.
 */
package de.pelvirex.kochschlaeger.ui.activities;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;

import de.pelvirex.kochschlaeger.ui.Navigator;
import de.pelvirex.kochschlaeger.ui.UiHelper;
import de.pelvirex.kochschlaeger.ui.util.ViewModelCache;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;

import timber.log.Timber;

public abstract class BindingActivity<B extends ViewDataBinding, VM extends AppViewModel> extends BaseActivity {

    private final int layoutId;
    private final int variableId;

    /**
     * Set only when a key was saved but the cache returned null; onRestoreInstanceState then skips
     * the default restore of view state.
     */
    protected boolean purged = false;
    /**
     * Lets subclasses avoid initialising a model that already holds state, as PostActivity does
     * with its intent's post.
     */
    protected boolean restoredFromCache = false;

    private B binding;
    private VM viewModel;

    protected abstract VM createViewModel();

    public BindingActivity(int layoutId, int variableId) {
        super();
        this.layoutId = layoutId;
        this.variableId = variableId;
    }

    protected B getBinding() {
        return binding;
    }

    protected VM getViewModel() {
        return viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.binding = DataBindingUtil.setContentView(this, layoutId);

        // -1 is the default for a missing key, so it means no cached model. A failed lookup leaves
        // viewModel null, and a new one is created below without setting purged.
        if (savedInstanceState != null && savedInstanceState.getInt("view_model_cache_key", -1) != -1) {
            try {
                //noinspection unchecked
                this.viewModel = (VM) ViewModelCache.getInstance().get(savedInstanceState.getInt("view_model_cache_key", -1));

                if (this.viewModel == null) {
                    Timber.w("ViewModel already purged from cache.");
                    purged = true;
                }
            } catch (Exception ex) {
                this.viewModel = null;

                Timber.e(ex, "Error while loading view model from cache");
            }
        }

        if (this.viewModel == null) {
            this.viewModel = createViewModel();
        } else {
            restoredFromCache = true;
        }

        // Bind the view model to the layout
        this.binding.setVariable(variableId, viewModel);

        // Setup navigator utility class
        this.viewModel.setNavigator(new Navigator(this));

        // Setup ui helper utility class
        this.viewModel.setUiHelper(new UiHelper(this.getBaseContext()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when finishing: otherwise the same instance was just put into the cache for the
        // next activity.
        if (isFinishing()) {
            this.viewModel.onCleared();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (!purged) {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Store the ViewModel to prevent losing state data
        int cacheKey = ViewModelCache.getInstance().put(this.viewModel);
        outState.putInt("view_model_cache_key", cacheKey);

        super.onSaveInstanceState(outState);
    }
}
