/*
 * Exposes the nine views of item_comment as final typed fields, plus one bindable Comment slot,
 * and offers static inflate and bind overloads for that layout. Callers assign the model through
 * setComment, which a concrete subclass implements, and read it back through getComment. Every
 * factory path ends in ViewDataBinding with R.layout.item_comment, and the result is cast to this
 * type.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import ir.selvilin.irana.R;
import ir.selvilin.irana.v2.data.model.db.comment.Comment;

/**
 * Typed references to item_comment (a comment under a social post); variable comment fills name, text and date.
 */
public abstract class ItemCommentBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnReply;

  @NonNull
  public final TextView btnViewAllReplies;

  @NonNull
  public final LinearLayout commentActions;

  @NonNull
  public final LinearLayout commentBody;

  @NonNull
  public final ImageView imageUser;

  @NonNull
  public final View lineHorizontal;

  @NonNull
  public final TextView textComment;

  @NonNull
  public final TextView textDate;

  @NonNull
  public final TextView textUserName;

  @Bindable
  protected Comment mComment;

  /**
   * The subclass passes views by position, so the parameter order here must match its casts
   * exactly.
   */
  protected ItemCommentBinding(Object _bindingComponent,
      View _root,
      int _localFieldCount,
      TextView btnReply,
      TextView btnViewAllReplies,
      LinearLayout commentActions,
      LinearLayout commentBody,
      ImageView imageUser,
      View lineHorizontal,
      TextView textComment,
      TextView textDate,
      TextView textUserName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnReply = btnReply;
    this.btnViewAllReplies = btnViewAllReplies;
    this.commentActions = commentActions;
    this.commentBody = commentBody;
    this.imageUser = imageUser;
    this.lineHorizontal = lineHorizontal;
    this.textComment = textComment;
    this.textDate = textDate;
    this.textUserName = textUserName;
  }

  /**
   * Implementations must store the value in mComment, since getComment reads only that field.
   */
  public abstract void setComment(@Nullable Comment comment);

  @Nullable
  public Comment getComment() {
    return mComment;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCommentBinding>inflateInternal(inflater, R.layout.item_comment, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and attachToRoot false, attaching the root is left to the caller.
    return ViewDataBinding.<ItemCommentBinding>inflateInternal(inflater, R.layout.item_comment, null, false, component);
  }

  public static ItemCommentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCommentBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated item_comment root. The cast relies on the layout id selecting this
    // binding type.
    return (ItemCommentBinding)bind(component, view, R.layout.item_comment);
  }
}
