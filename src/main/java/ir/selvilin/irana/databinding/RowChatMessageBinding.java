/*
 * Holds a typed reference to the single FrameLayout of the row_chat_message layout. The protected
 * constructor sets flChatMessage once. The static inflate methods inflate the layout and return
 * the binding, and bind attaches to a view that is already inflated. The forms without a component
 * pass DataBindingUtil's default component to the deprecated forms that take an explicit one.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public abstract class RowChatMessageBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flChatMessage;

  /**
   * Stores the container view as given, with no null check.
   */
  protected RowChatMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flChatMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flChatMessage = flChatMessage;
  }

  @NonNull
  public static RowChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates row_chat_message and adds it to root only when attachToRoot is true.
    return ViewDataBinding.<RowChatMessageBinding>inflateInternal(inflater, R.layout.row_chat_message, root, attachToRoot, component);
  }

  @NonNull
  public static RowChatMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowChatMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false: the view is returned without a parent, and the caller adds getRoot()
    // itself.
    return ViewDataBinding.<RowChatMessageBinding>inflateInternal(inflater, R.layout.row_chat_message, null, false, component);
  }

  /**
   * The view must come from row_chat_message, because the binding is looked up by that layout id.
   */
  public static RowChatMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowChatMessageBinding bind(@NonNull View view, @Nullable Object component) {
    return (RowChatMessageBinding)bind(component, view, R.layout.row_chat_message);
  }
}
