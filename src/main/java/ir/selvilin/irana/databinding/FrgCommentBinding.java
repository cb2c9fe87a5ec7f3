/*
 * Abstract binding for the comment screen layout R.layout.frg_comment: it exposes the layout's
 * views as public final fields, set once by the constructor. Its static inflate and bind overloads
 * all lead to ViewDataBinding, either inflating the layout or binding an existing view, and return
 * this type.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.selvilin.irana.R;

public abstract class FrgCommentBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnSendComment;

  @NonNull
  public final RelativeLayout clCommentParentLayout;

  @NonNull
  public final View cvType;

  @NonNull
  public final EditText etCommentType;

  /**
   * Holds a nested binding rather than a plain view; the loading views are reached through it.
   */
  @NonNull
  public final ViewLoadingBinding pvLoadingComment;

  @NonNull
  public final RecyclerView rcCommentList;

  @NonNull
  public final SwipeRefreshLayout refreshComment;

  @NonNull
  public final View vSpaceBar;

  /**
   * Subclasses must pass the views in exactly this order; _localFieldCount goes straight to
   * ViewDataBinding as the number of observed fields.
   */
  protected FrgCommentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnSendComment, RelativeLayout clCommentParentLayout, View cvType,
      EditText etCommentType, ViewLoadingBinding pvLoadingComment,
      RecyclerView rcCommentList, SwipeRefreshLayout refreshComment, View vSpaceBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSendComment = btnSendComment;
    this.clCommentParentLayout = clCommentParentLayout;
    this.cvType = cvType;
    this.etCommentType = etCommentType;
    this.pvLoadingComment = pvLoadingComment;
    this.rcCommentList = rcCommentList;
    this.refreshComment = refreshComment;
    this.vSpaceBar = vSpaceBar;
  }

  @NonNull
  public static FrgCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, as the other overloads without a
    // component do.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FrgCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FrgCommentBinding>inflateInternal(inflater, R.layout.frg_comment, root, attachToRoot, component);
  }

  @NonNull
  public static FrgCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FrgCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container itself.
    return ViewDataBinding.<FrgCommentBinding>inflateInternal(inflater, R.layout.frg_comment, null, false, component);
  }

  public static FrgCommentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FrgCommentBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever binding ViewDataBinding produces for this view against frg_comment to this
    // type.
    return (FrgCommentBinding)bind(component, view, R.layout.frg_comment);
  }
}
