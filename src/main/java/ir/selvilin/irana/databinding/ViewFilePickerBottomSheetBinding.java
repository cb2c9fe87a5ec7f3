/*
 * Declares the typed binding for view_file_picker_bottom_sheet. It exposes no views or variables
 * apart from the root kept by ViewDataBinding. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones. Those call
 * inflateInternal with the layout id, or bind an already inflated view of that layout.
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
 * The bottom sheet block of the file picker screen.
 */
public abstract class ViewFilePickerBottomSheetBinding extends ViewDataBinding {
  /**
   * Protected so that a subclass supplies the root and the observed field count.
   */
  protected ViewFilePickerBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ViewFilePickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewFilePickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the view is added to root. With false root only provides layout
    // parameters.
    return ViewDataBinding.<ViewFilePickerBottomSheetBinding>inflateInternal(inflater, R.layout.view_file_picker_bottom_sheet, root, attachToRoot, component);
  }

  @NonNull
  public static ViewFilePickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewFilePickerBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with a null parent, so the caller is responsible for adding the view to
    // the hierarchy.
    return ViewDataBinding.<ViewFilePickerBottomSheetBinding>inflateInternal(inflater, R.layout.view_file_picker_bottom_sheet, null, false, component);
  }

  public static ViewFilePickerBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewFilePickerBottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on view_file_picker_bottom_sheet resolving to this binding type.
    return (ViewFilePickerBottomSheetBinding)bind(component, view, R.layout.view_file_picker_bottom_sheet);
  }
}
