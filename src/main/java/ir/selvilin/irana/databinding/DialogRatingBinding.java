/*
 * Gives the rating dialog a typed view handle plus two bound variables: sending, a Boolean, and
 * tileData, a TileAdapterModel. The getters return the protected fields directly. The setters are
 * abstract, leaving storage and rebinding to a subclass. Views are assigned once in the protected
 * constructor. Every inflate and bind overload resolves to the library's inflateInternal or bind
 * with R.layout.dialog_rating, using DataBindingUtil.getDefaultComponent() when no component is
 * passed.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;
import ir.selvilin.irana.R;
import ir.selvilin.irana.model.TileAdapterModel;

/**
 * Typed references to dialog_rating: title, stars, comment and the send button; variables sending and tileData.
 */
public abstract class DialogRatingBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnSendRate;

  @NonNull
  public final EditText edRateCommentTxt;

  @NonNull
  public final FrameLayout flSendBtnCnt;

  @NonNull
  public final ProgressBar pbSendRate;

  @NonNull
  public final RatingBar rbRateStar;

  @NonNull
  public final TextView tvRateTitleDialog;

  /**
   * A boxed Boolean, so it may be null as well as true or false; code reading it through
   * getSending must handle null before unboxing.
   */
  @Bindable
  protected Boolean mSending;

  @Bindable
  protected TileAdapterModel mTileData;

  protected DialogRatingBinding(Object _bindingComponent,
      View _root,
      int _localFieldCount,
      MaterialButton btnSendRate,
      EditText edRateCommentTxt,
      FrameLayout flSendBtnCnt,
      ProgressBar pbSendRate,
      RatingBar rbRateStar,
      TextView tvRateTitleDialog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSendRate = btnSendRate;
    this.edRateCommentTxt = edRateCommentTxt;
    this.flSendBtnCnt = flSendBtnCnt;
    this.pbSendRate = pbSendRate;
    this.rbRateStar = rbRateStar;
    this.tvRateTitleDialog = tvRateTitleDialog;
  }

  /**
   * A subclass must store the value in mSending and request a rebind. getSending reads the field
   * directly, so it returns the last stored value even before the views update.
   */
  public abstract void setSending(@Nullable Boolean sending);

  @Nullable
  public Boolean getSending() {
    return mSending;
  }

  /**
   * Same contract as setSending: the value goes into mTileData, and the views follow only on the
   * next binding pass.
   */
  public abstract void setTileData(@Nullable TileAdapterModel tileData);

  @Nullable
  public TileAdapterModel getTileData() {
    return mTileData;
  }

  @NonNull
  public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The component is accepted as Object and passed through; the layout id selects dialog_rating.
    return ViewDataBinding.<DialogRatingBinding>inflateInternal(inflater, R.layout.dialog_rating, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and no attach, so the caller places the returned root itself, for example as
    // dialog content.
    return ViewDataBinding.<DialogRatingBinding>inflateInternal(inflater, R.layout.dialog_rating, null, false, component);
  }

  public static DialogRatingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogRatingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails unless view was inflated from dialog_rating.
    return (DialogRatingBinding)bind(component, view, R.layout.dialog_rating);
  }
}
