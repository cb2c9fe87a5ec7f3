/*
 * Concrete binding for new_drawer_layout. mapBindings walks the inflated tree into a twelve-slot
 * array using the id map from the static block. The private constructor casts each slot to the
 * type the base class expects. A single dirty flag tracks whether a rebind is pending. No
 * variables are handled and no fields are observed, so executeBindings only clears that flag.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class NewDrawerLayoutBindingImpl extends NewDrawerLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Eleven ids occupy slots 1 to 11, and slot 0 is the root, so the array has 12 entries.
        sViewsWithIds.put(R.id.rl_profile_data, 1);
        sViewsWithIds.put(R.id.rl_profile_info_box, 2);
        sViewsWithIds.put(R.id.tv_drawer_user_name, 3);
        sViewsWithIds.put(R.id.tv_drawer_score, 4);
        sViewsWithIds.put(R.id.flImage, 5);
        sViewsWithIds.put(R.id.imv_profile_avatar, 6);
        sViewsWithIds.put(R.id.imv_drawer_user_pic, 7);
        sViewsWithIds.put(R.id.rc_main_drawer, 8);
        sViewsWithIds.put(R.id.ll_app_info, 9);
        sViewsWithIds.put(R.id.tv_bottom_ver, 10);
        sViewsWithIds.put(R.id.tv_bottom_desc, 11);
    }

    public NewDrawerLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the root plus the eleven ids registered above. The map and this count change
        // together.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private NewDrawerLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's alphabetical order, while indexes follow the id
        // map. For example, flImage comes from slot 5, tvDrawerUserName from slot 3, and the root
        // in slot 0 becomes rlMainDrawerBgColor.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[5]
            , (ir.selvilin.irana.mvvm.util.viewUtils.CircleImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (ir.selvilin.irana.mvvm.util.viewUtils.MTextViewBold) bindings[3]
            );
        // rlMainDrawerBgColor is the root view, so this clears the root's tag before setRootTag
        // stores this binding on it.
        this.rlMainDrawerBgColor.setTag(null);
        setRootTag(root);
        // Runs after the field initializer has set the flag to all ones. invalidateAll lowers it
        // to 1 and asks for the first rebind.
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
            // The flag is read under the lock, so a value written by invalidateAll or
            // executeBindings on another thread is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The base received 0 local fields, so no observed field can trigger a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // After this, hasPendingBindings returns false until invalidateAll is called again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
