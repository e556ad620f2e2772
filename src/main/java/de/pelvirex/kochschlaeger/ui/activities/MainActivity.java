/*
 * Hosts the home screen: a toolbar with search and a tab strip over a three-page ViewPager for
 * categories, recent posts and favorites. Each page is a BindingFragment fed a child view model of
 * the activity's PostViewModel. The adapter records each page's fragment tag as it is
 * instantiated, and onSaveInstanceState stores those tags. After recreation, onCreate uses them to
 * give restored fragments a view model again, because the pager then reuses the fragments the
 * FragmentManager restored instead of calling getItem.
 */
package de.pelvirex.kochschlaeger.ui.activities;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.SearchView;
import android.transition.Fade;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.databinding.MainActivityBinding;
import de.pelvirex.kochschlaeger.ui.screen.BindingFragment;
import de.pelvirex.kochschlaeger.ui.screen.CategoriesFragment;
import de.pelvirex.kochschlaeger.ui.screen.PostListFragment;
import de.pelvirex.kochschlaeger.ui.viewmodel.PostViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.AppViewModel;
import de.pelvirex.kochschlaeger.ui.viewmodel.base.ChildViewModel;

public class MainActivity extends BindingActivity {
    /**
     * Fragment manager tags of the three pages; they are set in instantiateItem and carried across
     * recreation in the saved state.
     */
    private String categoryTag;
    private String recentTag;
    private String favoriteTag;

    public MainActivity() {
        // layout and generated data binding variable id of the view model
        super(R.layout.main_activity, 2);
    }

    /**
     * Window enter and exit transitions exist from Lollipop on, so onCreate calls this only there;
     * the same fade is used both ways.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void enableTransitions() {
        Fade fade = new Fade();
        getWindow().setExitTransition(fade);
        getWindow().setEnterTransition(fade);
    }

    @Override
    protected AppViewModel createViewModel() {
        return createMainViewModel();
    }

    /**
     * A separate factory lets subclasses supply their own PostViewModel. The casts elsewhere rely
     * on the view model being a PostViewModel.
     */
    protected PostViewModel createMainViewModel() {
        return new PostViewModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            enableTransitions();
        }

        // The binding casts hold because the constructor passes main_activity as the layout.
        setSupportActionBar(((MainActivityBinding) getBinding()).toolbar);
        // Links the pager to the tab strip and opens on page 1, the recent posts, rather than the
        // categories page.
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        ((MainActivityBinding) getBinding()).viewPager.setAdapter(pagerAdapter);
        ((MainActivityBinding) getBinding()).tabLayout.setupWithViewPager(((MainActivityBinding) getBinding()).viewPager);
        ((MainActivityBinding) getBinding()).viewPager.setCurrentItem(1);

        // Restore the view models of the root fragments.
        if (savedInstanceState != null) {
            categoryTag = savedInstanceState.getString("categoryFragmentTag", null);
            recentTag = savedInstanceState.getString("recentFragmentTag", null);
            favoriteTag = savedInstanceState.getString("favoriteFragmentTag", null);

            // A null tag means that page had no fragment when the state was saved, so there is
            // nothing to fix up. A restored fragment without a view model gets the matching child
            // of the newly created PostViewModel.
            if (categoryTag != null) {
                BindingFragment fragment = (BindingFragment) getSupportFragmentManager().findFragmentByTag(categoryTag);
                if (fragment.getViewModel() == null) {
                    fragment.setViewModel(((PostViewModel) getViewModel()).getCategories());
                }
            }
            if (recentTag != null) {
                BindingFragment fragment = (BindingFragment) getSupportFragmentManager().findFragmentByTag(recentTag);
                if (fragment.getViewModel() == null) {
                    fragment.setViewModel(((PostViewModel) getViewModel()).getMainPosts());
                }
            }
            if (favoriteTag != null) {
                BindingFragment fragment = (BindingFragment) getSupportFragmentManager().findFragmentByTag(favoriteTag);
                if (fragment.getViewModel() == null) {
                    fragment.setViewModel(((PostViewModel) getViewModel()).getFavoritePosts());
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu layout
        getMenuInflater().inflate(R.menu.main_activity_menu, menu);

        // search action
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Search submissions go to PostListActivity, whose searchable configuration the
        // SearchManager looks up here.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(
                        new ComponentName(this, PostListActivity.class)));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_about:
                ((PostViewModel) getViewModel()).getNavigator().openAbout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // A tag may be null if its page was never instantiated; onCreate skips null tags on
        // restore.
        savedInstanceState.putString("categoryFragmentTag", categoryTag);
        savedInstanceState.putString("recentFragmentTag", recentTag);
        savedInstanceState.putString("favoriteFragmentTag", favoriteTag);

        // call superclass to save any view hierarchy
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Page positions are fixed: 0 is categories, 1 is main posts, and everything else is
     * favorites. The count of 3 comes from getCount().
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Creates the fragment for a position and hands it the matching child view model. The
         * positions match the titles in getPageTitle().
         */
        @Override
        public Fragment getItem(int position) {
            BindingFragment fragment;
            ChildViewModel viewModel;
            switch (position) {
                case 0:
                    fragment = new CategoriesFragment();
                    viewModel = ((PostViewModel) getViewModel()).getCategories();
                    break;
                case 1:
                    fragment = new PostListFragment<>();
                    viewModel = ((PostViewModel) getViewModel()).getMainPosts();
                    break;
                default:
                    fragment = new PostListFragment<>();
                    viewModel = ((PostViewModel) getViewModel()).getFavoritePosts();
                    break;
            }
            // Every fragment built here already has its view model when it is returned.
            fragment.setViewModel(viewModel);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the existing fragment for this position when the
            // FragmentManager still holds one, without calling getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);

            if (fragment instanceof BindingFragment) {
                if (((BindingFragment) fragment).getViewModel() == null) {
                    // A reused fragment without a view model is replaced by a new one from
                    // getItem, and it is that fragment's tag that is recorded below.
                    fragment = getItem(position);
                }
            }

            switch (position) {
                case 0:
                    categoryTag = fragment.getTag(); break;
                case 1:
                    recentTag = fragment.getTag(); break;
                default:
                    favoriteTag = fragment.getTag(); break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return MainActivity.this.getString(R.string.categories);
                case 1:
                    return MainActivity.this.getString(R.string.articles);
                default:
                    return MainActivity.this.getString(R.string.favorites);
            }
        }

        @Override
        public float getPageWidth(int position) {
            if (position == 0) {
                Paint paint = new Paint();
                paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);

                DisplayMetrics display = getResources().getDisplayMetrics();
                // Page 0 is sized to fit the categories header: the text width at 16sp plus 16dp
                // of padding on each side, as a fraction of the screen width. For example, 300px
                // of text at density 2 on a 1080px screen gives (300 + 64) / 1080 ≈ 0.34.
                float width = (paint.measureText(((PostViewModel) getViewModel()).getCategories().getHeaderTitle()) + 16 * 2 * getResources().getDisplayMetrics().density) / display.widthPixels;
                // At 0.8 or above the page takes the full width; for example, (900 + 64) / 1080 ≈
                // 0.89 gives 1.
                return width < 0.8 ? width : 1f;
            } else {
                // The other pages keep the default full width.
                return super.getPageWidth(position);
            }
        }
    }
}
