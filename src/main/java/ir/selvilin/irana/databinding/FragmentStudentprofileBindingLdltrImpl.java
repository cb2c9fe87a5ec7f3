/*
 * Second concrete binding for fragment_studentprofile, with the same slot table, constructor
 * wiring and flag handling as FragmentStudentprofileBindingImpl. mapBindings fills a sixteen-slot
 * array from the root, and the private constructor casts each slot to the view type its parent
 * field expects. The only runtime state is a dirty-flag word that records whether a binding pass
 * is pending.
 */
package ir.selvilin.irana.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentStudentprofileBindingLdltrImpl extends FragmentStudentprofileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Null because the layout includes no other binding layouts.
        sIncludes = null;
        // Slot numbers must stay in step with the casts in the private constructor: slot 6 holds
        // R.id.tv_prof_name, which is cast to TextView and passed as the parent's tvProfName.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_student_profile_action_bar, 1);
        sViewsWithIds.put(R.id.imgLogo, 2);
        sViewsWithIds.put(R.id.profile_info, 3);
        sViewsWithIds.put(R.id.prof_image_container, 4);
        sViewsWithIds.put(R.id.profile_image, 5);
        sViewsWithIds.put(R.id.tv_prof_name, 6);
        sViewsWithIds.put(R.id.profile_general_info, 7);
        sViewsWithIds.put(R.id.tv_prof_major_info, 8);
        sViewsWithIds.put(R.id.prof_body_info, 9);
        sViewsWithIds.put(R.id.tv_prof_bmi_info, 10);
        sViewsWithIds.put(R.id.tv_prof_weight_info, 11);
        sViewsWithIds.put(R.id.tv_prof_height_info, 12);
        sViewsWithIds.put(R.id.appBarLayout, 13);
        sViewsWithIds.put(R.id.profile_tabView, 14);
        sViewsWithIds.put(R.id.profile_viewPager, 15);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentStudentprofileBindingLdltrImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // An array length of 16 covers the root plus the fifteen id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private FragmentStudentprofileBindingLdltrImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[13]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[14]
            , (androidx.viewpager.widget.ViewPager) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Removes the marker tag the root carried for mapping before the binding is stored on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first pass; mDirtyFlags stays nonzero until that pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this class ever sets. It replaces the all-ones field
                // initializer, which has already run before the constructor body calls
                // invalidateAll.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this object's own flags matter, because there are no included bindings to ask.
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
        synchronized(this) {
            // Resetting to 0 is the whole pass: with no variables, nothing is written to any view.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
