/*
 * Holds typed references to the views of the replies layout, which are a circular user image, a
 * divider, a list, and comment and date text, plus the Comment they display. It also offers static
 * factories that inflate or attach that layout. Every inflate and bind overload ends in a
 * ViewDataBinding library call keyed on R.layout.fragment_replies, and that call returns the
 * concrete subclass, which implements setComment and pushes the comment's fields into the views.
 * Callers inflate or bind first, then set the comment. getComment only returns the last value
 * stored.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.selvilin.irana.R;
import ir.selvilin.irana.mvvm.util.viewUtils.CircleImageView;
import ir.selvilin.irana.v2.data.model.db.comment.Comment;

public abstract class FragmentRepliesBinding extends ViewDataBinding {
  @NonNull
  public final CircleImageView imageUser;

  @NonNull
  public final View lineHorizontal;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textComment;

  @NonNull
  public final TextView textDate;

  /**
   * Last Comment handed to setComment; the subclass stores it here and reads it on each rebind, so
   * while it is null the bound views receive null values.
   */
  @Bindable
  protected Comment mComment;

  /**
   * Each view field is final and assigned once here from views the subclass has already located;
   * _localFieldCount goes straight to the base class.
   */
  protected FragmentRepliesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView imageUser, View lineHorizontal, RecyclerView recyclerView,
      TextView textComment, TextView textDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageUser = imageUser;
    this.lineHorizontal = lineHorizontal;
    this.recyclerView = recyclerView;
    this.textComment = textComment;
    this.textDate = textDate;
  }

  public abstract void setComment(@Nullable Comment comment);

  @Nullable
  public Comment getComment() {
    return mComment;
  }

  @NonNull
  public static FragmentRepliesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Resolves the default binding component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRepliesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRepliesBinding>inflateInternal(inflater, R.layout.fragment_replies, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRepliesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent view, the same as passing null and false for root and
    // attachToRoot.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRepliesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRepliesBinding>inflateInternal(inflater, R.layout.fragment_replies, null, false, component);
  }

  /**
   * Attaches to a view tree that is already inflated instead of creating one; the lookup is keyed
   * on the replies layout id.
   */
  public static FragmentRepliesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRepliesBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentRepliesBinding)bind(component, view, R.layout.fragment_replies);
  }
}
