/*
 * Wraps the fragment_profile_grid layout, whose only exposed view is the RecyclerView
 * rvProfileGrid. The static inflate overloads create the layout, with or without a parent, and
 * bind wraps a view that was already inflated from it. Every public overload supplies
 * DataBindingUtil.getDefaultComponent() and forwards to a deprecated twin that takes an explicit
 * binding component.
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

public abstract class FragmentProfileGridBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvProfileGrid;

  protected FragmentProfileGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvProfileGrid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvProfileGrid = rvProfileGrid;
  }

  @NonNull
  public static FragmentProfileGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentProfileGridBinding>inflateInternal(inflater, R.layout.fragment_profile_grid, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProfileGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root is detached and has
    // no parent layout parameters until the caller adds it somewhere.
    return ViewDataBinding.<FragmentProfileGridBinding>inflateInternal(inflater, R.layout.fragment_profile_grid, null, false, component);
  }

  public static FragmentProfileGridBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfileGridBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_profile_grid. The layout id is passed
    // along with the view to the library's bind.
    return (FragmentProfileGridBinding)bind(component, view, R.layout.fragment_profile_grid);
  }
}
