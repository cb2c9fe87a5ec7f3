/*
 * Abstract binding for the frag_bmrstudentfood layout, exposing an included no-content partial
 * binding, an add button and a RecyclerView as public final fields. Callers get an instance
 * through the inflate overloads or bind. The non-deprecated overloads fetch the default binding
 * component and pass it to the deprecated ones. Those hand the layout id, parent and component to
 * the library's inflateInternal or bind. A subclass passes the looked-up views to the protected
 * constructor.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import ir.selvilin.irana.R;

public abstract class FragBmrstudentfoodBinding extends ViewDataBinding {
  @NonNull
  public final PartialNoContetntNoReloadBinding bmrFoodNoContent;

  @NonNull
  public final FloatingActionButton btnAddBmrStudentFood;

  @NonNull
  public final RecyclerView listViewBmrStudentFood;

  protected FragBmrstudentfoodBinding(Object _bindingComponent, View _root, int _localFieldCount, PartialNoContetntNoReloadBinding bmrFoodNoContent, FloatingActionButton btnAddBmrStudentFood, RecyclerView listViewBmrStudentFood) {
    // _localFieldCount is how many observable slots the subclass tracks, and it is handed to the
    // base class as is.
    super(_bindingComponent, _root, _localFieldCount);
    this.bmrFoodNoContent = bmrFoodNoContent;
    this.btnAddBmrStudentFood = btnAddBmrStudentFood;
    this.listViewBmrStudentFood = listViewBmrStudentFood;
  }

  @NonNull
  public static FragBmrstudentfoodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragBmrstudentfoodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragBmrstudentfoodBinding>inflateInternal(inflater, R.layout.frag_bmrstudentfood, root, attachToRoot, component);
  }

  @NonNull
  public static FragBmrstudentfoodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragBmrstudentfoodBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent and without attaching, so no layout params from a parent are
    // applied to the root.
    return ViewDataBinding.<FragBmrstudentfoodBinding>inflateInternal(inflater, R.layout.frag_bmrstudentfood, null, false, component);
  }

  public static FragBmrstudentfoodBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragBmrstudentfoodBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from frag_bmrstudentfood instead of
    // inflating a new one.
    return (FragBmrstudentfoodBinding)bind(component, view, R.layout.frag_bmrstudentfood);
  }
}
