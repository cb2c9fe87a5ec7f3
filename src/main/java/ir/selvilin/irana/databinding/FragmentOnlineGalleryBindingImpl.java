/*
 * Concrete gallery binding with no variables and no observed fields: it finds six views by
 * resource id and hands them to the base class. Its single dirty bit is set by invalidateAll and
 * cleared by executeBindings, which changes no view.
 */
package ir.selvilin.irana.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentOnlineGalleryBindingImpl extends FragmentOnlineGalleryBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root RelativeLayout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_online_gallery_viewpager, 1);
        sViewsWithIds.put(R.id.pager, 2);
        sViewsWithIds.put(R.id.rc_gallery_images, 3);
        sViewsWithIds.put(R.id.fl_no_content, 4);
        sViewsWithIds.put(R.id.fl_loading, 5);
        sViewsWithIds.put(R.id.anim_loading, 6);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentOnlineGalleryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root plus the six ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentOnlineGalleryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, so onFieldChange has nothing to handle. Example: R.id.fl_loading was
        // given slot 5, so bindings[5] is cast to FrameLayout and becomes flLoading.
        super(bindingComponent, root, 0
              , (com.airbnb.lottie.LottieAnimationView) bindings[6]
              , (android.widget.FrameLayout) bindings[5]
              , (android.widget.FrameLayout) bindings[4]
              , (android.widget.LinearLayout) bindings[1]
              , (androidx.recyclerview.widget.RecyclerView) bindings[2]
              , (androidx.recyclerview.widget.RecyclerView) bindings[3]
              );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag. It keeps hasPendingBindings true until executeBindings
                // clears it.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to apply, so only the pending state is reset.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
