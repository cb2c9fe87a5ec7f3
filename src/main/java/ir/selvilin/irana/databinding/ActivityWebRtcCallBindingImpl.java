/*
 * Builds the call screen binding by mapping fourteen slots: slot 0 is the root RelativeLayout and
 * slots 1 to 13 come from the ids in the static block. Those slots are handed to the parent
 * constructor in a fixed order. The layout has no variables, so setVariable rejects every id,
 * onFieldChange reports no change and executeBindings only clears the dirty mask. invalidateAll
 * and the initial all-ones mask still go through rebind scheduling, so hasPendingBindings answers
 * true until a pass has run.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.selvilin.irana.BR;

/**
 * Binds the views of activity_web_rtc_call (no variables).
 */
public class ActivityWebRtcCallBindingImpl extends ActivityWebRtcCallBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id gets a fixed array slot; mapBindings stores the found view at that index and the
        // constructor reads the same indices. Adding a view therefore means changing both places
        // and the count of 14.
        sViewsWithIds.put(ir.selvilin.irana.R.id.rlRTCRootView, 1);
        sViewsWithIds.put(ir.selvilin.irana.R.id.wvRtcCallContainer, 2);
        sViewsWithIds.put(ir.selvilin.irana.R.id.llCallStatusCnt, 3);
        sViewsWithIds.put(ir.selvilin.irana.R.id.ivCallAvatar, 4);
        sViewsWithIds.put(ir.selvilin.irana.R.id.tvCallBy, 5);
        sViewsWithIds.put(ir.selvilin.irana.R.id.tvCallStatus, 6);
        sViewsWithIds.put(ir.selvilin.irana.R.id.llRejectAcceptCnt, 7);
        sViewsWithIds.put(ir.selvilin.irana.R.id.flCallReject, 8);
        sViewsWithIds.put(ir.selvilin.irana.R.id.tv_flCallReject, 9);
        sViewsWithIds.put(ir.selvilin.irana.R.id.flCallAccept, 10);
        sViewsWithIds.put(ir.selvilin.irana.R.id.tv_flCallAccept, 11);
        sViewsWithIds.put(ir.selvilin.irana.R.id.flCallEnd, 12);
        // The highest slot is 13, so the array size passed to mapBindings is 14.
        sViewsWithIds.put(ir.selvilin.irana.R.id.tvCallEndLabel, 13);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityWebRtcCallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityWebRtcCallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's parameter order, not slot order: flCallAccept
        // is slot 10, flCallEnd is slot 12 and flCallReject is slot 8.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.webkit.WebView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // The root's tag is cleared, and setRootTag then records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one bit exists and executeBindings ignores it, so this only schedules an
                // empty pass.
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
            // Every id returns false because this layout declares no variables.
            variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so no change is ever
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the mask under the lock makes hasPendingBindings return false after a pass; no
        // view is written.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set, so hasPendingBindings is true before the first pass.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
