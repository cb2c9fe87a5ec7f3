/*
 * Exposes view_txt_frg_update as a typed binding whose one public view field is the TextView
 * tvChaneLog. Instances come from the static inflate overloads, which inflate the layout, or from
 * bind, which wraps a view already inflated from it. The variants without a component pass
 * DataBindingUtil's default one to the deprecated variants.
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

/**
 * Typed references to the views of view_txt_frg_update. A subclass resolves each view and passes it
 * to the constructor.
 */
public abstract class ViewTxtFrgUpdateBinding extends ViewDataBinding {
  /**
   * Final and set once in the constructor, so it refers to the same TextView for the binding's
   * whole life.
   */
  @NonNull
  public final android.widget.TextView tvChaneLog;

  protected ViewTxtFrgUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvChaneLog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvChaneLog = tvChaneLog;
  }

  @NonNull
  public static ViewTxtFrgUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTxtFrgUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewTxtFrgUpdateBinding>inflateInternal(inflater, R.layout.view_txt_frg_update, root, attachToRoot, component);
  }

  @NonNull
  public static ViewTxtFrgUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewTxtFrgUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewTxtFrgUpdateBinding>inflateInternal(inflater, R.layout.view_txt_frg_update, null, false, component);
  }

  public static ViewTxtFrgUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewTxtFrgUpdateBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the runtime which binding class to build, and the result is cast to this
    // type.
    return (ViewTxtFrgUpdateBinding)bind(component, view, R.layout.view_txt_frg_update);
  }
}
