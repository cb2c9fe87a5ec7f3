/*
 * Wires the views of the file picker layout to typed fields and drives rebinding for the one
 * layout it includes, a bottom sheet. The public constructor has mapBindings walk the root view
 * into a 29-slot array, using sIncludes for the included layout and sViewsWithIds for plain views.
 * The private constructor then casts each slot to the type the superclass expects. mDirtyFlags,
 * guarded by synchronized(this), records what still needs binding. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each also act on
 * bottomSheetFilePickerView, so the include stays in step with this binding.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragFilePickerBindingLdltrImpl extends FragFilePickerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The size 29 matches the slot count passed to mapBindings. Slot 0 is the root view. The
        // include found under it lands in slot 1 and is built from
        // R.layout.view_file_picker_bottom_sheet.
        sIncludes = new ViewDataBinding.IncludedLayouts(29);
        sIncludes.setIncludes(0, 
            new String[] {"view_file_picker_bottom_sheet"},
            new int[] {1},
            new int[] {R.layout.view_file_picker_bottom_sheet});
        // Views that carry an id but no binding expression are placed by id into slots 2 through
        // 28. Each number here must equal the index cast in the private constructor, or the cast
        // targets the wrong view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.exo_flash_card_player, 2);
        sViewsWithIds.put(R.id.ll_action_buttons_cnt, 3);
        sViewsWithIds.put(R.id.btnClosePicker, 4);
        sViewsWithIds.put(R.id.tv_no_file_content, 5);
        sViewsWithIds.put(R.id.rc_files_toSend, 6);
        sViewsWithIds.put(R.id.btnSendPickerFiles, 7);
        sViewsWithIds.put(R.id.ll_choose_attach_type, 8);
        sViewsWithIds.put(R.id.ll_attach_types, 9);
        sViewsWithIds.put(R.id.ll_attach_camera, 10);
        sViewsWithIds.put(R.id.imv_attach_camera, 11);
        sViewsWithIds.put(R.id.tv_attach_camera, 12);
        sViewsWithIds.put(R.id.ll_attach_type_file, 13);
        sViewsWithIds.put(R.id.imv_attach_type_file, 14);
        sViewsWithIds.put(R.id.tv_attach_type_file, 15);
        sViewsWithIds.put(R.id.ll_attach_type_image, 16);
        sViewsWithIds.put(R.id.imv_attach_type_image, 17);
        sViewsWithIds.put(R.id.tv_attach_type_image, 18);
        sViewsWithIds.put(R.id.ll_attach_type_video, 19);
        sViewsWithIds.put(R.id.imv_attach_type_video, 20);
        sViewsWithIds.put(R.id.tv_attach_type_video, 21);
        sViewsWithIds.put(R.id.ll_attach_type_voice, 22);
        sViewsWithIds.put(R.id.btn_voice_message, 23);
        sViewsWithIds.put(R.id.tv_attach_type_voice, 24);
        sViewsWithIds.put(R.id.ll_selected_file, 25);
        sViewsWithIds.put(R.id.btn_clear_selected, 26);
        sViewsWithIds.put(R.id.tv_selected_file_name, 27);
        sViewsWithIds.put(R.id.btn_send_attach, 28);
    }

    public FragFilePickerBindingLdltrImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 29 must be at least one more than the highest slot used (28); a smaller array would
        // overflow while mapping.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private FragFilePickerBindingLdltrImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields: the included binding, which onFieldChange
        // sees as localFieldId 0. Arguments are matched by position, so two ImageView or
        // LinearLayout slots swapped here would still compile but hand out the wrong views.
        super(bindingComponent, root, 1
            , (ir.selvilin.irana.databinding.ViewFilePickerBottomSheetBinding) bindings[1]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.ImageView) bindings[23]
            , (com.google.android.exoplayer2.ui.PlayerView) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[25]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[27]
            );
        // Links the included binding to this one as its container, so rebinding the include goes
        // through this binding.
        setContainedBinding(this.bottomSheetFilePickerView);
        // Clears the tag that mapBindings read from the root.
        this.rlFilePickerRoot.setTag(null);
        // Ties this binding to the root view, so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Marks everything dirty and schedules the first bind. It must come after the fields above
        // are set, because invalidateAll dereferences bottomSheetFilePickerView.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: it sets bit 1 and drops bit 0 at the same time, which
                // still leaves the flags non-zero.
                mDirtyFlags = 0x2L;
        }
        // The include keeps its own flags, so it has to be invalidated separately for its views to
        // rebind too.
        bottomSheetFilePickerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here even when this binding's own flags
        // are zero.
        if (bottomSheetFilePickerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner on, so the include observes with the same lifecycle as this
        // binding.
        bottomSheetFilePickerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports success for every variableId.
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included binding. Other ids fall through and return false,
                // which means no rebind.
                return onChangeBottomSheetFilePickerView((ir.selvilin.irana.databinding.ViewFilePickerBottomSheetBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBottomSheetFilePickerView(ir.selvilin.irana.databinding.ViewFilePickerBottomSheetBinding BottomSheetFilePickerView, int fieldId) {
        // Only fieldId 0 sets bit 0x1 and returns true; any other field change is ignored.
        if (fieldId == 0) {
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
            // Flags are cleared before the include runs, so a change during its execution marks
            // this binding dirty again instead of being lost.
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings. This binding has no expressions of its own to
        // evaluate.
        ViewDataBinding.executeBindingsOn(bottomSheetFilePickerView);
    }
    /**
     * All bits start set. The constructor's invalidateAll then replaces this with 0x2L.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): BottomSheetFilePickerView
        flag 1 (0x2L): null
    flag mapping end*/
}
