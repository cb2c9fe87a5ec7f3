/*
 * Turns an inflated flashcard runner tree into a binding whose only tracked child is the included
 * flash card binding. Static tables tell mapBindings which of 28 array slots each view occupies,
 * and the constructor casts those slots into the 27 inherited fields plus one private
 * LinearLayout. No variables exist, so state is two dirty bits: 0x1 is set when the card binding
 * reports a change, and 0x2 is set by invalidateAll. executeBindings clears both bits and runs the
 * card binding.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentFlashcardRunnerBindingImpl extends FragmentFlashcardRunnerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // 28 slots: 0 is the root ConstraintLayout, 1 is an unnamed LinearLayout, 2 is panelRunning
    // holding the include, 8 is the card binding, and 3 to 7 and 9 to 27 are views with ids.
    sIncludes = new ViewDataBinding.IncludedLayouts(28);
    // The include inside the view in slot 2 is partial_flash_card, and its binding is placed in
    // slot 8.
    sIncludes.setIncludes(2, 
            new String[] {"partial_flash_card"},
            new int[] {8},
            new int[] {R.layout.partial_flash_card});
    // Id-to-slot table. For example, R.id.btnAgain maps to slot 24 and R.id.btnEasy to 27, which
    // the private constructor reads back as bindings[24] and bindings[27].
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.leitnerBox1, 3);
    sViewsWithIds.put(R.id.leitnerBox2, 4);
    sViewsWithIds.put(R.id.leitnerBox3, 5);
    sViewsWithIds.put(R.id.leitnerBox4, 6);
    sViewsWithIds.put(R.id.leitnerBox5, 7);
    sViewsWithIds.put(R.id.panelHeader, 9);
    sViewsWithIds.put(R.id.tvDeckTitle, 10);
    sViewsWithIds.put(R.id.tvProgressLabel, 11);
    sViewsWithIds.put(R.id.tvSyncStatus, 12);
    sViewsWithIds.put(R.id.panelLeitnerBoxes, 13);
    sViewsWithIds.put(R.id.progressLoading, 14);
    sViewsWithIds.put(R.id.panelError, 15);
    sViewsWithIds.put(R.id.tvError, 16);
    sViewsWithIds.put(R.id.btnRetry, 17);
    sViewsWithIds.put(R.id.btnErrorBack, 18);
    sViewsWithIds.put(R.id.panelState, 19);
    sViewsWithIds.put(R.id.tvStateMessage, 20);
    sViewsWithIds.put(R.id.btnStartScheduledReview, 21);
    sViewsWithIds.put(R.id.btnStateBack, 22);
    sViewsWithIds.put(R.id.panelLeitnerActions, 23);
    sViewsWithIds.put(R.id.btnAgain, 24);
    sViewsWithIds.put(R.id.btnHard, 25);
    sViewsWithIds.put(R.id.btnGood, 26);
    sViewsWithIds.put(R.id.btnEasy, 27);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView1;

  public FragmentFlashcardRunnerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings walks root into a 28-element array using both static tables, and the private
    // constructor then reads it.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
  }
  private FragmentFlashcardRunnerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 1 reserves local field 0, which onFieldChange maps to cardView. Slot 0, the root itself,
    // becomes flashcardRunnerRoot.
    super(bindingComponent, root, 1
      , (androidx.appcompat.widget.AppCompatButton) bindings[24]
      , (androidx.appcompat.widget.AppCompatButton) bindings[27]
      , (androidx.appcompat.widget.AppCompatButton) bindings[18]
      , (androidx.appcompat.widget.AppCompatButton) bindings[26]
      , (androidx.appcompat.widget.AppCompatButton) bindings[25]
      , (androidx.appcompat.widget.AppCompatButton) bindings[17]
      , (androidx.appcompat.widget.AppCompatButton) bindings[21]
      , (androidx.appcompat.widget.AppCompatButton) bindings[22]
      , (ir.selvilin.irana.databinding.PartialFlashCardBinding) bindings[8]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
      , (android.view.View) bindings[3]
      , (android.view.View) bindings[4]
      , (android.view.View) bindings[5]
      , (android.view.View) bindings[6]
      , (android.view.View) bindings[7]
      , (android.widget.LinearLayout) bindings[15]
      , (android.widget.LinearLayout) bindings[9]
      , (android.widget.LinearLayout) bindings[23]
      , (android.widget.LinearLayout) bindings[13]
      , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
      , (android.widget.LinearLayout) bindings[19]
      , (android.widget.ProgressBar) bindings[14]
      , (android.widget.TextView) bindings[10]
      , (android.widget.TextView) bindings[16]
      , (android.widget.TextView) bindings[11]
      , (android.widget.TextView) bindings[20]
      , (android.widget.TextView) bindings[12]
      );
    // Makes this binding the container of the card binding before the tags are reset.
    setContainedBinding(this.cardView);
    // Slots 0, 1 and 2 are found without ids, so the tag mapping used for them is reset.
    this.flashcardRunnerRoot.setTag(null);
    this.mboundView1 = (android.widget.LinearLayout) bindings[1];
    this.mboundView1.setTag(null);
    this.panelRunning.setTag(null);
    // Records this binding on root, so bind on that view can retrieve it.
    setRootTag(root);
    // Replaces the all-ones initial flags with 0x2 and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment drops any pending 0x1 bit from the card binding in favour of 0x2.
        mDirtyFlags = 0x2L;
    }
    // The card binding is invalidated too, so its own views rebind on the next pass.
    cardView.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while either bit is set; otherwise the card binding decides.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (cardView.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Stores nothing; any variable id and value yield true.
    return true;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The card binding observes under the same lifecycle owner.
    cardView.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            return onChangeCardView((ir.selvilin.irana.databinding.PartialFlashCardBinding) object, fieldId);
    }
    // Only local field 0 is tracked; anything else reports no change.
    return false;
  }
  private boolean onChangeCardView(ir.selvilin.irana.databinding.PartialFlashCardBinding CardView, int fieldId) {
    // field id 0 means every field changed
    if (fieldId == 0) {
      // Field id 0 sets bit 0x1 and returns true so a rebind is scheduled. Other field ids return
      // false and leave the flags alone.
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
      // Cleared before the card runs, so changes raised during that run are kept for the next
      // pass.
      mDirtyFlags = 0;
    }
    // All binding work is the card binding's; no view of this layout gets a value here.
    executeBindingsOn(cardView);
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): cardView
      flag 1 (0x2L): null
    flag mapping end*/
}
