/*
 * Abstract base for a comment row. PostFooterBindingImpl writes alpha, text and a reply click
 * listener to its final view fields, and sets its protected model and reads it on click. Unlike
 * the other bases here, it declares no abstract setViewModel.
 */
package de.pelvirex.kochschlaeger.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import de.pelvirex.kochschlaeger.ui.viewmodel.CommentItemViewModel;

/**
 * Base for one comment row. It holds the separator, reply button, three text views and the
 * comment item view model.
 */
public abstract class PostFooterBinding extends ViewDataBinding {
    public final ImageButton mReplyButton;
    public final TextView mContentView;
    public final TextView mDateView;
    public final TextView mNameView;
    public final View mSeparator;
    protected CommentItemViewModel mViewModel;

    /**
     * Parameters arrive as separator, reply button, name, date and content; PostFooterBindingImpl
     * passes slots 1, 2, 5, 4 and 3 in that order.
     */
    protected PostFooterBinding(DataBindingComponent bindingComponent, View view, int localFieldCount, View separator, ImageButton replyButton, TextView nameView, TextView dateView, TextView contentView) {
        super(bindingComponent, view, localFieldCount);
        this.mSeparator = separator;
        this.mReplyButton = replyButton;
        this.mNameView = nameView;
        this.mDateView = dateView;
        this.mContentView = contentView;
    }
}
