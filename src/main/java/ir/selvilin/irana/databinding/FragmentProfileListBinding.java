/*
 * Holds the RecyclerView rvProfileList from the fragment_profile_list layout and provides the ways
 * to obtain that binding. inflate creates a fresh view tree, either under a given parent or
 * detached when no parent is passed. bind reuses a view tree that already exists. Each convenience
 * overload supplies DataBindingUtil.getDefaultComponent() and delegates to the overload that
 * accepts a component.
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

public abstract class FragmentProfileListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvProfileList;

  /**
   * _localFieldCount goes straight to ViewDataBinding. This class declares no bindable variables
   * and only keeps the RecyclerView reference.
   */
  protected FragmentProfileListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvProfileList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvProfileList = rvProfileList;
  }

  @NonNull
  public static FragmentProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; when it is false, root only
    // provides layout parameters.
    return ViewDataBinding.<FragmentProfileListBinding>inflateInternal(inflater, R.layout.fragment_profile_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProfileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentProfileListBinding>inflateInternal(inflater, R.layout.fragment_profile_list, null, false, component);
  }

  public static FragmentProfileListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfileListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentProfileListBinding)bind(component, view, R.layout.fragment_profile_list);
  }
}
