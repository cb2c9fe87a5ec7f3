/*
 * Gives code a typed handle on the suspension screen's layout. Every static inflate and bind
 * method ends in the data binding library's inflateInternal or bind for
 * R.layout.activity_suspension. The returned object exposes the exit button and the message text.
 * Overloads without a component argument fill it with DataBindingUtil.getDefaultComponent().
 * Setting the message is left abstract for the subclass, which stores it and schedules a rebind.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

/**
 * Typed references to the views of activity_suspension and its message variable, which the
 * layout shows as the suspension text.
 */
public abstract class ActivitySuspensionBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor; the subclass passes the view it mapped from the btn_exit_app
   * id.
   */
  @NonNull
  public final Button btnExitApp;

  @Bindable
  protected String mMessage;

  protected ActivitySuspensionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnExitApp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExitApp = btnExitApp;
  }

  /**
   * An implementation stores the value in mMessage and requests a rebind, so the text reaches the
   * view only at the next binding pass.
   */
  public abstract void setMessage(@Nullable String message);

  @Nullable
  public String getMessage() {
    return mMessage;
  }

  @NonNull
  public static ActivitySuspensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the suspension layout under root with the default component, attaching it only if
    // attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySuspensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySuspensionBinding>inflateInternal(inflater, R.layout.activity_suspension, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySuspensionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivitySuspensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the root view comes back detached for the caller to place.
    return ViewDataBinding.<ActivitySuspensionBinding>inflateInternal(inflater, R.layout.activity_suspension, null, false, component);
  }

  public static ActivitySuspensionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySuspensionBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from activity_suspension; the cast holds
    // only for that layout.
    return (ActivitySuspensionBinding)bind(component, view, R.layout.activity_suspension);
  }
}
