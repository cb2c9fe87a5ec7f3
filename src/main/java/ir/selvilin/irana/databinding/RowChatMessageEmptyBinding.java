/*
 * Gives inflate and bind access to the row_chat_message_empty layout but exposes no view fields.
 * Subclasses only pass the component, root and local field count up to ViewDataBinding. The
 * shorter inflate and bind forms pass DataBindingUtil's default component to the deprecated forms
 * that accept one.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public abstract class RowChatMessageEmptyBinding extends ViewDataBinding {
  /**
   * Holds no view references, so the root view is reached only through getRoot().
   */
  protected RowChatMessageEmptyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static RowChatMessageEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowChatMessageEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates row_chat_message_empty and attaches it to root only when attachToRoot is true.
    return ViewDataBinding.<RowChatMessageEmptyBinding>inflateInternal(inflater, R.layout.row_chat_message_empty, root, attachToRoot, component);
  }

  @NonNull
  public static RowChatMessageEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RowChatMessageEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add getRoot() to a container.
    return ViewDataBinding.<RowChatMessageEmptyBinding>inflateInternal(inflater, R.layout.row_chat_message_empty, null, false, component);
  }

  public static RowChatMessageEmptyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RowChatMessageEmptyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from row_chat_message_empty.
    return (RowChatMessageEmptyBinding)bind(component, view, R.layout.row_chat_message_empty);
  }
}
