/*
 * Gives typed access to the three views of one membership list row: a name label, a checkbox and a
 * divider. It provides factories that inflate the membershiplist_itemview layout or bind a view
 * already inflated from it. It declares no variables, so other code sets the text and check state
 * directly on the fields.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public abstract class MembershiplistItemviewBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox checkBox;

  /**
   * Held as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView txtName;

  protected MembershiplistItemviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox checkBox, View divider, TextView txtName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBox = checkBox;
    this.divider = divider;
    this.txtName = txtName;
  }

  @NonNull
  public static MembershiplistItemviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component set on DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MembershiplistItemviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MembershiplistItemviewBinding>inflateInternal(inflater, R.layout.membershiplist_itemview, root, attachToRoot, component);
  }

  @NonNull
  public static MembershiplistItemviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MembershiplistItemviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and unattached; the caller adds the row to its container.
    return ViewDataBinding.<MembershiplistItemviewBinding>inflateInternal(inflater, R.layout.membershiplist_itemview, null, false, component);
  }

  public static MembershiplistItemviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MembershiplistItemviewBinding bind(@NonNull View view, @Nullable Object component) {
    // Valid only when the view is the root of a membershiplist_itemview layout.
    return (MembershiplistItemviewBinding)bind(component, view, R.layout.membershiplist_itemview);
  }
}
