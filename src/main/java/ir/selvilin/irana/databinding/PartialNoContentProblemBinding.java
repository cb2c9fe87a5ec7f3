/*
 * Declares the typed binding for partial_no_content_problem, with no views or variables of its own
 * beyond the root. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones. Those either inflate
 * the layout through inflateInternal or, in bind, wrap a view already inflated from it.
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

public abstract class PartialNoContentProblemBinding extends ViewDataBinding {
  /**
   * Protected so that only a subclass builds it. The field count tells ViewDataBinding how many
   * observed fields to track.
   */
  protected PartialNoContentProblemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static PartialNoContentProblemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNoContentProblemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true the new view is added to root. Otherwise root only lends layout
    // parameters.
    return ViewDataBinding.<PartialNoContentProblemBinding>inflateInternal(inflater, R.layout.partial_no_content_problem, root, attachToRoot, component);
  }

  @NonNull
  public static PartialNoContentProblemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialNoContentProblemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the caller has to place the returned view itself.
    return ViewDataBinding.<PartialNoContentProblemBinding>inflateInternal(inflater, R.layout.partial_no_content_problem, null, false, component);
  }

  public static PartialNoContentProblemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialNoContentProblemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on partial_no_content_problem resolving to this binding type.
    return (PartialNoContentProblemBinding)bind(component, view, R.layout.partial_no_content_problem);
  }
}
