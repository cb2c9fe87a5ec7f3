/*
 * Creates the donut chart element binding by mapping its root and four id-tagged children into a
 * five-slot array and passing them to the superclass. No variables or observable fields exist, so
 * a rebind only clears a dirty flag.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import ir.selvilin.irana.R;

public class DonutChartElementViewBindingImpl extends DonutChartElementViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 0 is the root, so the ids take 1 to 4; for example, tvLabel is stored at 3, and
    // bindings[3] is passed as the tvLabel argument.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvTitle, 1);
    sViewsWithIds.put(R.id.anyChartView, 2);
    sViewsWithIds.put(R.id.tvLabel, 3);
    sViewsWithIds.put(R.id.tvValue, 4);
  }

  private long mDirtyFlags = -1L;

  public DonutChartElementViewBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private DonutChartElementViewBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The root LinearLayout in slot 0 becomes rlLabelParent, which is why that field's tag is
    // cleared next instead of a separate root field's.
    super(bindingComponent, root, 0
        , (CircularProgressBar) bindings[2]
        , (LinearLayout) bindings[0]
        , (TextView) bindings[3]
        , (TextView) bindings[1]
        , (TextView) bindings[4]
        );
    this.rlLabelParent.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every call reports success and the value is ignored, since this layout declares no variables
    // to store.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
