/*
 * Binds the comment screen layout, where the only dynamic part is the included view_loading layout
 * held as pvLoadingComment. It is registered both as a contained binding and as local field 0, so
 * each lifecycle step forwards to it. invalidateAll invalidates it, hasPendingBindings also asks
 * it, setLifecycleOwner passes the owner on, and executeBindings runs its bindings. When the
 * included binding reports a change, onFieldChange sets bit 0x1, which schedules a rebind of this
 * binding.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.BR;
import ir.selvilin.irana.R;

/**
 * Binds frg_comment with no variables; the root is clCommentParentLayout and the only observed
 * field is the included loading layout (slot 1).
 */
public class FrgCommentBindingImpl extends FrgCommentBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The eight slots match the count passed to mapBindings. setIncludes on slot 0 says the
        // root holds one include, tagged view_loading, placed in slot 1 with the view_loading
        // layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
            new String[] {"view_loading"},
            new int[] {1},
            new int[] {R.layout.view_loading});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh_comment, 2);
        sViewsWithIds.put(R.id.rc_comment_list, 3);
        sViewsWithIds.put(R.id.cv_type, 4);
        sViewsWithIds.put(R.id.et_comment_type, 5);
        sViewsWithIds.put(R.id.btn_send_comment, 6);
        sViewsWithIds.put(R.id.v_space_bar, 7);
    }

    public FrgCommentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FrgCommentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed fields, here the included binding; slot 0, the
        // RelativeLayout root, becomes clCommentParentLayout.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.view.View) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (ir.selvilin.irana.databinding.ViewLoadingBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (android.view.View) bindings[7]
            );
        setContainedBinding(this.pvLoadingComment);
        this.clCommentParentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        pvLoadingComment.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (pvLoadingComment.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is reported as set and the value is dropped.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        pvLoadingComment.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangePvLoadingComment((ir.selvilin.irana.databinding.ViewLoadingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePvLoadingComment(ir.selvilin.irana.databinding.ViewLoadingBinding PvLoadingComment, int fieldId) {
        // Only BR._all counts; any other field id from the included binding returns false and
        // schedules nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared without being read because no view here depends on them; they
        // serve only hasPendingBindings.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(pvLoadingComment);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): PvLoadingComment
        flag 1 (0x2L): null
    flag mapping end*/
}
