/*
 * Abstract binding for fragment_chat_enter that holds final references to sixteen views and
 * declares no bindable variables. Among them are a Button, a mic AppCompatImageButton, an
 * AppCompatEditText, five Guidelines, two ImageViews, a LinearLayout, two ConstraintLayouts, two
 * LottieAnimationViews and an AppCompatTextView. The static inflate and bind methods hand the
 * fragment_chat_enter id to ViewDataBinding to get the concrete subclass. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent(). Callers work with the views directly, for
 * example reading editSearch or starting the Lottie animations, because there is nothing for a
 * binding pass to update.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvitro.babymentalv2.R;

public abstract class FragmentChatEnterBinding extends ViewDataBinding {
  @NonNull
  public final Button btnConsult;

  /**
   * btnMic is an AppCompatImageButton, separate from lottieMic, which is a LottieAnimationView;
   * each is a view of its own.
   */
  @NonNull
  public final AppCompatImageButton btnMic;

  /**
   * Text typed into the search field is read from this AppCompatEditText; the binding neither
   * observes it nor writes to it.
   */
  @NonNull
  public final AppCompatEditText editSearch;

  /**
   * The five Guideline fields are invisible ConstraintLayout anchors whose positions code can read
   * or change to shift the views constrained to them.
   */
  @NonNull
  public final Guideline guideHoriEdit;

  @NonNull
  public final Guideline guideHoriLottie;

  @NonNull
  public final Guideline guideVertiContentsEnd;

  @NonNull
  public final Guideline guideVertiContentsStart;

  @NonNull
  public final Guideline guideVertiLottie;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgEdit;

  /**
   * layoutContents is a LinearLayout, so any children added to it in code are placed in a single
   * row or column.
   */
  @NonNull
  public final LinearLayout layoutContents;

  @NonNull
  public final ConstraintLayout layoutSearch;

  /**
   * Both Lottie fields are LottieAnimationView instances from the Lottie library, which play an
   * animation once one is set and started.
   */
  @NonNull
  public final LottieAnimationView lottie;

  @NonNull
  public final LottieAnimationView lottieMic;

  /**
   * This field is a ConstraintLayout in the layout, set from its own constructor argument and
   * separate from the _root view handed to ViewDataBinding.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView textHome;

  /**
   * The constructor parameter root shadows the field, so the field has to be assigned as
   * this.root.
   */
  protected FragmentChatEnterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnConsult, AppCompatImageButton btnMic, AppCompatEditText editSearch,
      Guideline guideHoriEdit, Guideline guideHoriLottie, Guideline guideVertiContentsEnd,
      Guideline guideVertiContentsStart, Guideline guideVertiLottie, ImageView imgBack,
      ImageView imgEdit, LinearLayout layoutContents, ConstraintLayout layoutSearch,
      LottieAnimationView lottie, LottieAnimationView lottieMic, ConstraintLayout root,
      AppCompatTextView textHome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConsult = btnConsult;
    this.btnMic = btnMic;
    this.editSearch = editSearch;
    this.guideHoriEdit = guideHoriEdit;
    this.guideHoriLottie = guideHoriLottie;
    this.guideVertiContentsEnd = guideVertiContentsEnd;
    this.guideVertiContentsStart = guideVertiContentsStart;
    this.guideVertiLottie = guideVertiLottie;
    this.imgBack = imgBack;
    this.imgEdit = imgEdit;
    this.layoutContents = layoutContents;
    this.layoutSearch = layoutSearch;
    this.lottie = lottie;
    this.lottieMic = lottieMic;
    this.root = root;
    this.textHome = textHome;
  }

  @NonNull
  public static FragmentChatEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Here root is the parent ViewGroup argument, not the root field, and attachToRoot decides
    // whether the view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChatEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentChatEnterBinding>inflateInternal(inflater, R.layout.fragment_chat_enter, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChatEnterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChatEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and false, the inflated view is detached and gets no layout parameters from a
    // parent.
    return ViewDataBinding.<FragmentChatEnterBinding>inflateInternal(inflater, R.layout.fragment_chat_enter, null, false, component);
  }

  public static FragmentChatEnterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChatEnterBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be the root of fragment_chat_enter.
    return (FragmentChatEnterBinding)bind(component, view, R.layout.fragment_chat_enter);
  }
}
