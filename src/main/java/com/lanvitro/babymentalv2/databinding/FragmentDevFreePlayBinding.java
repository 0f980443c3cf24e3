/*
 * Exposes typed, non-null references to the dev free-play screen's views, together with static
 * factories that build the binding. The views include a PlayerView inside a video FrameLayout, a
 * camera button, title and content text, and the guidelines that place them. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_dev_free_play, and bind
 * wraps a view that is already inflated. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The class is abstract and its constructor is protected,
 * so callers get instances through these factories.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.lanvitro.babymentalv2.R;

public abstract class FragmentDevFreePlayBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCamera;

  @NonNull
  public final Guideline guideHoriButton;

  @NonNull
  public final Guideline guideHoriContent;

  @NonNull
  public final Guideline guideHoriTitle;

  @NonNull
  public final Guideline guideVertiEnd;

  @NonNull
  public final Guideline guideVertiStart;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgFreePlay;

  @NonNull
  public final FrameLayout layoutVideo;

  /**
   * This is only a view reference; nothing here attaches a player to it.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * This root is the layout's top ConstraintLayout. It is distinct from the ViewGroup parameter
   * also named root in the inflate overloads.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final TextView textRemove;

  @NonNull
  public final TextView textTitle;

  /**
   * Fourteen views arrive in the order the subclass passes them. That order must match this
   * parameter list, because several views share a type (five Guidelines, three TextViews).
   */
  protected FragmentDevFreePlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCamera, Guideline guideHoriButton, Guideline guideHoriContent,
      Guideline guideHoriTitle, Guideline guideVertiEnd, Guideline guideVertiStart,
      ImageView imgBack, ImageView imgFreePlay, FrameLayout layoutVideo, PlayerView playerView,
      ConstraintLayout root, TextView textContent, TextView textRemove, TextView textTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCamera = btnCamera;
    this.guideHoriButton = guideHoriButton;
    this.guideHoriContent = guideHoriContent;
    this.guideHoriTitle = guideHoriTitle;
    this.guideVertiEnd = guideVertiEnd;
    this.guideVertiStart = guideVertiStart;
    this.imgBack = imgBack;
    this.imgFreePlay = imgFreePlay;
    this.layoutVideo = layoutVideo;
    this.playerView = playerView;
    this.root = root;
    this.textContent = textContent;
    this.textRemove = textRemove;
    this.textTitle = textTitle;
  }

  @NonNull
  public static FragmentDevFreePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDevFreePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDevFreePlayBinding>inflateInternal(inflater, R.layout.fragment_dev_free_play, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDevFreePlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDevFreePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root to
    // a hierarchy itself.
    return ViewDataBinding.<FragmentDevFreePlayBinding>inflateInternal(inflater, R.layout.fragment_dev_free_play, null, false, component);
  }

  public static FragmentDevFreePlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDevFreePlayBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentDevFreePlayBinding)bind(component, view, R.layout.fragment_dev_free_play);
  }
}
