/*
 * Concrete binding for activity_login_motion. The static tables tell ViewDataBinding.mapBindings
 * where each view lands in a 64-entry array. sViewsWithIds maps view ids to slots, sIncludes puts
 * the included view_pass_lock binding in slot 61 under the root, and slot 0 holds the root. The
 * constructor casts the slots into the fields of the base class, registers the included binding,
 * tags the root and schedules a first pass. The layout has no variables, so each later pass only
 * clears mDirtyFlags and forwards to passView.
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
public class ActivityLoginMotionBindingImpl extends ActivityLoginMotionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 64 is the slot count: the root in 0, ids in 1 to 60 and 62 to 63, and the include in 61.
        // The constructor passes the same count to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(64);
        // The first argument, 0, is the slot of the parent view holding the include, here the
        // root; 61 is the slot that the included binding occupies.
        sIncludes.setIncludes(0, 
            new String[] {"view_pass_lock"},
            new int[] {61},
            new int[] {R.layout.view_pass_lock});
        // Only views listed here, plus the root and the include, are stored in the array. The slot
        // numbers follow the layout order and are the indices the private constructor reads.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fl_splash, 1);
        sViewsWithIds.put(R.id.splash_video, 2);
        sViewsWithIds.put(R.id.ll_container, 3);
        sViewsWithIds.put(R.id.llc_splash_container, 4);
        sViewsWithIds.put(R.id.imv_welcome_logo, 5);
        sViewsWithIds.put(R.id.cl_content, 6);
        sViewsWithIds.put(R.id.rl_language_cnt, 7);
        sViewsWithIds.put(R.id.rl_login_inner_first, 8);
        sViewsWithIds.put(R.id.cl_et_phone_input, 9);
        sViewsWithIds.put(R.id.et_phone_number_input, 10);
        sViewsWithIds.put(R.id.iv_check_phone_number, 11);
        sViewsWithIds.put(R.id.iv_wrong_phone_number, 12);
        sViewsWithIds.put(R.id.fl_login_continue, 13);
        sViewsWithIds.put(R.id.btn_login_continue, 14);
        sViewsWithIds.put(R.id.pb_sms_waiting, 15);
        sViewsWithIds.put(R.id.cv_btn_google_login, 16);
        sViewsWithIds.put(R.id.ll_login_google, 17);
        sViewsWithIds.put(R.id.pb_google_login_waiting, 18);
        sViewsWithIds.put(R.id.tv_privacy_policy, 19);
        sViewsWithIds.put(R.id.rl_register, 20);
        sViewsWithIds.put(R.id.tv_register_mobile_number, 21);
        sViewsWithIds.put(R.id.tv_register_edit_mobile_number, 22);
        sViewsWithIds.put(R.id.et_register_name, 23);
        sViewsWithIds.put(R.id.et_register_family, 24);
        sViewsWithIds.put(R.id.ll_birth_date_cnt, 25);
        sViewsWithIds.put(R.id.et_register_birthday_date, 26);
        sViewsWithIds.put(R.id.fl_spinner_container, 27);
        sViewsWithIds.put(R.id.access_spinner, 28);
        sViewsWithIds.put(R.id.flAdditionalProfileCnt, 29);
        sViewsWithIds.put(R.id.ll_register_continue, 30);
        sViewsWithIds.put(R.id.btn_register_continue, 31);
        sViewsWithIds.put(R.id.loading_register_submit, 32);
        sViewsWithIds.put(R.id.rl_login_inner_sec, 33);
        sViewsWithIds.put(R.id.tv_mobile_number, 34);
        sViewsWithIds.put(R.id.tv_edit_mobile_number, 35);
        sViewsWithIds.put(R.id.fl_code_input, 36);
        sViewsWithIds.put(R.id.ll_code_view, 37);
        sViewsWithIds.put(R.id.tv_code_1, 38);
        sViewsWithIds.put(R.id.view_1, 39);
        sViewsWithIds.put(R.id.tv_code_2, 40);
        sViewsWithIds.put(R.id.view_2, 41);
        sViewsWithIds.put(R.id.tv_code_3, 42);
        sViewsWithIds.put(R.id.view_3, 43);
        sViewsWithIds.put(R.id.tv_code_4, 44);
        sViewsWithIds.put(R.id.view_4, 45);
        sViewsWithIds.put(R.id.tv_code_5, 46);
        sViewsWithIds.put(R.id.view_5, 47);
        sViewsWithIds.put(R.id.tv_code_6, 48);
        sViewsWithIds.put(R.id.view_6, 49);
        sViewsWithIds.put(R.id.et_code, 50);
        sViewsWithIds.put(R.id.tv_sms_resend_waiting, 51);
        sViewsWithIds.put(R.id.fl_btn_login_submit_code, 52);
        sViewsWithIds.put(R.id.btn_login_submit_code, 53);
        sViewsWithIds.put(R.id.loading_code_submit, 54);
        sViewsWithIds.put(R.id.tv_data_sync_state, 55);
        sViewsWithIds.put(R.id.btn_skip_to_app, 56);
        sViewsWithIds.put(R.id.rl_google_account_login, 57);
        sViewsWithIds.put(R.id.iv_google_account_user_image, 58);
        sViewsWithIds.put(R.id.tv_google_account_name, 59);
        sViewsWithIds.put(R.id.tv_data_sync, 60);
        // Slot 61 is skipped between 60 and 62 because the included binding fills it.
        sViewsWithIds.put(R.id.intro_container, 62);
        sViewsWithIds.put(R.id.ll_loading_confirm, 63);
    }

    /**
     * mapBindings walks the view tree from root once and fills the array from the two tables; the
     * private constructor then reads the slots.
     */
    public ActivityLoginMotionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 64, sIncludes, sViewsWithIds));
    }
    private ActivityLoginMotionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable local fields, handled as id 0 in onFieldChange. Each
        // cast index must equal the slot given above; for example, accessSpinner is bindings[28],
        // the slot of R.id.access_spinner, and clContainerLogin is bindings[0], the root.
        super(bindingComponent, root, 1
            , (android.widget.Spinner) bindings[28]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[56]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.google.android.material.card.MaterialCardView) bindings[9]
            , (com.google.android.material.card.MaterialCardView) bindings[16]
            , (android.widget.EditText) bindings[50]
            , (android.widget.EditText) bindings[10]
            , (android.widget.TextView) bindings[26]
            , (android.widget.EditText) bindings[24]
            , (android.widget.EditText) bindings[23]
            , (android.widget.FrameLayout) bindings[29]
            , (android.widget.FrameLayout) bindings[52]
            , (android.widget.FrameLayout) bindings[36]
            , (android.widget.FrameLayout) bindings[13]
            , (android.widget.FrameLayout) bindings[27]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.FrameLayout) bindings[62]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[58]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[37]
            , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[63]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[30]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[4]
            , (android.widget.ProgressBar) bindings[54]
            , (android.widget.ProgressBar) bindings[32]
            , (ir.selvilin.irana.databinding.ViewPassLockBinding) bindings[61]
            , (android.widget.ProgressBar) bindings[18]
            , (android.widget.ProgressBar) bindings[15]
            , (android.widget.RelativeLayout) bindings[57]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[33]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.VideoView) bindings[2]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[48]
            , (android.widget.TextView) bindings[60]
            , (android.widget.TextView) bindings[55]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[51]
            , (android.view.View) bindings[39]
            , (android.view.View) bindings[41]
            , (android.view.View) bindings[43]
            , (android.view.View) bindings[45]
            , (android.view.View) bindings[47]
            , (android.view.View) bindings[49]
            );
        // Links passView to this binding, so a rebind that passView requests is routed through
        // this one.
        setContainedBinding(this.passView);
        // Clears the layout marker tag on the root once mapping is done; setRootTag then tags the
        // root with this binding so that bind can find it later.
        this.clContainerLogin.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass, which also binds passView.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets a bit other than the 0x1 that onFieldChange uses, so hasPendingBindings
                // reports true until executeBindings resets the flags to 0.
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated too, so both bind in the next pass.
        passView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's flags under the same lock that writes them, then the included
            // binding; a pending pass in either counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (passView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no variables in the layout, any id is accepted and ignored, and true is returned
        // for each.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Forwarded so the included binding observes with the same lifecycle owner as this one.
        super.setLifecycleOwner(lifecycleOwner);
        passView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable slot. A change there sets bit 0x1 and returns true to ask
        // for a rebind; any other id returns false.
        switch (localFieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets all flags under the lock before the pass. No view is written to here, as the
            // layout has no binding expressions.
            mDirtyFlags = 0;
        }
        // Runs passView's pending bindings within this pass, so the included layout is up to date
        // when this binding reports done.
        executeBindingsOn(passView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
