/*
 * Binds a Comment into the replies views by copying its picture, name, comment and date. Setting a
 * comment ORs bit 0x1 into mDirtyFlags, and invalidating all replaces the flags with 0x2; either
 * way a rebind is requested. When the rebind runs, executeBindings swaps the flags to zero under
 * the lock, and any bit in 0x3 causes all four values to be read and applied. Only the dirty bits
 * link the setters to the bind step.
 */
package ir.selvilin.irana.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ir.selvilin.irana.R;

public class FragmentRepliesBindingLdltrImpl extends FragmentRepliesBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Divider and list are resolved by id into slots 5 and 6; every other slot comes from a view
    // tag.
    sViewsWithIds.put(R.id.lineHorizontal, 5);
    sViewsWithIds.put(R.id.recyclerView, 6);
  }
  @NonNull
  private final FrameLayout frameLayout;

  @NonNull
  private final TextView nameView;

  public FragmentRepliesBindingLdltrImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The 7 passed here is the slot count of the array that the private constructor indexes into.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private FragmentRepliesBindingLdltrImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Index mapping: image 1, divider 5, list 6, comment text 4, date 3, in the parent
    // constructor's parameter order; no local observed fields.
    super(bindingComponent, root, 0
        , (ir.selvilin.irana.mvvm.util.viewUtils.CircleImageView) bindings[1]
        , (android.view.View) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
    // Tags were only markers for locating views, so they are removed now that the fields are set.
    this.imageUser.setTag(null);
    this.frameLayout = (android.widget.FrameLayout) bindings[0];
    this.frameLayout.setTag(null);
    this.nameView = (android.widget.TextView) bindings[2];
    this.nameView.setTag(null);
    this.textComment.setTag(null);
    this.textDate.setTag(null);
    setRootTag(root);
    // Schedules the initial bind so the views start in a defined state before any comment is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Resets the mask to 0x2 alone; since 0x2 lies inside 0x3, the next bind rereads every
        // comment field.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Nonzero flags mean a bind is still owed.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Accepts only id 11, the id setComment notifies with; for other ids it returns false and
    // stores nothing.
    if (11 == variableId) {
      setComment((ir.selvilin.irana.v2.data.model.db.comment.Comment) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setComment(@Nullable ir.selvilin.irana.v2.data.model.db.comment.Comment Comment) {
    this.mComment = Comment;
    synchronized(this) {
      // Bit 0x1 is added without clearing others, then listeners hear id 11 before the rebind
      // request.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed here, so no field change is ever acted on.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking the flags and zeroing them in one locked step lets a concurrent setter re-mark work
      // for a later pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ir.selvilin.irana.v2.data.model.db.comment.Comment Comment = mComment;
    java.lang.String commentPicture = null;
    java.lang.String commentName = null;
    java.lang.String commentCommentDate = null;
    java.lang.String commentComment = null;

    if ((dirtyFlags & 0x3L) != 0) {
        // Without a comment the four locals remain null, and the apply block below still runs with
        // them.
        if (Comment != null) {
            // read Comment.picture
            commentPicture = Comment.getPicture();
            // read Comment.name
            commentName = Comment.getName();
            // read Comment.date
            commentCommentDate = Comment.getDate();
            // read Comment.comment
            commentComment = Comment.getComment();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        // The profile image uses the app's bindProfileImage adapter; the name, comment and date
        // use the library setText.
        ir.selvilin.irana.v2.utils.BindingAdaptersKt.bindProfileImage(this.imageUser, commentPicture);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameView, commentName);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textComment, commentComment);
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textDate, commentCommentDate);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): comment
      flag 1 (0x2L): invalidate all
    flag mapping end*/
}
