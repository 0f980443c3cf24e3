/*
 * Provides typed, non-null references to the save-video screen's views, plus static factories to
 * create the binding. The views include a PlayerView in a video FrameLayout, a lottieBuffer
 * animation, an EditText for content, a save button, a title and guidelines. Each inflate overload
 * reaches ViewDataBinding.inflateInternal with R.layout.fragment_dev_save_video, and bind wraps a
 * view already inflated from that layout. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). The class is abstract, so instances come from the
 * factories.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lanvitro.babymentalv2.R;

public abstract class FragmentDevSaveVideoBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText editContent;

  @NonNull
  public final Guideline guideHoriButton;

  @NonNull
  public final Guideline guideHoriVideo;

  @NonNull
  public final Guideline guideVertiEnd;

  @NonNull
  public final Guideline guideVertiStart;

  @NonNull
  public final ImageView imgBack;

  /**
   * No field is named root; the top view of the binding is available from getRoot().
   */
  @NonNull
  public final ConstraintLayout layoutMain;

  @NonNull
  public final FrameLayout layoutVideo;

  @NonNull
  public final LottieAnimationView lottieBuffer;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView textTitle;

  /**
   * The base constructor records the root view and local field count before the twelve views are
   * stored. Four parameters are Guidelines, so callers must keep this order.
   */
  protected FragmentDevSaveVideoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnSave, EditText editContent, Guideline guideHoriButton,
      Guideline guideHoriVideo, Guideline guideVertiEnd, Guideline guideVertiStart,
      ImageView imgBack, ConstraintLayout layoutMain, FrameLayout layoutVideo,
      LottieAnimationView lottieBuffer, PlayerView playerView, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.editContent = editContent;
    this.guideHoriButton = guideHoriButton;
    this.guideHoriVideo = guideHoriVideo;
    this.guideVertiEnd = guideVertiEnd;
    this.guideVertiStart = guideVertiStart;
    this.imgBack = imgBack;
    this.layoutMain = layoutMain;
    this.layoutVideo = layoutVideo;
    this.lottieBuffer = lottieBuffer;
    this.playerView = playerView;
    this.textTitle = textTitle;
  }

  @NonNull
  public static FragmentDevSaveVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDevSaveVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null, in which case the layout is inflated detached whatever attachToRoot says.
    return ViewDataBinding.<FragmentDevSaveVideoBinding>inflateInternal(inflater, R.layout.fragment_dev_save_video, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDevSaveVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDevSaveVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentDevSaveVideoBinding>inflateInternal(inflater, R.layout.fragment_dev_save_video, null, false, component);
  }

  public static FragmentDevSaveVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDevSaveVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses fragment_dev_save_video as the expected layout and casts the result to this binding
    // type.
    return (FragmentDevSaveVideoBinding)bind(component, view, R.layout.fragment_dev_save_video);
  }
}
