/*
 * Gives typed access to the single RecyclerView of the element_users_posts layout, and provides
 * static factories that inflate that layout or bind a view already inflated from it. Each short
 * overload fills in DataBindingUtil's default component and forwards to the form that calls
 * ViewDataBinding.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import ir.selvilin.irana.R;

public abstract class ElementUsersPostsBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvPosts;

  /**
   * rvPosts is stored as given; the constructor does not look the view up itself.
   */
  protected ElementUsersPostsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvPosts) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvPosts = rvPosts;
  }

  @NonNull
  public static ElementUsersPostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ElementUsersPostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns a binding whose rvPosts is already resolved from the inflated tree; when
    // attachToRoot is false, the caller must add the root view itself.
    return ViewDataBinding.<ElementUsersPostsBinding>inflateInternal(inflater, R.layout.element_users_posts, root, attachToRoot, component);
  }

  @NonNull
  public static ElementUsersPostsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ElementUsersPostsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ElementUsersPostsBinding>inflateInternal(inflater, R.layout.element_users_posts, null, false, component);
  }

  public static ElementUsersPostsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ElementUsersPostsBinding bind(@NonNull View view, @Nullable Object component) {
    // Binding is keyed by the layout id, so the view passed in must come from element_users_posts.
    return (ElementUsersPostsBinding)bind(component, view, R.layout.element_users_posts);
  }
}
