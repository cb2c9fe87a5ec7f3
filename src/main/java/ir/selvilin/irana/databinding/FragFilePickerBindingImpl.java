/*
 * Implements the file picker binding by mapping the inflated view tree into a 29-slot array and
 * handing each slot to the base constructor as a typed field. Slot 0 is the CoordinatorLayout
 * root, slot 1 the included bottom sheet binding, and slots 2 to 28 the views found by id. After
 * construction the class only tracks the bottom sheet: its change callbacks set bit 0x1,
 * invalidateAll sets 0x2, and executeBindings clears the flags and runs the sheet's own bindings.
 * Every flag access is made under this object's monitor.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragFilePickerBindingImpl extends FragFilePickerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The 29 must equal the slot count given to mapBindings and be one more than the highest slot
    // in the id map below (28).
    sIncludes = new ViewDataBinding.IncludedLayouts(29);
    sIncludes.setIncludes(0, 
        new String[] {"view_file_picker_bottom_sheet"},
        new int[] {1},
        new int[] {R.layout.view_file_picker_bottom_sheet});
    // Each id the fields need gets a fixed slot; for example, R.id.rc_files_toSend maps to 6, and
    // bindings[6] is cast to RecyclerView and passed as rcFilesToSend.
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

  public FragFilePickerBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
  }
  private FragFilePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts run in the base constructor's parameter order, not slot order: bindings[26] comes
    // second because btnClearSelected is the second parameter. A mismatch throws
    // ClassCastException or wires the wrong view.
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
    setContainedBinding(this.bottomSheetFilePickerView);
    // The root here is the rlFilePickerRoot field, so its mapping tag is cleared through that
    // field.
    this.rlFilePickerRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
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
    // A pending pass in the bottom sheet alone is enough to report work, even when this binding's
    // flags are 0.
    if (bottomSheetFilePickerView.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable is stored, and every id is reported as accepted.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Shares the lifecycle owner with the bottom sheet so both observe data under the same owner.
    bottomSheetFilePickerView.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Only local field 0, the bottom sheet, is ever watched, and any other id falls through to
        // false.
        return onChangeBottomSheetFilePickerView(((ir.selvilin.irana.databinding.ViewFilePickerBottomSheetBinding) object), fieldId);
    }
    return false;
  }
  private boolean onChangeBottomSheetFilePickerView(ViewFilePickerBottomSheetBinding BottomSheetFilePickerView,
      int fieldId) {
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
    // Flags are reset first, so a change arriving while the bottom sheet rebinds sets 0x1 again
    // and is seen by the next hasPendingBindings check.
    executeBindingsOn(bottomSheetFilePickerView);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): bottomSheetFilePickerView
      flag 1 (0x2L): null
  */
}
