/*
 * Runs the post detail screen on top of a PostDetailViewModel that BindingActivity creates or
 * restores. onCreate puts the intent's post into a fresh model and registers a content listener
 * that resizes inline images. It builds the header either from a Picasso-loaded image, whose
 * palette colors the bars through PaletteTarget, or as a plain collapsed toolbar, and then sets up
 * the comments list. The options menu is rebuilt whenever isRegularPost changes, and
 * bindFavoriteButton keeps whichever favorite button is current in two-way sync with the model's
 * favorite flag. onDestroy detaches the listeners and cancels the image loads before the base
 * class may clear the model, and onStart and onStop open and close a Firebase user action for the
 * post.
 */
package de.pelvirex.kochschlaeger.ui.activities;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.transition.Fade;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.pelvirex.kochschlaeger.R;
import de.pelvirex.kochschlaeger.data.PostRepository;
import de.pelvirex.kochschlaeger.data.models.Post;
import de.pelvirex.kochschlaeger.databinding.PostActivityBinding;
import de.pelvirex.kochschlaeger.ui.util.ImageBinding;
import de.pelvirex.kochschlaeger.ui.util.MaterialFavoriteButton;
import de.pelvirex.kochschlaeger.ui.util.PaletteColorMapper;
import de.pelvirex.kochschlaeger.ui.util.ResizableImageDrawable;
import de.pelvirex.kochschlaeger.ui.viewmodel.PostDetailViewModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Action1;
import timber.log.Timber;

/**
 * Shows one post: a header image with palette colors, content with scaled inline images, a
 * comments list, and a favorite, share and search menu. Layouts containing app_bar_layout_comments
 * (hasCommentsLayout) use a separate toolbar mToolbarComments and two thirds of the width for content.
 */
public class PostActivity extends BindingActivity<PostActivityBinding, PostDetailViewModel> {
    /**
     * Computed once in onCreate from imageUrl. It chooses between the image header, with palette
     * colors and, on KitKat and later, a translucent status bar, and the collapsed toolbar without
     * an image.
     */
    private boolean hasImageUrl;
    private boolean hasCommentsLayout;

    /**
     * Callback on the model's favorite for the currently bound button; it is replaced on each
     * rebind and removed in onDestroy.
     */
    private Observable.OnPropertyChangedCallback favoriteCallback;
    private Observable.OnPropertyChangedCallback refreshCallback;
    /**
     * Set only while the search view is expanded, and tracked only with the comments layout;
     * onBackPressed collapses it rather than leaving the screen.
     */
    private MenuItem expandedSearchItem = null;
    /**
     * Starts as the app bar button from onCreate and becomes the menu's action view once the menu
     * shows the favorite item.
     */
    private MaterialFavoriteButton favoriteButton = null;

    public PostActivity() {
        super(R.layout.post_activity, 3);
    }

    @Override
    protected PostDetailViewModel createViewModel() {
        return createPostViewModel();
    }

    /**
     * Hook for subclasses to supply another PostDetailViewModel; it is used only when nothing came
     * back from the cache.
     */
    protected PostDetailViewModel createPostViewModel() {
        return new PostDetailViewModel();
    }

    /**
     * Unbinds the previously bound button when a different one is passed, and returns at once for
     * the same button, so calling it on every menu rebuild leaves exactly one button synced. Both
     * directions write only when the values differ, so a change from either side makes the other
     * side equal and the echo stops there.
     */
    private void bindFavoriteButton(MaterialFavoriteButton newFavoriteButton) {
        if (this.favoriteButton != null && this.favoriteButton != newFavoriteButton) {
            // Unbind favorite button
            getViewModel().favorite.removeOnPropertyChangedCallback(favoriteCallback);
            this.favoriteButton.setOnFavoriteChangeListener(null);
        } else if (this.favoriteButton == newFavoriteButton) {
            // Nothing changed
            return;
        }

        this.favoriteButton = newFavoriteButton;

        favoriteCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Only toggle the button when its state differs from the view model
                if (getViewModel().favorite.get() != newFavoriteButton.isFavorite()) {
                    newFavoriteButton.toggleFavorite();
                }
            }
        };

        getViewModel().favorite.addOnPropertyChangedCallback(favoriteCallback);
        newFavoriteButton
                .setOnFavoriteChangeListener(new MaterialFavoriteButton.OnFavoriteChangeListener() {
                    @Override
                    public void onFavoriteChanged(MaterialFavoriteButton buttonView, boolean favorite) {
                        // Example: tapping the button to true sets favorite to true;
                        // favoriteCallback then finds the button already true and does not toggle
                        // it back.
                        if (favorite != getViewModel().favorite.get()) {
                            getViewModel().favorite.set(favorite);
                        }
                    }
                });
    }

    /**
     * Fades the rest of the window in and out and holds the enter transition until the first draw,
     * when the views have been laid out. It also maps the header image out of the shared elements
     * when the app bar is scrolled away.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupSharedElementTransition() {
        // Fade in content after transition
        Fade fade = new Fade();
        getWindow().setExitTransition(fade);
        getWindow().setEnterTransition(fade);

        postponeEnterTransition();
        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so the postponed transition is started once, on the
                // first pre-draw pass.
                decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                startPostponedEnterTransition();
                return true;
            }
        });

        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                Timber.d("Height %d, bottom %d, %d, %d",
                        getBinding().mPostAppBar.mAppBar.getHeight(),
                        getBinding().mPostAppBar.mAppBar.getBottom(),
                        getBinding().mPostAppBar.mCollapsingToolbar.getExpandedTitleMarginEnd(),
                        getStatusBarHeight());

                // Height minus bottom is minus top, so this passes when the app bar has moved up by at
                // least the title margin plus the status bar. For example, top -300, margin 32 and
                // status bar 72 give 300 - 104 >= 0. post_image is then dropped from the shared
                // elements.
                if (getBinding().mPostAppBar.mAppBar.getHeight()
                        - getBinding().mPostAppBar.mAppBar.getBottom()
                        - getBinding().mPostAppBar.mCollapsingToolbar.getExpandedTitleMarginEnd()
                        - getStatusBarHeight()
                        >= 0) {
                    names.remove("post_image");
                    sharedElements.remove("post_image");
                }

                super.onMapSharedElements(names, sharedElements);
            }
        });
    }

    /**
     * Reads the platform dimen status_bar_height by name; when no such resource exists,
     * getIdentifier gives 0 and the height stays 0.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Built fresh from the model's current title and post URL on each call, so onStart and onStop
     * each describe the same post.
     */
    private Action createViewAction() {
        return new Action.Builder("ViewAction")
                .setObject(getViewModel().postTitle, getViewModel().post.getUrl())
                .setMetadata(new Action.Metadata.Builder()
                        .setUpload(false))
                .build();
    }

    /**
     * expandedSearchItem is only set with the comments layout, so in the other layout back always
     * goes to the default handling.
     */
    @Override
    public void onBackPressed() {
        // If the search view is shown, we simply collapse it when pressing the back button.
        if (expandedSearchItem != null) {
            expandedSearchItem.collapseActionView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The order matters: super.onCreate supplies the binding and the model, and the post must be
     * set before hasImageUrl and the image loads read imageUrl and thumbnailUrl.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        // A model restored from the cache already holds its post, so the intent's post is applied
        // only to a model just created.
        if (getIntent().hasExtra("post_object") && !restoredFromCache) {
            getViewModel().setPost(getIntent().<Post>getParcelableExtra("post_object"));
        }

        // Set before the image scaling callback, which runs at once when the content is there.
        hasCommentsLayout = findViewById(R.id.app_bar_layout_comments) != null;

        // Rescale the images to fit the layout
        getViewModel().content.setOnChangedListener(new Action1<Spanned>() {
            @Override
            public void call(Spanned spanned) {
                // Each inline image is scaled to the content width, keeping its aspect ratio; that
                // width is the screen width, two thirds of it with the comments layout, minus
                // default_padding on both sides. Example with a 1080 px screen, 16 px padding and
                // a 600x400 image: width 1048, height 1048 / 600 * 400 ≈ 698. With the comments
                // layout the width is 720 - 32 = 688 and the height 458.
                ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);

                int extraHeight = 0;

                for (ImageSpan span : spans) {
                    Drawable drawable = span.getDrawable();

                    double intrinsicHeight = drawable.getIntrinsicHeight();
                    double intrinsicWidth = drawable.getIntrinsicWidth();

                    double orientationMultiplier = hasCommentsLayout ? 2d / 3d : 1;

                    double calculatedWidth = (metrics.widthPixels * orientationMultiplier) - (2 * PostActivity.this.getResources().getDimension(R.dimen.default_padding));
                    double calculatedHeight = calculatedWidth / intrinsicWidth * intrinsicHeight;

                    drawable.setBounds(0, 0, (int) calculatedWidth, (int)calculatedHeight);

                    // Drawables implementing ResizableImageDrawable.HeightProvider report extra
                    // height, and the sum is added once to the text view's current height.
                    if (drawable instanceof ResizableImageDrawable.HeightProvider) {
                        extraHeight += ((ResizableImageDrawable.HeightProvider) drawable).getExtraHeight();
                    }
                }

                if (extraHeight != 0) {
                    getBinding().mPostHeader.mContent.setHeight(getBinding().mPostHeader.mContent.getHeight() + extraHeight);
                }

                // Layout and redraw are requested even when no height was added, so the new
                // drawable bounds take effect.
                getBinding().mPostHeader.mContent.requestLayout();
                getBinding().mPostHeader.mContent.invalidate();
            }
        });

        // Every change of isRegularPost calls supportInvalidateOptionsMenu(). The options menu reads isRegularPost to show or
        // hide the favorite item.
        refreshCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                supportInvalidateOptionsMenu();
            }
        };

        getViewModel().isRegularPost.addOnPropertyChangedCallback(refreshCallback);

        // A null or empty imageUrl counts as no image.
        hasImageUrl = getViewModel().imageUrl != null && getViewModel().imageUrl.length() > 0;

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        // actionBarHeight stays 0 when the theme does not resolve actionBarSize.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, metrics);
        }

        // Toolbar band for the outlines below: the action bar height, plus the status bar height
        // above KitKat when there is an image. Example at density 3: 168 + 72 = 240 px.
        int headerHeight = actionBarHeight;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT && hasImageUrl) {
            headerHeight += getStatusBarHeight();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupSharedElementTransition();
        }

        // With an image the status bar is made translucent so the header can draw behind it. With
        // the comments layout on Lollipop and later, the comments toolbar gets matching top
        // padding below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasImageUrl) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // The expanded title is transparent, so this fixed title only appears, in white, once the
        // toolbar collapses.
        getBinding().mPostAppBar.mCollapsingToolbar.setTitle("Rezeptbuch");
        getBinding().mPostAppBar.mCollapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);
        getBinding().mPostAppBar.mCollapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);

        // Add support for link navigation
        getBinding().mPostHeader.mContent.setMovementMethod(LinkMovementMethod.getInstance());

        // Bind favorite button to view model
        bindFavoriteButton(getBinding().mPostAppBar.mFavoriteButton);

        // This toolbar becomes the action bar; with the comments layout the menu goes to
        // mToolbarComments instead, as onCreateOptionsMenu shows.
        setSupportActionBar(getBinding().mPostAppBar.mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // With the comments layout, the padding keeps mAppBarComments below the translucent status bar. Each
        // outline covers only a toolbarHeight band, at the top of mAppBarComments and at the bottom of the app bar, and
        // reaches 16 px past one side.
        if (hasCommentsLayout && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (hasImageUrl) {
                getBinding().mAppBarComments.setPadding(0, getStatusBarHeight(), 0, 0);
            }

            // A final copy of headerHeight, which the anonymous outline providers need because
            // headerHeight is reassigned above.
            final int toolbarHeight = headerHeight;
            getBinding().mAppBarComments.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void getOutline(View view, Outline outline) {
                    // Example with width 700 and toolbarHeight 240: the rect is (-16, 0, 700,
                    // 240).
                    outline.setRect(-16, 0, view.getWidth(), toolbarHeight);
                }
            });

            getBinding().mPostAppBar.mAppBar.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void getOutline(View view, Outline outline) {
                    // Example with height 719, width 1080 and toolbarHeight 240: the rect is (0,
                    // 479, 1096, 719).
                    outline.setRect(0, view.getHeight() - toolbarHeight, view.getWidth() + 16, view.getHeight());
                }
            });
        }

        if (hasImageUrl) {
            // Extract palette from bitmap
            final PaletteColorMapper paletteColorMapper = new PaletteColorMapper(getResources());
            final PaletteTarget target = new PaletteTarget(getBinding(), paletteColorMapper, this.hasCommentsLayout);
            // Both loads carry the tag PostActivity.class so onDestroy can release them by that
            // same tag. The target's onSuccess() may run from either load, and PaletteTarget only lets the
            // first call build the palette.
            Picasso
                    .with(this)
                    // Load low-res thumbnail for palette extraction
                    .load(getViewModel().thumbnailUrl)
                    // Key is class since we must get the same key when unloading the request
                    .tag(PostActivity.class)
                    .networkPolicy(NetworkPolicy.OFFLINE, new NetworkPolicy[0])
                    .into(new Target() {
                        // The thumbnail is taken only from Picasso's caches
                        // (NetworkPolicy.OFFLINE). When it is found, its bitmap reaches the target
                        // before onSuccess, so the palette comes from it. When it fails, the full
                        // image's load calls onSuccess and the bitmap is read from mImage. If the
                        // full image won, setBitmap only stores a bitmap that is never used.
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            target.setBitmap(bitmap);
                            target.onSuccess();
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {}

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {}
                    });
            // Full resolution image
            Picasso
                    .with(this)
                    .load(getViewModel().imageUrl)
                    .tag(PostActivity.class)
                    .into(getBinding().mPostAppBar.mImage, target);

            ViewGroup.LayoutParams params = getBinding().mPostAppBar.mAppBar.getLayoutParams();
            // The height is the smaller of the width times the factor and the screen height minus
            // 34 sp and 32 dp. Example with 1080x1920 at density 3: 719 against 1722 gives 719. In
            // landscape, 1920x1080: 1279 against 882 gives 882.
            params.height = (int) Math.min(metrics.widthPixels * 0.66615384615385, metrics.heightPixels - 34*metrics.scaledDensity - 32*metrics.density);
            getBinding().mPostAppBar.mAppBar.setLayoutParams(params);
        } else {
            // Without an image, the header shrinks to the action bar height, and the image container is hidden and
            // given zero height.
            getBinding().mPostAppBar.mAppBar.setExpanded(false);
            getBinding().mPostAppBar.mImageContainer.setVisibility(View.GONE);

            ViewGroup.LayoutParams params = getBinding().mPostAppBar.mImageContainer.getLayoutParams();
            params.height = 0;
            getBinding().mPostAppBar.mImageContainer.setLayoutParams(params);

            ViewGroup.LayoutParams params2 = getBinding().mPostAppBar.mAppBar.getLayoutParams();
            params2.height = actionBarHeight;
            getBinding().mPostAppBar.mAppBar.setLayoutParams(params2);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        getBinding().mPostComments.mCommentsList.setLayoutManager(linearLayoutManager);

        getBinding().mPostComments.mCommentsList.setNestedScrollingEnabled(false);
        getBinding().mPostComments.mCommentsList.setHasFixedSize(false);

        getBinding().mPostComments.mCommentsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item but the first gets 4 dp above and every item but the last 4 dp below,
                // so neighbours are 8 dp apart. At density 3 that is 12 px per side and 24 px
                // between items.
                int position = parent.getChildAdapterPosition(view);

                if (position != 0) {
                    outRect.top = (int) (4 * metrics.density);
                }

                if (position < parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = (int) (4 * metrics.density);
                }
            }
        });

        // Setup dynamic data binding path for comments list
        ImageBinding.bindItemLayout(getBinding().mPostComments.mCommentsList, R.layout.post_comment_item, 8);
    }

    /**
     * Runs again after each supportInvalidateOptionsMenu from refreshCallback, so every pass
     * inflates fresh items and rebinds the favorite button to the new action view. It returns true
     * in both layouts, even when the activity's own menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        Menu targetMenu;

        // Without the comments layout, the menu goes into the activity's options menu. With it,
        // the menu goes into mToolbarComments, emptied first, which then loses its navigation icon.
        if (!hasCommentsLayout) {
            getMenuInflater().inflate(R.menu.post_activity_menu, menu);
            targetMenu = menu;
        } else {
            getBinding().mToolbarComments.getMenu().clear();
            getBinding().mToolbarComments.inflateMenu(R.menu.post_activity_menu);
            targetMenu = getBinding().mToolbarComments.getMenu();
            getBinding().mToolbarComments.setNavigationIcon(null);
        }

        MenuItem actionFavorite = targetMenu.findItem(R.id.action_favorite);
        // The favorite item is shown only for regular posts; otherwise the previously bound button
        // stays bound.
        actionFavorite.setVisible(getViewModel().isRegularPost.get());

        if (getViewModel().isRegularPost.get()) {
            final MaterialFavoriteButton favoriteButton = (MaterialFavoriteButton) actionFavorite.getActionView();
            // The new button is set to the model's value before binding, so the difference checks
            // in bindFavoriteButton start from equal states.
            favoriteButton.setFavorite(getViewModel().favorite.get(), false);

            bindFavoriteButton(favoriteButton);

            // The tutorial check runs on every menu build while the favorite item is shown.
            if (PostRepository.getInstance().shouldShowFavoriteTutorial()) {
                TapTargetView.showFor(this,
                        TapTarget.forView(favoriteButton,
                                "Favoriten",
                                "Klicke hier um Rezepte zu deinen Favoriten hinzuzuf\u00fcgen."));
            }
        }

        if (hasCommentsLayout) {
            // Items of a toolbar that is not the action bar do not reach onOptionsItemSelected by
            // themselves, so only share is routed there by hand.
            targetMenu.findItem(R.id.action_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return onOptionsItemSelected(item);
                }
            });
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchMenuItem = targetMenu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        // Search uses PostListActivity's searchable configuration, so submitted queries are
        // handled by the list screen.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(this, PostListActivity.class)));

        if (hasCommentsLayout) {
            // Only with the comments layout: while the search view is expanded, Up is hidden and
            // expandedSearchItem is set for onBackPressed.
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    expandedSearchItem = item;

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    }

                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    expandedSearchItem = null;

                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    }

                    return true;
                }
            });
        }

        return true;
    }

    /**
     * Removes each reference this activity left on the model before the base class clears the
     * model on finishing. The model can be handed to a recreated activity through ViewModelCache
     * and so outlive this one.
     */
    @Override
    public void onDestroy() {
        // Don't keep activity reference on content subject
        getViewModel().content.setOnChangedListener(null);

        // Cancels both the thumbnail load and the full image load, which share this tag.
        Picasso.with(this).cancelTag(PostActivity.class);

        if (favoriteCallback != null) {
            getViewModel().favorite.removeOnPropertyChangedCallback(favoriteCallback);
            favoriteCallback = null;
        }

        if (refreshCallback != null) {
            getViewModel().isRegularPost.removeOnPropertyChangedCallback(refreshCallback);
            refreshCallback = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // supportFinishAfterTransition lets the shared element transition run in reverse
                // when leaving.
                supportFinishAfterTransition();
                return true;
            case R.id.action_share:
                // Share the post
                getViewModel().share();
                return true;
            case R.id.action_search:
                // Collapse the toolbar when the user starts searching
                getBinding().mPostAppBar.mAppBar.setExpanded(false, false);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each visible period opens a view action here and ends one in onStop.
        FirebaseUserActions.getInstance().start(createViewAction());
    }

    @Override
    public void onStop() {
        FirebaseUserActions.getInstance().end(createViewAction());

        super.onStop();
    }

    /**
     * Static, and holding the binding instead of the activity. It is Picasso's callback for the
     * full image, and the thumbnail target also calls it by hand.
     */
    private static class PaletteTarget implements Callback {
        private PostActivityBinding binding;
        private PaletteColorMapper colorMapper;
        private Bitmap bitmap;
        private boolean applyToComments;

        /**
         * getAndSet lets exactly one onSuccess generate the palette even when both loads report
         * success. Later calls return at once, which also keeps them from touching the binding
         * that is cleared after the colors are applied.
         */
        private AtomicBoolean notYetApplied = new AtomicBoolean(true);

        public PaletteTarget(PostActivityBinding binding, PaletteColorMapper colorMapper, boolean applyToComments) {
            this.binding = binding;
            this.colorMapper = colorMapper;
            this.applyToComments = applyToComments;
        }

        // Generates the palette once, from the loaded bitmap or the image view's drawable
        @Override
        public void onSuccess() {
            if (!notYetApplied.getAndSet(false)) {
                return;
            }

            // Null when the thumbnail did not arrive first; the image view's drawable then
            // supplies the bitmap.
            if (bitmap == null) {
                bitmap = ((BitmapDrawable) binding.mPostAppBar.mImage.getDrawable()).getBitmap();
            }

            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    PaletteColorMapper.PaletteColors colors = colorMapper.fromPalette(palette);

                    // Apply colors
                    binding.mPostAppBar.mCollapsingToolbar.setContentScrimColor(colors.primaryColor);
                    binding.mPostAppBar.mCollapsingToolbar.setStatusBarScrimColor(colors.primaryColor);
                    binding.mPostAppBar.mAppBar.setBackgroundColor(colors.primaryColor);
                    // The comments app bar is colored only when the layout has one.
                    if (applyToComments) binding.mAppBarComments.setBackgroundColor(colors.primaryColor);

                    Timber.e("Contrast %f, %f Accent %f %f",
                            ColorUtils.calculateContrast(colors.accentColor, Color.WHITE),
                            ColorUtils.calculateContrast(colors.accentColor, Color.BLACK),
                            ColorUtils.calculateContrast(binding.mPostHeader.mContent.getLinkTextColors().getDefaultColor(), Color.WHITE),
                            ColorUtils.calculateContrast(binding.mPostHeader.mContent.getLinkTextColors().getDefaultColor(), Color.BLACK));

                    // Compare contrasts between white and black
                    if (ColorUtils.calculateContrast(colors.accentColor, Color.WHITE) >= ColorUtils.calculateContrast(colors.accentColor, Color.BLACK)) {
                        // The accent becomes the link color only if it contrasts with white at
                        // least as much as with black, which means a darker accent; otherwise the
                        // links keep their default color.
                        binding.mPostHeader.mContent.setLinkTextColor(colors.accentColor);
                    }

                    // Free references
                    binding = null;
                    colorMapper = null;
                }
            });
        }

        /**
         * Has an effect only when called before the first onSuccess.
         */
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void onError() {}
    }
}
