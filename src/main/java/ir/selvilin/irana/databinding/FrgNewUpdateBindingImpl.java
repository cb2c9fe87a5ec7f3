/*
 * Resolves the frg_new_update views into the slots the base class expects and keeps the dirty flag
 * that the data-binding framework polls. The constructor maps the view tree once, hands the views
 * up, clears the root tag and marks the binding dirty. invalidateAll then schedules a pass, and
 * executeBindings resets the flag, so hasPendingBindings turns false after the first pass.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

/**
 * This layout declares no variables. Binding work only clears dirty state and never writes to the
 * views.
 */
public class FrgNewUpdateBindingImpl extends FrgNewUpdateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids map to slots 1 to 10 of the bindings array. Slot 0 is left for the root, which
        // mapBindings finds by its tag rather than by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_update_icons, 1);
        sViewsWithIds.put(R.id.imv_app_icon, 2);
        sViewsWithIds.put(R.id.imv_download_icon, 3);
        sViewsWithIds.put(R.id.pb_update, 4);
        sViewsWithIds.put(R.id.tv_install_status, 5);
        sViewsWithIds.put(R.id.tv_changes_title_log, 6);
        sViewsWithIds.put(R.id.ll_change_log_cnt, 7);
        sViewsWithIds.put(R.id.ll_button_container, 8);
        sViewsWithIds.put(R.id.btn_update_download_cancel, 9);
        sViewsWithIds.put(R.id.btn_download_update, 10);
    }

    public FrgNewUpdateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven is the array length: the root slot plus the ten ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FrgNewUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers must match the table above. For example, R.id.btn_download_update was put
        // at 10, so bindings[10] feeds btnDownloadUpdate, the first view parameter. A count of 0
        // means no observable fields are tracked.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[9]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            );
        this.rlUpdateParentView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x1 replaces the all-ones starting value. Any nonzero value marks work
                // as pending, since executeBindings only resets it to zero.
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
        // Reports true for every id while storing nothing.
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
