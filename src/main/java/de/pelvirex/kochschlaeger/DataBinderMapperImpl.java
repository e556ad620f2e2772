/*
 * Turns the root view, or root views, of an inflated layout into the matching ViewDataBinding
 * object. A layout resource id is first translated through layoutIds into a small index, and the
 * index picks a case in a switch. The view's tag string then confirms the layout and, for
 * post_activity, picks between the default and the w820dp variant. Unknown layout ids give null,
 * while a known id with a missing or unmatched tag throws. The array overload handles only the two
 * layouts whose bindings accept several root views.
 */
package de.pelvirex.kochschlaeger;

import android.databinding.ViewDataBinding;
import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;

import de.pelvirex.kochschlaeger.databinding.ActivityMainBinding;
import de.pelvirex.kochschlaeger.databinding.AddCommentDialogBinding;
import de.pelvirex.kochschlaeger.databinding.CategoriesFragmentBinding;
import de.pelvirex.kochschlaeger.databinding.CategoryGridBinding;
import de.pelvirex.kochschlaeger.databinding.CategoryItemBinding;
import de.pelvirex.kochschlaeger.databinding.ItemListBinding;
import de.pelvirex.kochschlaeger.databinding.LoadingIndicatorBinding;
import de.pelvirex.kochschlaeger.databinding.LoadingIndicatorFillBinding;
import de.pelvirex.kochschlaeger.databinding.MainActivityBinding;
import de.pelvirex.kochschlaeger.databinding.PostActivityBindingImpl;
import de.pelvirex.kochschlaeger.databinding.PostActivityBindingW820dpImpl;
import de.pelvirex.kochschlaeger.databinding.PostAppBarBindingImpl;
import de.pelvirex.kochschlaeger.databinding.PostCardBindingImpl;
import de.pelvirex.kochschlaeger.databinding.PostCommentsBindingImpl;
import de.pelvirex.kochschlaeger.databinding.PostFooterBindingImpl;
import de.pelvirex.kochschlaeger.databinding.PostHeaderBindingImpl;
import de.pelvirex.kochschlaeger.databinding.TextItemBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Indices run from 1 to 16, each used once and none equal to 0. SparseIntArray.get returns 0 for
   * an absent key, and both getDataBinder methods treat 0 as a layout this mapper does not bind.
   * Because each value is unique, each switch case is reached by exactly one layout.
   */
  final static int LAYOUT_ADDCOMMENTDIALOG = 9;
  final static int LAYOUT_ACTIVITYMAIN = 11;
  final static int LAYOUT_CATEGORIESFRAGMENT = 12;
  final static int LAYOUT_CATEGORYGRID = 10;
  final static int LAYOUT_CATEGORYITEM = 15;
  final static int LAYOUT_ITEMLIST = 4;
  final static int LAYOUT_LOADINGINDICATOR = 6;
  final static int LAYOUT_LOADINGINDICATORFILL = 8;
  final static int LAYOUT_MAINACTIVITY = 3;
  final static int LAYOUT_POSTACTIVITY = 1;
  final static int LAYOUT_POSTAPPBAR = 2;
  final static int LAYOUT_POSTCARD = 7;
  final static int LAYOUT_POSTCOMMENTITEM = 14;
  final static int LAYOUT_POSTCOMMENTS = 5;
  final static int LAYOUT_POSTHEADER = 16;
  final static int LAYOUT_TEXTITEM = 13;

  // Maps layout resource ids to the indices used by the switches below.
  private final static SparseIntArray layoutIds = new SparseIntArray(16);

  static {
    // Each of the 16 layouts gets one entry, and a layout left out here is never bound even if it
    // has a case below. Constant names need not match the layout file names, as with post_list
    // mapped to LAYOUT_ITEMLIST, so go by this table.
    layoutIds.put(R.layout.post_activity, LAYOUT_POSTACTIVITY);
    layoutIds.put(R.layout.post_activity_header, LAYOUT_POSTAPPBAR);
    layoutIds.put(R.layout.main_activity, LAYOUT_MAINACTIVITY);
    layoutIds.put(R.layout.post_list, LAYOUT_ITEMLIST);
    layoutIds.put(R.layout.post_activity_comments, LAYOUT_POSTCOMMENTS);
    layoutIds.put(R.layout.loading_indicator, LAYOUT_LOADINGINDICATOR);
    layoutIds.put(R.layout.post_item, LAYOUT_POSTCARD);
    layoutIds.put(R.layout.loading_indicator_fill, LAYOUT_LOADINGINDICATORFILL);
    layoutIds.put(R.layout.add_comment_dialog, LAYOUT_ADDCOMMENTDIALOG);
    layoutIds.put(R.layout.post_list_category_selector, LAYOUT_CATEGORYGRID);
    layoutIds.put(R.layout.post_list_activity, LAYOUT_ACTIVITYMAIN);
    layoutIds.put(R.layout.categories_fragment, LAYOUT_CATEGORIESFRAGMENT);
    layoutIds.put(R.layout.post_list_category_description, LAYOUT_TEXTITEM);
    layoutIds.put(R.layout.post_comment_item, LAYOUT_POSTCOMMENTITEM);
    layoutIds.put(R.layout.category_item, LAYOUT_CATEGORYITEM);
    layoutIds.put(R.layout.post_activity_content, LAYOUT_POSTHEADER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, a layout id absent from the table yields 0 and fails the check below. The
    // method then returns null at the end rather than throwing.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only once the layout is known to this mapper, and the cases below compare
      // it with strings of the form "layout/<name>_0".
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag is reported here, apart from a present but wrong tag, which each case
        // reports with IllegalArgumentException.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_POSTACTIVITY: {
          // The folder part of the tag picks the variant: "layout/..." gives the default binding,
          // "layout-w820dp/..." the wide-screen one, and any other tag throws.
          if("layout/post_activity_0".equals(tag)) {
            return new PostActivityBindingImpl(bindingComponent, view);
          }
          if("layout-w820dp/post_activity_0".equals(tag)) {
            return new PostActivityBindingW820dpImpl(bindingComponent, view);
          }
          // Throwing here rather than returning null keeps a mismatched tag from looking like an
          // unknown layout to the caller.
          throw new IllegalArgumentException("The tag for post_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_POSTAPPBAR: {
          if("layout/post_activity_header_0".equals(tag)) {
            return new PostAppBarBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for post_activity_header is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINACTIVITY: {
          if("layout/main_activity_0".equals(tag)) {
            return new MainActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIST: {
          if("layout/post_list_0".equals(tag)) {
            return new ItemListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for post_list is invalid. Received: " + tag);
        }
        case  LAYOUT_POSTCOMMENTS: {
          if("layout/post_activity_comments_0".equals(tag)) {
            // This binding's constructor takes an array of root views, so the single view is
            // wrapped in a one-element array; LAYOUT_POSTHEADER below does the same.
            return new PostCommentsBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for post_activity_comments is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADINGINDICATOR: {
          if("layout/loading_indicator_0".equals(tag)) {
            return new LoadingIndicatorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for loading_indicator is invalid. Received: " + tag);
        }
        case  LAYOUT_POSTCARD: {
          if("layout/post_item_0".equals(tag)) {
            return new PostCardBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for post_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADINGINDICATORFILL: {
          if("layout/loading_indicator_fill_0".equals(tag)) {
            return new LoadingIndicatorFillBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for loading_indicator_fill is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDCOMMENTDIALOG: {
          if("layout/add_comment_dialog_0".equals(tag)) {
            return new AddCommentDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for add_comment_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_CATEGORYGRID: {
          if("layout/post_list_category_selector_0".equals(tag)) {
            return new CategoryGridBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for post_list_category_selector is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if("layout/post_list_activity_0".equals(tag)) {
            return new ActivityMainBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for post_list_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CATEGORIESFRAGMENT: {
          if("layout/categories_fragment_0".equals(tag)) {
            return new CategoriesFragmentBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for categories_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_TEXTITEM: {
          if("layout/post_list_category_description_0".equals(tag)) {
            return new TextItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for post_list_category_description is invalid. Received: " + tag);
        }
        case  LAYOUT_POSTCOMMENTITEM: {
          if("layout/post_comment_item_0".equals(tag)) {
            return new PostFooterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for post_comment_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CATEGORYITEM: {
          if("layout/category_item_0".equals(tag)) {
            return new CategoryItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for category_item is invalid. Received: " + tag);
        }
        case  LAYOUT_POSTHEADER: {
          if("layout/post_activity_content_0".equals(tag)) {
            return new PostHeaderBindingImpl(bindingComponent, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for post_activity_content is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in layoutIds, since every one of the 16 indices has a
    // case that either returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // A null or empty array gives null before the layout is looked up, so views[0] below always
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root view's tag is checked, and the remaining views go to the binding as
      // they are.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_POSTCOMMENTS: {
          if("layout/post_activity_comments_0".equals(tag)) {
            return new PostCommentsBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for post_activity_comments is invalid. Received: " + tag);
        }
        case  LAYOUT_POSTHEADER: {
          if("layout/post_activity_content_0".equals(tag)) {
            return new PostHeaderBindingImpl(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for post_activity_content is invalid. Received: " + tag);
        }
      }
    }
    // Besides unknown layout ids, this is also reached for the 14 known layouts without a case
    // here, which this mapper binds only through the single-view method.
    return null;
  }
}
