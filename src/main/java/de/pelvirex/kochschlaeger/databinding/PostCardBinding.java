package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.ui.viewmodel.ListItem.PostItem;

/**
 * Base for a post card in the list. It holds the image, title and excerpt views and the post item.
 */
public abstract class PostCardBinding extends ViewDataBinding {
    public final TextView mExcerpt;
    public final ImageView mImage;
    protected PostItem mItem;
    public final TextView mTitle;

    protected PostCardBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, ImageView image, TextView title, TextView excerpt) {
        super(bindingComponent, view, localFieldCount);
        this.mImage = image;
        this.mTitle = title;
        this.mExcerpt = excerpt;
    }
}
