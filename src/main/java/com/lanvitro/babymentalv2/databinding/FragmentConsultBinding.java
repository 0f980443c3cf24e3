/*
 * Declares typed, non-null references to the consult screen's images, tip panel, animation and
 * text views, plus static factories that produce the binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.fragment_consult, and bind wraps a view that is
 * already inflated. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). The protected constructor just stores the views after the
 * base class records the root and local field count.
 */
package com.lanvitro.babymentalv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvitro.babymentalv2.R;

public abstract class FragmentConsultBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgEnd;

  @NonNull
  public final ImageView imgStart;

  @NonNull
  public final RelativeLayout layoutTip;

  @NonNull
  public final LottieAnimationView lottieStt;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView textHome;

  @NonNull
  public final TextView textTip;

  /**
   * Callers pass each view already cast. The fields are final, so they stay fixed for the life of
   * the binding.
   */
  protected FragmentConsultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgEnd, ImageView imgStart, RelativeLayout layoutTip,
      LottieAnimationView lottieStt, ConstraintLayout root, TextView textHome, TextView textTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgEnd = imgEnd;
    this.imgStart = imgStart;
    this.layoutTip = layoutTip;
    this.lottieStt = lottieStt;
    this.root = root;
    this.textHome = textHome;
    this.textTip = textTip;
  }

  @NonNull
  public static FragmentConsultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConsultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentConsultBinding>inflateInternal(inflater, R.layout.fragment_consult, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConsultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConsultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the view is inflated detached: the root is null and attachToRoot is false.
    return ViewDataBinding.<FragmentConsultBinding>inflateInternal(inflater, R.layout.fragment_consult, null, false, component);
  }

  public static FragmentConsultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConsultBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds the existing view against the fragment_consult layout and casts the result to this
    // type.
    return (FragmentConsultBinding)bind(component, view, R.layout.fragment_consult);
  }
}
