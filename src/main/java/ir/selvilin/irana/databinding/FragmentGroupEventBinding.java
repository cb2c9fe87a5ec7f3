/*
 * Wraps the fragment_group_event layout, whose one exposed view is the RecyclerView rcGroupEvents.
 * The inflate overloads create the layout and the bind overloads attach to a view that already
 * exists. The overloads without a component fall back to DataBindingUtil's default component
 * before reaching ViewDataBinding.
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

public abstract class FragmentGroupEventBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rcGroupEvents;

  /**
   * A subclass calls this with the RecyclerView already located and the number of observed local
   * fields to reserve.
   */
  protected FragmentGroupEventBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rcGroupEvents) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rcGroupEvents = rcGroupEvents;
  }

  @NonNull
  public static FragmentGroupEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; otherwise it is the same as the four-argument
    // form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentGroupEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the layout to root; false uses root only for layout parameters.
    return ViewDataBinding.<FragmentGroupEventBinding>inflateInternal(inflater, R.layout.fragment_group_event, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGroupEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentGroupEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attachment, the tree comes back detached.
    return ViewDataBinding.<FragmentGroupEventBinding>inflateInternal(inflater, R.layout.fragment_group_event, null, false, component);
  }

  public static FragmentGroupEventBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGroupEventBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a fragment_group_event layout.
    return (FragmentGroupEventBinding)bind(component, view, R.layout.fragment_group_event);
  }
}
