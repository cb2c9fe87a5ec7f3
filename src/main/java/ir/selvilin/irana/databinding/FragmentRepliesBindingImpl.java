/*
 * Copies a Comment's picture, name, comment text and date into the replies views. setComment
 * stores the value, sets dirty bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2.
 * Later, executeBindings takes and clears the bits under the object's lock and, if either bit was
 * set, reads the four fields and applies them. The mDirtyFlags bitmask is the only state shared
 * between the setters and the rebind.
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

public class FragmentRepliesBindingImpl extends FragmentRepliesBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // Only the divider and the list are looked up by id, into slots 5 and 6; the other slots are
    // filled from view tags, which is why those views have their tags cleared later.
    sViewsWithIds.put(R.id.lineHorizontal, 5);
    sViewsWithIds.put(R.id.recyclerView, 6);
  }
  @NonNull
  private final FrameLayout frameLayout;

  @NonNull
  private final TextView nameView;

  public FragmentRepliesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the inflated tree and returns a 7-slot array that the private constructor
    // unpacks by index.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private FragmentRepliesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order must match the parent constructor's parameters: 1 is the image, 5 the divider, 6
    // the list, 4 the comment text and 3 the date; 0 local fields because nothing observable is
    // tracked.
    super(bindingComponent, root, 0
        , (ir.selvilin.irana.mvvm.util.viewUtils.CircleImageView) bindings[1]
        , (android.view.View) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
    // Clears the tag markers once each view has been found, so they no longer carry binding tags.
    this.imageUser.setTag(null);
    this.frameLayout = (android.widget.FrameLayout) bindings[0];
    this.frameLayout.setTag(null);
    this.nameView = (android.widget.TextView) bindings[2];
    this.nameView.setTag(null);
    this.textComment.setTag(null);
    this.textDate.setTag(null);
    setRootTag(root);
    // Forces a first full bind so the views are filled even if setComment is never called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment drops any other pending bits and leaves only 0x2, which executeBindings
        // handles exactly like a comment change because it tests the mask 0x3.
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
    // 11 is the property id that setComment reports; any other id is declined and the method
    // returns false.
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
      // OR keeps any bit already pending, and listeners are notified before the rebind is
      // requested.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(11);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields registered, no field change can arrive, so this always reports no
    // change.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshotting and zeroing under the lock means a setComment that lands mid-bind sets a
      // fresh bit and schedules another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ir.selvilin.irana.v2.data.model.db.comment.Comment Comment = mComment;
    java.lang.String commentPicture = null;
    java.lang.String commentName = null;
    java.lang.String commentCommentDate = null;
    java.lang.String commentComment = null;

    if ((dirtyFlags & 0x3L) != 0) {
        // For a null comment all four strings stay null, and those nulls are still pushed to the
        // views below.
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
        // The image goes through the app's bindProfileImage adapter, while the three texts use the
        // library setText adapter.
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
