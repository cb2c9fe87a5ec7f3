/*
 * Keeps the suspension text view in step with the message variable through a two-bit dirty mask.
 * setMessage sets bit 0x1 and invalidateAll sets 0x2, and either bit makes executeBindings write
 * the current message into the text view. The constructor maps the layout into three slots: slot 2
 * becomes the exit button, and slots 0 and 1 become the root and the text view. It then calls
 * invalidateAll so that the first pass writes the text. Rebinds are queued through requestRebind,
 * and the mask is read and cleared under the object's lock.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import ir.selvilin.irana.BR;
import ir.selvilin.irana.R;

/**
 * Binds the message variable to the text view tagged binding_1.
 */
public class ActivitySuspensionBindingImpl extends ActivitySuspensionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the exit button is found by id, in slot 2; the root and the text view take slots 0
        // and 1 from their binding tags.
        sViewsWithIds.put(R.id.btn_exit_app, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ActivitySuspensionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivitySuspensionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tags drops the binding markers now that the views are held in fields.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR: 0x2 on its own is enough for executeBindings to
                // write the text, because that method tests against 0x3.
                mDirtyFlags = 0x2L;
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
        // Any id other than BR.message returns false so callers can tell the variable was unknown;
        // a non-String value for BR.message throws ClassCastException.
        if (BR.message == variableId) {
            setMessage((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMessage(@Nullable java.lang.String Message) {
        // A null message is stored as is and later handed to setText.
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copies and clears the mask in one locked step, so a setMessage that arrives during
            // the write sets its bit again and triggers another pass.
            mDirtyFlags = 0;
        }
        java.lang.String message = mMessage;

        // Example: after only setMessage the mask is 0x1, and after construction it is 0x2; both
        // 0x1 & 0x3 and 0x2 & 0x3 are non-zero, so the text is written in either case.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView1, message);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): null
    */
}
