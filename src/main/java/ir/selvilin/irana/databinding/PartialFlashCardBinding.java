/*
 * Keeps typed references to every view of a flashcard layout: the front and back card faces with
 * their texts, images and HTML frames, a flip container, progress widgets, previous and next
 * frames, and answer buttons. The protected constructor receives the views, already looked up, and
 * stores each one in a final public field. The static inflate overloads create the layout and bind
 * attaches to an existing root. All of them go through ViewDataBinding, using DataBindingUtil's
 * default component unless a component is supplied.
 */
package ir.selvilin.irana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import ir.selvilin.irana.R;

/**
 * Binding for R.layout.partial_flash_card, the two faces of a flashcard with their controls. The
 * layout has no variables.
 */
public abstract class PartialFlashCardBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCorrect;

  @NonNull
  public final Button btnWrong;

  /**
   * The one Material Components view in this binding, a FloatingActionButton.
   */
  @NonNull
  public final FloatingActionButton fabFlashPlaySound;

  @NonNull
  public final FrameLayout flBackCardHtml;

  @NonNull
  public final FrameLayout flFlashNextBtn;

  @NonNull
  public final FrameLayout flFlashPrevBtn;

  @NonNull
  public final FrameLayout flFrontCardHtml;

  @NonNull
  public final FrameLayout flipContainer;

  @NonNull
  public final ImageView imvBackCardBg;

  @NonNull
  public final ImageView imvBackCardContentImg;

  @NonNull
  public final ImageView imvFrontCardBg;

  @NonNull
  public final ImageView imvFrontCardContentImg;

  @NonNull
  public final LinearLayout llControls;

  @NonNull
  public final ProgressBar pbFlashcard;

  @NonNull
  public final RelativeLayout rlBackCardCnt;

  /**
   * Declared as a CardView, unlike the two RelativeLayout fields beside it, so code that uses it
   * must treat it as a CardView.
   */
  @NonNull
  public final CardView rlFlashCardCnt;

  @NonNull
  public final RelativeLayout rlFrontCardCnt;

  @NonNull
  public final TextView tvBackCardSubtitle;

  @NonNull
  public final TextView tvBackCardTitle;

  @NonNull
  public final TextView tvBackCardTxt;

  @NonNull
  public final TextView tvCardCount;

  @NonNull
  public final TextView tvFrontCardSubtitle;

  @NonNull
  public final TextView tvFrontCardTitle;

  @NonNull
  public final TextView tvFrontCardTxt;

  @NonNull
  public final TextView tvProgressPercent;

  /**
   * Callers must pass the views in exactly this order. Many neighbours share a type, such as the
   * five FrameLayouts in a row and the seven TextViews at the end, so a swapped pair would still
   * compile and bind the wrong view.
   */
  protected PartialFlashCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCorrect,
      Button btnWrong,
      FloatingActionButton fabFlashPlaySound,
      FrameLayout flBackCardHtml,
      FrameLayout flFlashNextBtn,
      FrameLayout flFlashPrevBtn,
      FrameLayout flFrontCardHtml,
      FrameLayout flipContainer,
      ImageView imvBackCardBg,
      ImageView imvBackCardContentImg,
      ImageView imvFrontCardBg,
      ImageView imvFrontCardContentImg,
      LinearLayout llControls,
      ProgressBar pbFlashcard,
      RelativeLayout rlBackCardCnt,
      CardView rlFlashCardCnt,
      RelativeLayout rlFrontCardCnt,
      TextView tvBackCardSubtitle,
      TextView tvBackCardTitle,
      TextView tvBackCardTxt,
      TextView tvCardCount,
      TextView tvFrontCardSubtitle,
      TextView tvFrontCardTitle,
      TextView tvFrontCardTxt,
      TextView tvProgressPercent) {
    // The base constructor runs first, and then each final field is assigned exactly once from its
    // parameter.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCorrect = btnCorrect;
    this.btnWrong = btnWrong;
    this.fabFlashPlaySound = fabFlashPlaySound;
    this.flBackCardHtml = flBackCardHtml;
    this.flFlashNextBtn = flFlashNextBtn;
    this.flFlashPrevBtn = flFlashPrevBtn;
    this.flFrontCardHtml = flFrontCardHtml;
    this.flipContainer = flipContainer;
    this.imvBackCardBg = imvBackCardBg;
    this.imvBackCardContentImg = imvBackCardContentImg;
    this.imvFrontCardBg = imvFrontCardBg;
    this.imvFrontCardContentImg = imvFrontCardContentImg;
    this.llControls = llControls;
    this.pbFlashcard = pbFlashcard;
    this.rlBackCardCnt = rlBackCardCnt;
    this.rlFlashCardCnt = rlFlashCardCnt;
    this.rlFrontCardCnt = rlFrontCardCnt;
    this.tvBackCardSubtitle = tvBackCardSubtitle;
    this.tvBackCardTitle = tvBackCardTitle;
    this.tvBackCardTxt = tvBackCardTxt;
    this.tvCardCount = tvCardCount;
    this.tvFrontCardSubtitle = tvFrontCardSubtitle;
    this.tvFrontCardTitle = tvFrontCardTitle;
    this.tvFrontCardTxt = tvFrontCardTxt;
    this.tvProgressPercent = tvProgressPercent;
  }

  @NonNull
  public static PartialFlashCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so every overload reaches the same inflateInternal
    // call with the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialFlashCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new view is added to root; otherwise root only provides layout
    // params.
    return ViewDataBinding.<PartialFlashCardBinding>inflateInternal(inflater, R.layout.partial_flash_card, root, attachToRoot, component);
  }

  @NonNull
  public static PartialFlashCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PartialFlashCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false gives a detached view whose layout params are not set
    // from any container.
    return ViewDataBinding.<PartialFlashCardBinding>inflateInternal(inflater, R.layout.partial_flash_card, null, false, component);
  }

  public static PartialFlashCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PartialFlashCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast fails unless view is the root of partial_flash_card.
    return (PartialFlashCardBinding)bind(component, view, R.layout.partial_flash_card);
  }
}
