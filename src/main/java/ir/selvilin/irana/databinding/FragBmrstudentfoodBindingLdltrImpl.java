/*
 * Connects an inflated layout to typed fields and keeps its one included binding in step. The root
 * LinearLayout holds an included partial_no_contetnt_no_reload layout, a RecyclerView and a
 * FloatingActionButton. The constructor maps these views into slots, registers the included
 * binding as local field 0 and marks everything dirty. From then on, mDirtyFlags records whether a
 * rebind is due: the child's change callback sets bit 0x1, and executeBindings clears the flags
 * and passes the work on to the child. Every read or write of mDirtyFlags happens under this
 * object's monitor.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragBmrstudentfoodBindingLdltrImpl extends FragBmrstudentfoodBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 4 equals the slot count passed to mapBindings, so adding a slot means raising
        // both numbers.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Slot 0 (the root) contains one include, and its binding is placed in slot 1 of the
        // array.
        sIncludes.setIncludes(0, 
            new String[] {"partial_no_contetnt_no_reload"},
            new int[] {1},
            new int[] {R.layout.partial_no_contetnt_no_reload});
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the bindings[] indices cast in the private constructor:
        // the list becomes slot 2 and the button slot 3.
        sViewsWithIds.put(R.id.listView_bmr_student_food, 2);
        sViewsWithIds.put(R.id.btn_add_bmr_student_food, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragBmrstudentfoodBindingLdltrImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragBmrstudentfoodBindingLdltrImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, which here is only the included binding,
        // watched as field id 0.
        super(bindingComponent, root, 1
            , (ir.selvilin.irana.databinding.PartialNoContetntNoReloadBinding) bindings[1]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        setContainedBinding(this.bmrFoodNoContent);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root view's tag now that the views have been mapped; setRootTag then records
        // this binding on the root so it can be found from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the catch-all flag, so after the constructor hasPendingBindings stays
                // true until the first executeBindings.
                mDirtyFlags = 0x2L;
        }
        bmrFoodNoContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bmrFoodNoContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        bmrFoodNoContent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBmrFoodNoContent(((ir.selvilin.irana.databinding.PartialNoContetntNoReloadBinding) object), fieldId);
        }
        return false;
    }
    private boolean onChangeBmrFoodNoContent(PartialNoContetntNoReloadBinding BmrFoodNoContent, int fieldId) {
        switch (fieldId) {
            // field id 0: the whole included binding changed
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(bmrFoodNoContent);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bmrFoodNoContent
        flag 1 (0x2L): null
    */
}
