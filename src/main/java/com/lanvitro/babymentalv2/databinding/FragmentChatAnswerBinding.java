/*
 * Abstract binding for fragment_chat_answer that holds final references to twelve views and
 * declares no bindable variables. It groups two Buttons, three ConstraintLayout Guidelines, two
 * ImageViews, two CheckBoxes, two TextViews and one AppCompatTextView. Callers reach the concrete
 * subclass through the static inflate and bind methods, which pass the fragment_chat_answer id to
 * ViewDataBinding. The overloads that take no component use DataBindingUtil.getDefaultComponent().
 * Having no variables, the binding only resolves views; any text or listeners have to be set from
 * outside.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvitro.babymentalv2.R;

public abstract class FragmentChatAnswerBinding extends ViewDataBinding {
  @NonNull
  public final Button btnConsult;

  @NonNull
  public final Button btnReset;

  /**
   * The three Guideline fields are invisible ConstraintLayout anchors; they are exposed so that
   * code can read or move their positions.
   */
  @NonNull
  public final Guideline guideHoriAnimation;

  @NonNull
  public final Guideline guideVertiEnd;

  @NonNull
  public final Guideline guideVertiStart;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgSin;

  /**
   * radioPlay and radioVolume are CheckBox instances, so each keeps its own checked state, with no
   * group to make them exclusive.
   */
  @NonNull
  public final CheckBox radioPlay;

  @NonNull
  public final CheckBox radioVolume;

  @NonNull
  public final TextView textAnswer;

  @NonNull
  public final TextView textCate;

  /**
   * textTitle is typed as AppCompatTextView, unlike the plain TextViews textAnswer and textCate.
   */
  @NonNull
  public final AppCompatTextView textTitle;

  /**
   * Parameters arrive in alphabetical field order, not in layout order; the subclass picks each
   * one from its own slot in the bindings array.
   */
  protected FragmentChatAnswerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnConsult, Button btnReset, Guideline guideHoriAnimation, Guideline guideVertiEnd,
      Guideline guideVertiStart, ImageView imgBack, ImageView imgSin, CheckBox radioPlay,
      CheckBox radioVolume, TextView textAnswer, TextView textCate, AppCompatTextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConsult = btnConsult;
    this.btnReset = btnReset;
    this.guideHoriAnimation = guideHoriAnimation;
    this.guideVertiEnd = guideVertiEnd;
    this.guideVertiStart = guideVertiStart;
    this.imgBack = imgBack;
    this.imgSin = imgSin;
    this.radioPlay = radioPlay;
    this.radioVolume = radioVolume;
    this.textAnswer = textAnswer;
    this.textCate = textCate;
    this.textTitle = textTitle;
  }

  @NonNull
  public static FragmentChatAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChatAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The attachToRoot flag decides whether the view joins root or only uses its layout
    // parameters.
    return ViewDataBinding.<FragmentChatAnswerBinding>inflateInternal(inflater, R.layout.fragment_chat_answer, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChatAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChatAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result is detached and has no parent layout parameters.
    return ViewDataBinding.<FragmentChatAnswerBinding>inflateInternal(inflater, R.layout.fragment_chat_answer, null, false, component);
  }

  public static FragmentChatAnswerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChatAnswerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects a view inflated from fragment_chat_answer.
    return (FragmentChatAnswerBinding)bind(component, view, R.layout.fragment_chat_answer);
  }
}
