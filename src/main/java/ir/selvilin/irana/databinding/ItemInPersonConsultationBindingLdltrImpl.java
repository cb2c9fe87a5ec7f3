/*
 * Binds a ConsultationRequest to a card layout. The constructor finds the card, a text view and
 * two image buttons, and setRequest stores the request and marks it dirty. executeBindings later
 * copies the request's full name into the text view. The shared state is mDirtyFlags: setRequest
 * sets bit 0x1 and invalidateAll sets 0x2. Both bits are read and cleared together under the
 * object's lock before any view is touched.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class ItemInPersonConsultationBindingLdltrImpl extends ItemInPersonConsultationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views that have an id but no binding expression to their slot in the array that
     * mapBindings returns. Slots 0 and 1, the card and the text view, are found by mapBindings
     * without this table.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.btnDecline, 2);
        sViewsWithIds.put(R.id.btnReminder, 3);
    }
    @NonNull
    private final com.google.android.material.card.MaterialCardView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ItemInPersonConsultationBindingLdltrImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and fills an array of 4 view slots, which the private
        // constructor then unpacks. The count must cover the highest index used here, 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemInPersonConsultationBindingLdltrImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            );
        // Tags on the card and text view are cleared once they have been mapped, and setRootTag
        // records this binding on root. invalidateAll then schedules a first bind, so the text
        // view is filled even if setRequest is never called; in that case it is filled with null.
        this.mboundView0 = (com.google.android.material.card.MaterialCardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a pending 0x1 is replaced by 0x2. That is
                // enough because executeBindings treats either bit under mask 0x3 the same way.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means executeBindings has not run since the last change. Reading
            // under the lock keeps this check consistent with the clearing in executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 47 is recognised. Any other id leaves the binding unchanged and returns
        // false.
        if (47 == variableId) {
            setRequest((ir.selvilin.irana.v2.data.model.db.consultation.ConsultationRequest) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRequest(@Nullable ir.selvilin.irana.v2.data.model.db.consultation.ConsultationRequest Request) {
        // Only the dirty bit is guarded by the lock; the field is written outside it.
        // notifyPropertyChanged(47) tells listeners on this binding that the request changed, and
        // requestRebind queues executeBindings rather than running it now.
        this.mRequest = Request;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(47);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the constructor passes a local field count of 0.
        // Changes inside a request object therefore never trigger a rebind; only another
        // setRequest or invalidateAll does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed in one locked step. A setRequest arriving during the
            // bind sets a fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        java.lang.String requestFullName = null;
        ir.selvilin.irana.v2.data.model.db.consultation.ConsultationRequest request = mRequest;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null request leaves requestFullName null, so the text view is cleared rather
                // than keeping the previous name.
                if (request != null) {
                    // read request.fullName
                    requestFullName = request.getFullName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, requestFullName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): request
        flag 1 (0x2L): null
    flag mapping end*/
}
